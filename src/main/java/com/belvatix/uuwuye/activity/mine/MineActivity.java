/*
 * Shows the account screen with the user's name and account from LocalUser, and buttons for
 * changing the password, checking for updates, about-us and logout. The update check sends this
 * build's version id and package name. When the server reports status 0, it builds a popup with
 * the changelog and stores the download URL in a field, which the popup's install button hands to
 * UpdateService. Logout waits for JPush's alias callback before clearing stored preferences and
 * returning to the login screen.
 */
package com.belvatix.uuwuye.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.base.LoginActivity;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.UpdateService;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView btn_changeWord;
	private TextView btn_update;
	private TextView btn_logout;
	private TextView btn_aboutUs;
	private TextView mine_account;
	private TextView mine_name;
	/**
	 * Set from the update response and read later by the popup's install button, so it holds the
	 * URL from the last successful check.
	 */
	String UP_APK_URL;
	/**
	 * Rebuilt by UpdatePopWindow on each successful check, and shown by the response handler.
	 */
	PopupWindow up_pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		SetTitle("个人中心");
		InitView();
	}

	private void InitView() {
		btn_update = (TextView) findViewById(R.id.mine_btn_updateVer);
		btn_changeWord = (TextView) findViewById(R.id.mine_btn_changeWord);
		btn_aboutUs = (TextView) findViewById(R.id.mine_btn_aboutUs);
		btn_logout = (TextView) findViewById(R.id.mine_btn_logout);
		mine_account = (TextView) findViewById(R.id.mine_account);
		mine_name = (TextView) findViewById(R.id.mine_name);
		// Reads the static LocalUser fields once, at creation.
		mine_name.setText(LocalUser.uname);
		mine_account.setText("账号" + ":" + LocalUser.account);
		btn_changeWord.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		btn_aboutUs.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_btn_changeWord:
			startActivity(new Intent(this, ChangeWord.class));
			break;
		// The dialog is opened here and closed by each response handler in UpdateVer.
		case R.id.mine_btn_updateVer:
			showLoadDiaLog("检测版本..");
			UpdateVer();
			break;
		case R.id.mine_btn_aboutUs:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.mine_btn_logout:
			// Clearing preferences, opening login and finishing all happen inside the callback,
			// whatever responseCode it reports. Until it fires, the user stays on this screen.
			JPushInterface.setAlias(this, "", new TagAliasCallback() {

				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					SharedPrefsUtil.clear(MineActivity.this);
					startActivity(new Intent(MineActivity.this,LoginActivity.class));
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Sends id=Base.VER and the package name to API_UPDATE via get4Up. The reply decides whether a
	 * popup or a "latest version" toast is shown.
	 */
	private void UpdateVer() {

		RequestParams params = new RequestParams();
		params.put("id", Base.VER);
		params.put("package", "com.belvatix.uuwuye");

		MyJsonHttpResponseHendler UpdateJsonResponse = new MyJsonHttpResponseHendler(
				this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				disMissLoadDiaLog();
				try {
					int STATUS = response.getInt("status");
					Log.e("UPDATE_INFO", response.toString());
					// Status 0 means a newer build exists, with "data" holding vnumber, url and
					// changelog. Any other status means this build is current. A missing key
					// throws JSONException, which is only printed, so no popup appears.
					if (STATUS == 0) {
						JSONObject Data = response.getJSONObject("data");
						String VersionNumber = Data.getString("vnumber");
						UP_APK_URL = Data.getString("url");
						String UpdateContent = Data.getString("changelog");
						UpdatePopWindow(VersionNumber,UpdateContent);
						// Must follow UpdatePopWindow, which assigns up_pop. The popup is anchored
						// to btn_update's window, centered.
						up_pop.showAtLocation(btn_update, Gravity.CENTER, 0, 0);
					} else {
						showToast("该版本已为最新");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				disMissLoadDiaLog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				disMissLoadDiaLog();
			}

		};
		NetRestClient.get4Up(NetRestClient.API_UPDATE, params, UpdateJsonResponse);
	}
	
		/**
		 * Inflates a full-screen, focusable popup that can be dismissed by an outside touch and
		 * shows only the changelog text. The "wait" button is hidden.
		 */
		public void UpdatePopWindow(String vName,String changelog) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_update, null);
			up_pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			up_pop.setOutsideTouchable(true);
			up_pop.setFocusable(true);
			up_pop.setAnimationStyle(R.style.pop_fade);

			TextView btn_wait = (TextView) view.findViewById(R.id.up_wait);
			TextView btn_next = (TextView) view.findViewById(R.id.up_next);
			TextView btn_imm = (TextView) view.findViewById(R.id.up_immediately);
			TextView tv_content = (TextView) view.findViewById(R.id.up_content);
			tv_content.setText(changelog);
			btn_wait.setVisibility(View.GONE);

			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.up_next:
						up_pop.dismiss();
						break;
					case R.id.up_immediately:

						Intent intent = new Intent(MineActivity.this, UpdateService.class);
						// The download URL travels to UpdateService as the intent action.
						intent.setAction(UP_APK_URL);
						startService(intent);
						break;
					}
					// Runs after either button. up_next has already dismissed the popup, so the
					// isShowing check stops a second dismiss.
					if (up_pop.isShowing()) {
						up_pop.dismiss();
					}
				}
			};
			
			btn_wait.setOnClickListener(clickListener);
			btn_next.setOnClickListener(clickListener);
			btn_imm.setOnClickListener(clickListener);
		}
}
