/*
 * The push hooks do nothing; setAlias reports code 0 at once, unlike JPush, which answers later.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service, which is not served: no pushes arrive. setAlias always
 * succeeds (code 0) so that sign-in and sign-out go on.
 */
public class JPushInterface {

	private static String alias = "";

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, null);
	}

	public static String getRegistrationID(Context context) {
		return alias;
	}
}
