package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service, which is not served: every check reports no update
 * (status 1) to the listener, and there is nothing to force.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		// Answers at once on the calling thread; Umeng's real check runs asynchronously.
		if (listener != null)
			listener.onUpdateReturned(1, null);
	}

	public static void forceUpdate(Context context) {
	}
}
