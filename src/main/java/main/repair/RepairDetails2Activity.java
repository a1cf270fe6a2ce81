/*
 * Shows the detail page of one repair or complaint in a WebView, loading the URL received as the
 * intent action. The pd parameter tells the page whether the current user may dispatch the record,
 * and the staffname parameter carries the user's name. When the page navigates to a staff_list
 * URL, StaffList opens for a result. The staff member picked there comes back through
 * onActivityResult, which calls paidan to post the dispatch for the record id saved in web_id. A
 * successful dispatch reloads the page.
 */
package main.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.http.WebViewLoginClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mStaff;

public class RepairDetails2Activity extends BaseActivity {
	
	private   WebView webView;
	/**
	 * Record id taken from the detail URL when the staff list opens, and read again after
	 * StaffList returns.
	 */
	private   String web_id="";
	static int RD_REQUEST = 0;
	static final int RD_RESULT = 1;
	/** False in AdviceDetailsActivity, which shows a complaint. */
	protected boolean repair = true;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairlist_webview);
		SetTitle(repair ? "报修查看" : "投诉查看");
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview_repair);
		SetWebView(webView);
		String path="";
		// The dispatch permission flag that matches the record type decides pd. For example, a
		// repair with LocalUser.app_repair_zhipai set to true appends "&pd=1", and otherwise
		// "&pd=0" is appended.
		path=(repair ? LocalUser.app_repair_zhipai : LocalUser.app_advice_zhipai)?"&pd=1":"&pd=0";
		webView.loadUrl(getIntent().getAction()+path+"&staffname="+Base.LocalUser.getUname());
		Log.e("WEB", getIntent().getAction());
		webView.setWebViewClient(new WebViewLoginClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.contains("staff_list")){
					// The id is saved now because onActivityResult needs it later for paidan.
					web_id=SplitId(getIntent().getAction());
					Intent intent=new Intent(RepairDetails2Activity.this,StaffList.class);
					// Tells StaffList whether the record is a repair (true) or a complaint
					// (false).
					intent.putExtra(Key.FLAG, repair);
					startActivityForResult(intent, RD_REQUEST);
					Log.e("UU",url);
				}else {
					view.loadUrl(url);
				}
				return true;
			}
		});

	}

	/**
	 * Posts the record id and the chosen staff id to the repair or complaint dispatch endpoint.
	 * The server message is shown as a toast either way.
	 */
	private void paidan(String id, String staffid) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("staffid", staffid);
		Server_API paidan_api =repair ? Server_API.UU_TENEMENT_API_REPAIRS_PAIDAN : Server_API.UU_TENEMENT_API_ADVICES_PAIDAN;
		Log.e("UU","派单"+staffid +" : "+id);
		NetRestClient.post(true, paidan_api, params,
				new MyJsonHttpResponseHendler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.d("UU", "派单==>");
						Log.d("UU", response.toString());
						try {
							showToast(response.getString("message"));
							// Only status 0 reloads the page, so that it shows the new assignment.
							if (response.getInt("status")==0)
								webView.reload();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; RD_RESULT means a staff member was picked. data must carry an
		// mStaff under Key.STAFF.
		switch (resultCode) {
		case RD_RESULT:
			 mStaff mStaffs = (mStaff) data.getExtras().getSerializable(Key.STAFF);
			 paidan(web_id,mStaffs.getStaffId());
			break;
		}
	}
}
