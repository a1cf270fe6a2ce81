/*
 * Sends requests through HttpConnection and filters responses by status code before they reach the
 * caller's callback. Both HttpSend forms build parameters with Base.createServerParames and take
 * the login code saved under Key.LGCODE, or an empty string if none is saved. They pass
 * api.getAPI() as the last argument. A non-zero status shows the server message as a toast instead
 * of calling back. msg wraps a callback with the opposite test.
 */
package com.belvatix.uuwuye.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.db.SharedPrefsUtil;

import belvatix.tenement.lib.HttpConnection;
import belvatix.tenement.lib.HttpConnectionCallBack;
import belvatix.tenement.lib.Server_API;
import belvatix.tenement.lib.mMutableDictionary;
import belvatix.tenement.lib.mServerParames;
import belvatix.tenement.lib.mServerRequest;
import belvatix.tenement.model.Key;

public class HP {

	/**
	 * HTTP ：用户登陆成功获取到令牌之后
	 * 
	 * @param params
	 *            :参数
	 * 
	 * @param api
	 *            :接口类型
	 * @param _callBack
	 *            :回调数据
	 */
	public static void HttpSend(final Context context, mMutableDictionary params,
			Server_API api, final HttpConnectionCallBack _callBack) {
		mServerParames param = Base.createServerParames(params);
		String lgcode = SharedPrefsUtil.getValue(context, Key.LGCODE, "");
		HttpConnection.createConnection(lgcode, api, param,
				new HttpConnectionCallBack() {
					@Override
					public void onResponse(String tag, mServerRequest resData) {
						if (resData.getStatus().getCode() != 0) {
							Toast.makeText(context, resData.getStatus().getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							_callBack.onResponse(tag, resData);
						}
					}
				},api.getAPI());
	}

	/**
	 * HTTP 通用方法
	 * 
	 * @param params
	 *            :参数
	 * 
	 * @param api
	 *            :接口类型
	 * @param id
	 *            :标识码
	 * @param _callBack
	 *            :回调数据
	 */
	public static void HttpSend(final Context context, mMutableDictionary params,
			Server_API api, String id, final HttpConnectionCallBack _callBack) {
		// The id is prefixed to the stored login code, and the status code is logged before the
		// same success check; failure toasts wrap the message in asterisks.
		mServerParames param = Base.createServerParames(params);String lgcode = id
				+ SharedPrefsUtil.getValue(context, Key.LGCODE, "");
		HttpConnection.createConnection(lgcode, api, param,
				new HttpConnectionCallBack() {
					@Override
					public void onResponse(String tag, mServerRequest resData) {
						Log.e("UU",
								"~" + resData.getStatus().getCode());
						if (resData.getStatus().getCode() != 0) {
							Toast.makeText(context, "*" + resData.getStatus().getMsg() + "*",
									Toast.LENGTH_SHORT).show();
						} else {
							_callBack.onResponse(tag, resData);
						}
					}
				},api.getAPI());
	}

	/**
	 * Here a status of 0 only shows the toast, and every non-zero status is handed to the wrapped
	 * callback, so that callback never sees a successful response.
	 */
	public static HttpConnectionCallBack msg(final Context context,
			final HttpConnectionCallBack _callBack) {
		return new HttpConnectionCallBack() {
			@Override
			public void onResponse(String tag, mServerRequest resData) {
				if (resData.getStatus().getCode() == 0) {
					Toast.makeText(context, resData.getStatus().getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					_callBack.onResponse(tag, resData);
				}
			}
		};
	}
}
