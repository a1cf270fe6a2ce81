/*
 * Lets the signed-in user change their password: a button runs local checks on three text fields,
 * then posts the old and new passwords as JSON to the change-password endpoint. The access token
 * from LocalUser goes in the URL query. A loading dialog covers the request, and the screen closes
 * only when the server replies with status "0".
 */
package com.belvatix.uuwuye.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.http.NetRestClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeWord extends BaseActivity {

	/**
	 * Holds the new password.
	 */
	EditText input_newspwd;
	/**
	 * Holds the confirmation that must equal input_newspwd.
	 */
	EditText input_newspwd_again;
	/**
	 * Holds the current password, sent as "oldpwd".
	 */
	EditText input_oldpwd;
	private LinearLayout done_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_changeword);
		SetTitle("修改密码");
		InitView();
	}

	private void InitView() {
		input_newspwd_again = (EditText) findViewById(R.id.input_newspwd_again);
		input_newspwd = (EditText) findViewById(R.id.input_newspwd);
		input_oldpwd = (EditText) findViewById(R.id.input_oldpwd);
		done_btn = (LinearLayout) findViewById(R.id.done_btn);
		done_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, with one toast naming it. Example: old
	 * "a", new "b", confirm "c" passes the first two checks and fails on the match check. An empty
	 * confirm field fails the match check whenever the new password is non-empty.
	 */
	private boolean checkInput() {
		String Newspwd = input_newspwd.getText().toString();
		String CheckNewspwd = input_newspwd_again.getText().toString();
		String Oldpwd = input_oldpwd.getText().toString();
		
		if (!notNull(Oldpwd)) {
			showToast(getResources().getString(R.string.update_input_oldpwd));
			return false;
		}

		if (!notNull(Newspwd)) {
			showToast(getResources().getString(R.string.update_input_newspwd));
			return false;
		} 

		if (!Newspwd.equals(CheckNewspwd)) {
			showToast(getResources().getString(R.string.update_input_again_error));
			return false;
		}

		return true;
	}
	
	/**
	 * Returns false for null or the empty string. Whitespace-only text counts as filled in.
	 */
	private boolean notNull(String Str)
	{
		if (Str == null || "".equals(Str)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Nothing is sent unless checkInput passes. The fields are read again afterwards, so the
	 * request carries what was validated.
	 */
	private void done() {
		
		if (!checkInput())
			return;

		String Newspwd = input_newspwd.getText().toString();
		String Oldpwd = input_oldpwd.getText().toString();
		
		// A JSONException is only printed, and the request is still sent with whatever keys were
		// added.
		JSONObject UpdatePwdJson = new JSONObject();
		try {
			UpdatePwdJson.put("oldpwd", Oldpwd);
			UpdatePwdJson.put("newpwd", Newspwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Every response handler below dismisses this dialog.
		showLoadDiaLog(getResources().getString(R.string.dialogs_loading));
		
		JsonHttpResponseHandler MyJsonHandler = new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				disMissLoadDiaLog();
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("UU", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				disMissLoadDiaLog();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				disMissLoadDiaLog();
				super.onSuccess(statusCode, headers, response);
				Log.e("UU", response.toString());
				try {
					showToast(response.getString("message"));
					// Any reply's "message" is shown. Only status "0" closes the screen; any other
					// status keeps the form open for another try.
					if ("0".equals(response.getString("status"))) {
						ChangeWord.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		NetRestClient.postJson(this, buildUpdatePwdUrl(),
				UpdatePwdJson.toString(), MyJsonHandler);
	}

	/**
	 * Builds "<changepasswd endpoint>?<token param>=<LocalUser.lgcode>". The token is read at call
	 * time, so it is the current login's value.
	 */
	private static String buildUpdatePwdUrl() {
		StringBuffer UrlBuff = new StringBuffer();
		UrlBuff.append(NetRestClient.interface_user_changepasswd + "?");
		UrlBuff.append(NetRestClient.parameter_access_token + "="
				+ LocalUser.lgcode);
		return UrlBuff.toString();
	}

}
