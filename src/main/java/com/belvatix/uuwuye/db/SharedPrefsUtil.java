/*
 * Typed get and put wrappers over one private preferences file. Each call looks the file up again
 * through the given Context, so any Context of the app reaches the same values.
 */
package com.belvatix.uuwuye.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the user's settings, all kept in one preferences file.
 */
public class SharedPrefsUtil {

	private static final String NAME = "uuwuye";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, String value) {
		// commit writes to disk before returning; its success result is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * The default comes back when the key is absent. A key stored as another type makes the typed
	 * getter throw ClassCastException.
	 */
	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/**
	 * Removes every key in the file, not only one entry.
	 */
	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
