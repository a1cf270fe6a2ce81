/*
 * Sends all server requests through one shared AsyncHttpClient with a ten-second timeout, building
 * each address by putting BASE_URL in front of a relative path. Every request method first checks
 * ConnectionChangeReceiver.connectionFla; when it is false, the get and postJson helpers show a
 * no-network toast and close the caller's loading views, while post and put simply send nothing.
 * The helpers differ in what they add: the rs parameter, an access-token in the params, or an
 * access-token written into the URL, always taken from Base.LocalUser.
 */
package com.belvatix.uuwuye.http;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

import belvatix.tenement.lib.Server_API;

public class NetRestClient {

	/**
	 * Public and not final, so reassigning it changes the host for every later call that goes
	 * through getAbsoluteUrl.
	 */
	public static String BASE_URL = "https://api.service.example";
	/**
	 * Sent as the rs parameter by the post without a flag, the post with an id, and put.
	 */
	private static final String RS = "adminapp";
	public static final Integer SUCCESS_CODE = 200;
	public static int pageSize = 20;
	/**
	 * One client for all callers, so a header added or removed here applies to every request made
	 * after it.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(10 * 1000);

		SSLSocketFactory sf = null;
		try {
			// The hostname verifier is set on the library's default socket factory, and that
			// factory is then installed on the client for HTTPS.
			sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.setSSLSocketFactory(sf);
	}
	public static String Up_URL = "https://api.service.example";
	public static String API_UPDATE = "/checkupdate";

	public static String interface_user_changepasswd = "/user/changepasswd";
	public static String interface_login = "/login";
	public static String interface_indexjpg = "/applogin/index/query/indexjpg.htm";

	public static String PAGE = "page";
	public static String PER_PAGE = "per-page";
	public static String COMMUNITYID = "communityid";
	public static String parameter_rs = "rs";
	public static String parameter_objectname = "objectname";
	public static String parameter_Account = "Account";
	public static String parameter_Passwords = "Passwords";
	public static String parameter_device_token = "device_token";
	public static String parameter_auth = "auth";
	public static String parameter_access_token = "access-token";
	public static String parameter_departid = "departid";
	public static String parameter_isboss = "isboss";
	public static String parameter_days = "days";
	public static String parameter_objectid = "objectid";
	public static String parameter_action_login = "login";
	public static String parameter_action_comphonelist = "communityphonelist";
	public static String parameter_perpage = PER_PAGE;
	public static String location_session_json = "location_session_json";

	public static void get4Up(String url, RequestParams params,
			MyJsonHttpResponseHendler responseHandler) {
		// Uses Up_URL rather than BASE_URL and adds no token and no rs parameter.
		client.get(Up_URL + url, params, responseHandler);
	}

	public static void postJson(BaseActivity ctx, String url, String jsonStr,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {

			StringEntity entity = null;
			try {
				// If building the entity fails, entity stays null and nothing is sent, with no
				// toast and no callback.
				entity = new StringEntity(jsonStr, "utf-8");
				entity.setContentType("application/json;charset=UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entity != null) {
				String murl = getAbsoluteUrl(url);
				client.post(ctx, murl, entity, "application/json;charset=UTF-8",
						responseHandler);
			}
		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.no_netword),
					Toast.LENGTH_SHORT).show();
			ctx.hideLoadingView();
			ctx.disMissLoadDiaLog();
		}
	}

	public static void post(Server_API api, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			// The get helpers set a JSON Content-Type on the shared client; it is taken off so that
			// the form body goes out under its own form Content-Type.
			client.removeHeader("Content-Type");
			// Adds rs to the caller's own params object, so the caller's params also hold it after
			// this call.
			params.put(parameter_rs, RS);
			client.post(getAbsoluteUrl(api.getAPI()), params, responseHandler);
		}
	}

	public static void post(boolean flag, Server_API api, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			client.removeHeader("Content-Type");
			// The token goes into a query string written into the URL, ending in "&", while params
			// are sent as the form body.
			client.post(
					getAbsoluteUrl(api.getAPI() + "?" + parameter_access_token
							+ "=" + Base.LocalUser.getLgcode() + "&"), params,
					responseHandler);
		}
	}

	public static void post(Server_API api, String id, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			client.removeHeader("Content-Type");
			params.put(parameter_rs, RS);
			// The URL is the API path, then id, then the user's code, then "&", joined as given.
			client.post(getAbsoluteUrl(api.getAPI() + id
					+ Base.LocalUser.getLgcode() + "&"), params, responseHandler);
		}
	}

	public static void put(Server_API api, String id, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			client.removeHeader("Content-Type");
			params.put(parameter_rs, RS);
			// Here the code follows "?access-token=", giving path + id + "?access-token=" + code +
			// "&".
			client.put(getAbsoluteUrl(api.getAPI() + id + "?" + parameter_access_token
					+ "=" + Base.LocalUser.getLgcode() + "&"), params, responseHandler);
		}
	}

	public static void get(BaseActivity ctx, String url, RequestParams params,
			MyJsonHttpResponseHendler responseHandler) {

		if (ConnectionChangeReceiver.connectionFla) {
			// Only the String-url get helpers add this header; the Server_API get below sends none
			// of its own.
			client.addHeader("Content-Type", "application/json");
			client.get(getAbsoluteUrl(url), params, responseHandler);

		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.no_netword),
					Toast.LENGTH_SHORT).show();
			ctx.hideLoadingView();
			ctx.disMissLoadDiaLog();
		}
	}

	public static void get(BaseActivity ctx, Server_API api,
			RequestParams params, MyJsonHttpResponseHendler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			// Puts the token into the caller's params under the literal "access-token", the same
			// text parameter_access_token holds.
			params.put("access-token", Base.LocalUser.getLgcode());
			client.get(getAbsoluteUrl(api.getAPI()), params, responseHandler);
		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.no_netword),
					Toast.LENGTH_SHORT).show();
			ctx.hideLoadingView();
			ctx.disMissLoadDiaLog();
		}
	}

	public static void get(BaseActivity ctx, String url,
			AsyncHttpResponseHandler responseHandler) {
		if (ConnectionChangeReceiver.connectionFla) {
			client.addHeader("Content-Type", "application/json");
			client.get(getAbsoluteUrl(url), responseHandler);
		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.no_netword),
					Toast.LENGTH_SHORT).show();
			ctx.hideLoadingView();
			ctx.disMissLoadDiaLog();
		}
	}

	private static String getAbsoluteUrl(String relativeUrl) {

		// No separator is added, so relative paths such as "/login" must start with a slash.
		return BASE_URL + relativeUrl;
	}

	public static String buildImgUrl(String img) {
		// Image names are appended to a fixed plain-HTTP path that does not use BASE_URL.
		return "http://images.service.example/xiaoqu/images/" + img;
	}

}
