/*
 * Binds the JSON response handler to the calling screen so that a failed request with a JSON error
 * body and status 401 shows a re-login toast; other failures get only the library's default
 * handling.
 */
package com.belvatix.uuwuye.http;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belvatix.uuwuye.base.BaseActivity;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class MyJsonHttpResponseHendler extends JsonHttpResponseHandler {
	BaseActivity ctx;

	public MyJsonHttpResponseHendler(BaseActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		 if (errorResponse != null) 
			{
				switch(statusCode)
				{
				 case HttpStatus.SC_UNAUTHORIZED: 
				// An exception while showing the toast is printed and dropped, so the failure
				// callback still returns.
				try {
					Toast.makeText(ctx, "身份验证失效，请尝试重新登录",Toast.LENGTH_SHORT).show();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
				
				}
			
			}
	}
}
