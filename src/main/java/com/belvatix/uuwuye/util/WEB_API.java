/*
 * Names the server's web pages and builds their full addresses under NetRestClient.BASE_URL.
 */
package com.belvatix.uuwuye.util;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.http.NetRestClient;

/**
 * The server's web pages. A page's address already carries the access token, so callers append
 * further parameters with "&".
 */
public class WEB_API {

	public static final String WEB_API_HOME = "home.html";
	public static final String WEB_API_REPAIR_LIST = "repair_list.html";
	public static final String WEB_API_REPAIR_DETAIL = "repair_detail.html";
	public static final String WEB_API_REPAIR_SEARCH = "repair_search.html";
	public static final String WEB_API_ADVICE_LIST = "advice_list.html";
	public static final String WEB_API_ADVICE_DETAIL = "advice_detail.html";
	public static final String WEB_API_ADVICE_SEARCH = "advice_search.html";
	public static final String WEB_API_VISITOR_LIST = "visitor_list.html";
	public static final String WEB_API_VISITOR_SEARCH = "visitor_search.html";

	public static String getUrl(String page) {
		// Reads BASE_URL and the signed-in user's code at call time, so build addresses after
		// sign-in; an address built earlier keeps the old token. For example,
		// getUrl(WEB_API_REPAIR_DETAIL) + "&infoid=2" gives BASE_URL/web/repair_detail.html?<token
		// parameter>=<code>&infoid=2.
		return NetRestClient.BASE_URL + "/web/" + page + "?"
				+ NetRestClient.parameter_access_token + "="
				+ Base.LocalUser.getLgcode();
	}
}
