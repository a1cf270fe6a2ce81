/*
 * Holds app-wide static state shared by every screen: the server base URL, one shared LocalUser,
 * the version number sent in update checks, and small request and time helpers.
 */
package com.belvatix.uuwuye.base;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import belvatix.tenement.lib.mMutableDictionary;
import belvatix.tenement.lib.mServerParames;

public class Base {

	public static String URL = "https://api.property-app.example";

	/**
	 * Built with the empty constructor, so it loads nothing itself; its static fields show
	 * whatever a LocalUser(Context) last loaded.
	 */
	public static LocalUser LocalUser = new LocalUser();

	/**
	 * Converts params to JSON for the returned object's data and logs that same JSON under the tag
	 * "UU".
	 */
	public static mServerParames createServerParames(mMutableDictionary params) {
		mServerParames returnObj = new mServerParames();
		returnObj.setData(params.toJSON());
		Log.d("UU", params.toJSON());
		return returnObj;
	}

    public static int VER = 28;
	
	public static String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String date = sDateFormat.format(curDate);
		return date;
	}
}
