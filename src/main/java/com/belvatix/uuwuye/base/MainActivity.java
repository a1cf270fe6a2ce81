/*
 * Shows the home page in a WebView and turns taps on its links into native screens, choosing the
 * screen by a substring match on the tapped URL. onCreate sets up the local user first, then the
 * title bar and the WebView, so later requests can read the user's code. The back key works from a
 * static timestamp: a first press relaunches this screen with FLAG_ACTIVITY_CLEAR_TOP, which
 * onNewIntent answers by finishing, and a second press within two seconds goes back normally.
 * Helper methods load repair types into rTypes and check for app updates through the Umeng agent,
 * and a grid listener maps positions 0 to 2 to the same three screens.
 */
package com.belvatix.uuwuye.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.activity.mine.MineActivity;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.CommonUtils;
import com.belvatix.uuwuye.util.WEB_API;

import java.util.ArrayList;
import java.util.List;

import main.advices.AdviceActivity;
import main.repair.RepairActivity;
import main.visitor.VisitorActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Gloal;
import belvatix.tenement.model.rType;

public class MainActivity extends BaseActivity {
	private WebView webView;

	/**
	 * Filled by InitType from the "data" array of the reply; it starts empty in onCreate and items
	 * are only ever appended.
	 */
	private List<rType> rTypes;

	private TextView tv_back;
	private TextView tv_right;
	private GridView gridView;

	public static final String UPLOAD_LOC_RECORD = "uploadLocRecord";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairlist_webview);
		// Must run before any request, because NetRestClient reads Base.LocalUser.getLgcode() to
		// build the access-token.
		Base.LocalUser = new LocalUser(this); // 初始化本地用户
		rTypes = new ArrayList<rType>();
		InitView();
		InitWeb();
	}

	private void InitWeb() {
		webView = (WebView) findViewById(R.id.webview_repair);
		super.SetWebView(webView);
		String url = WEB_API.getUrl(WEB_API.WEB_API_HOME);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				// Checks run in this order and the first substring match picks the screen; a link
				// that matches none opens nothing.
				if (url.contains(WEB_API.WEB_API_REPAIR_LIST)) {
					intent.setClass(mContext, RepairActivity.class);
				} else if (url.contains(WEB_API.WEB_API_ADVICE_LIST)) {
					intent.setClass(mContext, AdviceActivity.class);
				} else if (url.contains(WEB_API.WEB_API_VISITOR_LIST)) {
					intent.setClass(mContext, VisitorActivity.class);
				} else if (url.contains("user_home.html")) {
					intent.setClass(mContext, MineActivity.class);
				}
				if (intent.getComponent() != null)
					startActivity(intent);
				// Returning true keeps the WebView from loading any tapped link itself, matched or
				// not, so the home page stays shown.
				return true;
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	/*
	 * 初始化友盟检查更新
	 */
	private void InitUpdate() {
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// The listener only stores the result in Gloal; the check below reads those stored
				// values rather than the callback's arguments.
				Gloal.updateStatus = updateStatus;
				Gloal.updateInfo = updateInfo;
			}
		});

		UmengUpdateAgent.update(this);
		// A stored status of 0 is the only case that goes on; on Wi-Fi without 3G the update is
		// forced at once, otherwise the dialog asks first.
		if (Gloal.updateStatus == 0) {

			if (CommonUtils.isWifi(this) && !CommonUtils.is3G(this)) {
				UmengUpdateAgent.forceUpdate(this);
				return;
			}
			new AlertDialog.Builder(this)
					.setTitle("有新的版本需要更新")
					.setMessage("您当前使用的不是wifi环境，确认下载更新吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									UmengUpdateAgent
											.forceUpdate(MainActivity.this);
									overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	// 初始化控件
	private void InitView() {
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setVisibility(View.INVISIBLE);
		SetTitle("首页");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents carrying FLAG_ACTIVITY_CLEAR_TOP, such as the one onKeyDown sends, close
		// the screen; other new intents change nothing here.
		if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
			finish();
		}
	}

	/*
	 * 初始化列表
	 */
	private void InitType() {
		Server_API api = Server_API.UU_TENEMENT_API_REPAIRS_PERTYPE;
		RequestParams params = new RequestParams();
		params.put("parentid", "1");
		MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(
				this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("UU", response.toString());
				rType type = null;
				JSONArray array;
				try {
					array = response.getJSONArray("data");
					// If an item lacks ID or JobDetailName, the JSONException ends the loop, and
					// the types added before it stay in rTypes.
					for (int i = 0; i < array.length(); i++) {
						type = new rType();
						JSONObject oj = array.getJSONObject(i);
						type.setId(oj.getInt("ID"));
						type.setJobDetailName(oj.getString("JobDetailName"));
						rTypes.add(type);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// This overload adds the access-token parameter itself, so params only needs parentid.
		NetRestClient.get(this, api, params, responseHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: exitTime starts at 0, so the first press always passes this test; a press
			// at time T stores T, and a second press at T plus 1500 ms (a gap of 1500) takes the
			// else branch.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
				// Instead of leaving, the first press relaunches this screen with
				// FLAG_ACTIVITY_CLEAR_TOP and finishes the current instance.
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				onBackPressed();
			}
			isDown = true;
		} else
			isDown = super.onKeyDown(keyCode, event);
		return isDown;
	}

	/**
	 * Static, so the time recorded before the relaunch is still there when the new instance
	 * handles the next press.
	 */
	private static long exitTime = 0;

	public void onBackPressed() {
		super.onBackPressed();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Positions follow the WebView routing order of repair, advice and visitor; any other
			// position sets no target class on the intent.
			switch (position) {
			case 0:
				intent.setClass(MainActivity.this, RepairActivity.class);
				break;
			case 1:
				intent.setClass(MainActivity.this, AdviceActivity.class);
				break;
			case 2:
				intent.setClass(MainActivity.this, VisitorActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};
}
