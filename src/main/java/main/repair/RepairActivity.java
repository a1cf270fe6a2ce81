/*
 * Shows the repair list as a web page inside a WebView, filtered by the current user's id or their
 * staff id. Taps on links are intercepted: a link to a repair detail page opens
 * RepairDetails2Activity and passes the link URL as the intent action, and any other link loads in
 * the same WebView. The Already field stops a burst of taps from opening more than one detail
 * screen, and onResume clears it again. The top-right button opens RepairSearchActivity.
 */
package main.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.ListAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.http.WebViewLoginClient;
import com.belvatix.uuwuye.util.WEB_API;

import java.util.ArrayList;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mRepair;

public class RepairActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	String sTitle;
	
	/**
	 * Request code paired with RESULT_UP in onActivityResult.
	 */
	public static int REQUEST_UP = 0x001;

	static boolean flag=false;
	
	/**
	 * Result code that RepairDetailsActivity passes to setResult after it dispatches a record or
	 * changes its state.
	 */
	static int RESULT_UP=0x002;

	private ArrayList<mRepair> lists;

	private PullToRefreshListView refreshListView;

	private ListAdapter adapter;

	private int current_page = 1;
	
	TextView title, back,right_text;
	Server_API api;
	/**
	 * 0 while no detail screen has been opened since the last onResume, and 1 once one has, so
	 * further repair_detail links are ignored until the user comes back.
	 */
	int Already=0;
	private ListView mlistView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairlist_webview);
		SetTitle("报修");
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ser));
		// A text size of zero leaves only the background drawable visible, so the view acts as an
		// icon button.
		right_text.setTextSize(0);
		right_text.setClickable(true);
		right_text.setOnClickListener(this);
		initWebView();
	}

	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview_repair);
		SetWebView(webView);
		String para="";
		// Residents see their own reports through the cid parameter, and staff see the reports
		// assigned to them through the staffid parameter.
		if(LocalUser.app_repair){
			para = "&cid="+Base.LocalUser.getUid();
		}else{
			para = "&staffid="+Base.LocalUser.getStaffid();
		}
		String web_path = WEB_API.getUrl(WEB_API.WEB_API_REPAIR_LIST)+para;
		webView.loadUrl(web_path);
		Log.e("RepairActivity", web_path);
		webView.setWebViewClient(new WebViewLoginClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The first matching link opens the native detail screen. While Already is 1, a
				// detail link falls through and loads inside the list WebView.
				if (url.contains("repair_detail")&&Already==0) {
					Already=1;
					Intent intent=new Intent(RepairActivity.this,RepairDetails2Activity.class);
					// The full detail URL is carried as the intent action, and
					// RepairDetails2Activity appends its own parameters to it.
					intent.setAction(url);
					startActivity(intent);
				}else {
					view.loadUrl(url);
				}
				// Returning true makes every navigation go through the explicit loadUrl above, so
				// the WebView never handles a link by itself.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.right_text:
			intent=new Intent(this,RepairSearchActivity.class);
			// Key.FLAG set to true marks the search as a repair search rather than a complaint
			// search.
			intent.putExtra(Key.FLAG, true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return  super.onKeyDown(keyCode, event);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_UP&&resultCode==RESULT_UP){
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Already=0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
