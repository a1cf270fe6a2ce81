/*
 * Recomputes one static flag from the system's current active network whenever a broadcast
 * arrives, ignoring the intent's contents.
 */
package com.belvatix.uuwuye.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps connectionFla, which NetRestClient checks before every request: true until a
 * connectivity change leaves no connected network, and true again once one is back.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public static boolean connectionFla = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null, and a network still connecting is not
		// connected; both cases leave the flag false.
		connectionFla = info != null && info.isConnected();
	}
}
