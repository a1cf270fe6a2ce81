/*
 * Shows the visitor list as a web page whose query identifies the viewer either as a community
 * (cid) or as a staff member (staffid), chosen by LocalUser.app_visitor. A search icon in the
 * title bar opens VisitSearchActivity. The class also holds a native list path: a pull-to-refresh
 * list filled page by page from the visitor API, a row tap that remembers the visitor id and opens
 * an action sheet, and pass or refuse actions that send a state change to the server and then call
 * a script in the page. The fields _page, vistors, id and pos carry state between these callbacks,
 * and pop_control must be built by InitPop before a row tap can show it.
 */
package main.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.VistorAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.http.WebViewLoginClient;
import com.belvatix.uuwuye.util.WEB_API;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.mVistor;

public class VisitorActivity extends BaseActivity implements OnClickListener {



	/**
	 * Action sheet with cancel, pass and refuse entries, built by InitPop.
	 */
	private PopupWindow pop_control;
	/**
	 * Rows backing the adapter; a pull-down refresh empties it and each loaded page appends to it.
	 */
	private ArrayList<mVistor> vistors;
	private VistorAdapter adapter;

	private WebView webView;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	/**
	 * Next page to request; it starts at 1, goes back to 1 on a pull-down refresh and grows by one
	 * after each page that has data.
	 */
	private int _page = 1;
	/**
	 * Id of the last tapped visitor, read when pass or refuse is chosen.
	 */
	private String id;
	WindowManager.LayoutParams lp;
	TextView right ;
	int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairlist_webview);

		lp = getWindow().getAttributes();
		InitTitle();
		InitWebView();

	}
	/**
	 * A text size of 0 leaves only the search drawable visible; a tap reaches onClick as
	 * right_text and opens the search screen.
	 */
	private void InitTitle(){
		right = (TextView) findViewById(R.id.right_text);
		SetTitle("访客查看");
		right.setBackgroundDrawable(getResources().getDrawable(R.drawable.ser));
		right.setTextSize(0);
		right.setVisibility(View.VISIBLE);
		right.setClickable(true);
		right.setOnClickListener(this);
	}
	private void InitPop() {
		View popView = getLayoutInflater().inflate(R.layout.pop_actionsheet,
				null);
		pop_control = ShowPopWindow(popView, lp);
		TextView tv_cancel = (TextView) popView.findViewById(R.id.txt_cancel);
		TextView tv_pass = (TextView) popView.findViewById(R.id.txt_pass);
		TextView tv_refuse = (TextView) popView.findViewById(R.id.txt_refuse);
		tv_cancel.setOnClickListener(this);
		tv_pass.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);

	}

	private void InitWebView() {
		webView = (WebView) findViewById(R.id.webview_repair);
		SetWebView(webView);
		String url = WEB_API.getUrl(WEB_API.WEB_API_VISITOR_LIST);
		// Visitor-app users are identified by their uid as cid, everyone else by their staff id.
		String para = LocalUser.app_visitor ? "&cid=" + Base.LocalUser.getUid()
				: "&staffid=" + Base.LocalUser.getStaffid();
		webView.loadUrl(url+para);
		webView.setWebViewClient(new WebViewLoginClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Mode.BOTH allows pulling down and pulling up; with the header shown (pull down) the list is
	 * cleared and restarted at page 1, otherwise the next page is appended.
	 */
	private void InitView() {
		right = (TextView) findViewById(R.id.right_text);
		right.setBackgroundDrawable(getResources().getDrawable(R.drawable.ser));
		right.setVisibility(View.VISIBLE);
		right.setClickable(true);
		right.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.visit_list);
		refreshListView.setMode(Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(itemClickListener);
		vistors = new ArrayList<mVistor>();
		adapter = new VistorAdapter(this, vistors);
		listView.setAdapter(adapter);

		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshListView.isHeaderShown()) {
							vistors.clear();
							_page = 1;
							InitData();
						} else
							InitData();
					}
				});

	}

	private void InitData() {
		showLoadingView();
		// The access code is appended directly after the API path, while communityid, page and a
		// page size of 10 are sent as request parameters.
		String api = Server_API.UU_TENEMENT_API_VISITOR.getAPI()
				+ Base.LocalUser.getLgcode() + "&";
		RequestParams params = new RequestParams();
		params.put(NetRestClient.COMMUNITYID, Base.LocalUser.getUid());
		params.put(NetRestClient.PAGE, _page);
		params.put(NetRestClient.PER_PAGE, 10);
		MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(
				VisitorActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("Vistor", response.toString());
				try {
					String str_data = response.getString("data");
					// org.json returns the text "null" for a JSON null, which is how a page past
					// the end is recognised and answered with a no-more-data toast.
					if (!"null".equals(str_data)) {
						JSONArray data = response.getJSONArray("data");

						for (int i = 0; i < data.length(); i++) {
							JSONObject oj = data.getJSONObject(i);
							mVistor vistor = new mVistor();
							vistor.setCreateTime(oj.getString("createtime"));
							vistor.setID(oj.getString("id"));
							vistor.setName(oj.getString("name"));
							vistor.setPhone(oj.getString("mobile"));
							vistor.setState(oj.getString("state"));
							vistor.setUserAddress(oj.getString("address"));
							vistor.setUserid(oj.getString("userid"));
							vistor.setUserName(oj.getString("username"));
							vistor.setUserPhone(oj.getString("usermobile"));
							String starttime = oj.getString("starttime");
							String endtime = oj.getString("endtime");

							// Keeps the first 10 characters of the start time and characters 5 to
							// 9 of the end time, so "YYYY-MM-DD hh:mm" values become
							// "YYYY-MM-DD~MM-DD"; each string needs at least 10 characters or
							// substring throws.
							String validTime = starttime.substring(0, 10)
									+ "~" + endtime.substring(5, 10);
							vistor.setValidTime(validTime);
							vistor.setVisitTime(oj.getString("visittime"));
							vistors.add(vistor);
						}
						// The page counter advances only after a page with data, so a later
						// pull-up after an empty page asks for the same page again.
						_page++;
						refreshListView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						hideLoadingView();
					} else {
						showToast(getResources().getString(R.string.nomoredata));
						hideLoadingView();
						refreshListView.onRefreshComplete();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		NetRestClient.get(this, api, params, responseHandler);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dims the window while the action sheet is open, matching the alpha restore used
			// elsewhere for popups.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// the list header takes position 0
			pos = position - 1;
			// The id is kept on the activity because the pass and refuse clicks arrive later
			// through onClick.
			VisitorActivity.this.id = vistors.get(position - 1).getID();
			pop_control.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	};

	/**
	 * Sends a PUT for the given visitor id with the community id and the new state; on success the
	 * page's script is called so the web view can react.
	 */
	private void Control(String id, String state) {
		Server_API api = Server_API.UU_TENEMENT_API_VISITOR_CONTROL;
		RequestParams params = new RequestParams();
		params.put(NetRestClient.COMMUNITYID, Base.LocalUser.getUid());
		params.put("state", state);
		NetRestClient.put(api, id, params, new MyJsonHttpResponseHendler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("UU", response.toString());
				try {
					// A missing "message" key throws here, which skips the script call.
					response.getString("message");
					webView.loadUrl("javascript:function()");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.right_text:
			Intent intent = new Intent(this,VisitSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_cancel:
			pop_control.dismiss();
			break;
		case R.id.txt_refuse:
			// Refuse sends "2" and pass sends "1", the same codes the search form sends for its
			// second and third wheel labels.
			Control(id, "2");
			pop_control.dismiss();
			break;
		case R.id.txt_pass:
			Control(id, "1");
			pop_control.dismiss();
			break;
		}
	}

}
