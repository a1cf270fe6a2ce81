/*
 * Classifies the current active network as Wi-Fi, or as a mobile link of UMTS grade or above. The
 * network is read afresh on each call.
 */
package com.belvatix.uuwuye.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CommonUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// With no active network, both checks return false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Any subtype whose constant is at or above UMTS counts, not UMTS alone.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getSubtype() >= TelephonyManager.NETWORK_TYPE_UMTS;
	}
}
