/*
 * Watches pages loaded in a WebView and, when a finished URL contains "failed.html", shows a
 * dialog saying the login has expired; its only button just closes the dialog.
 */
package com.belvatix.uuwuye.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewLoginClient extends WebViewClient {

	private Context mContext;

	public WebViewLoginClient(Context context) {
		// The dialog is built from this context, so it should be one that can show windows, such
		// as an Activity.
		mContext = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.contains("failed.html")) {
			// 提示重新登录
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setMessage("登录失效，请重新登录尝试操作!")
					.create().show();

		}
	}
}
