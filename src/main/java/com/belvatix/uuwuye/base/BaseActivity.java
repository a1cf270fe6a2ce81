/*
 * Base screen for the app's activities. It locks portrait, reports page and session lifecycle to
 * the analytics and push services, and supplies shared helpers for a title bar, WebView settings,
 * toasts, a loading dialog, a loading overlay and popups. showLoadDiaLog, onCreateDialog and
 * disMissLoadDiaLog work together through the proString and dialog fields. mContext is static and
 * every onCreate overwrites it.
 */
package com.belvatix.uuwuye.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.belvatix.uuwuye.R;

public class BaseActivity extends Activity {

	/**
	 * Shared by all subclasses; after each onCreate it points at the most recently created
	 * activity, which need not be the one in use.
	 */
	static Context mContext;

	// 加载提示框
	public static final int LOADING = 1;
	public static final int DIALOG1_KEY = 0;

	ProgressDialog dialog;
	String proString;

	String mPageName = "WebViewPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	/**
	 * Needs a layout with R.id.back and R.id.title views, because findViewById returns null
	 * otherwise and the calls below throw; tapping back only finishes this activity.
	 */
	public void SetTitle(String str) {
		TextView tv_back = (TextView) findViewById(R.id.back);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_title.setText(str);
	}

	public void SetWebView(WebView webView) {
		/** 通过LayoutAlgorithm来设置网页渲染的排版 **/
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/** 获得WebSettings类，并通过此类设置缩放等属性 **/
		webView.getSettings().setSupportZoom(true);
		/** 设置WebView启用JS脚本 **/
		webView.getSettings().setJavaScriptEnabled(true);

		/** 设置适配（是否调整到适合屏幕大小）属性 **/
		webView.getSettings().setUseWideViewPort(true);
		// This second call replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is
		// the one that takes effect.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	/**
	 * 弹出Toast信息
	 */
	public void showToast(String text) {
		Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadDiaLog(String content) {
		this.proString = content;
		// A managed dialog keeps its first message, so it is made anew with this one.
		removeDialog(LOADING);
		showDialog(LOADING);
	}

	/**
	 * 关闭提示框
	 */
	public void disMissLoadDiaLog() {
		// dialog holds the most recently created dialog; the check skips dismissDialog when none
		// was made yet or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dismissDialog(LOADING);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The framework calls this for showDialog. LOADING reads proString, so showLoadDiaLog sets
		// it first. Both cases store the new dialog in the dialog field, and unknown ids yield
		// null.
		switch (id) {

		case DIALOG1_KEY:
			// 带文字的特殊提示框
			dialog = new ProgressDialog(this);
			dialog.setTitle("Indeterminate");
			dialog.setMessage("Please wait while loading...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		case LOADING:
			// 自定义动画提示框
			dialog = new ProgressDialog(this, R.style.CustomProgressDialog);
			dialog.setMessage(proString);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;

		default:
			break;

		}
		return null;
	}

	/**
	 * 显示蒙板
	 */
	protected void showLoadingView() {
		// Screens without an R.id.loading view are left unchanged here and in hideLoadingView.
		View loadView = findViewById(R.id.loading);
		if (loadView != null)
			loadView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏蒙板
	 */
	public void hideLoadingView() {
		View loadView = findViewById(R.id.loading);
		if (loadView != null)
			loadView.setVisibility(View.GONE);
	}

	/**
	 * Builds the popup but does not show it. On dismiss it sets lp.alpha to 1 and applies lp to
	 * this window, which restores full opacity for a caller that dimmed the window through the
	 * same lp.
	 */
	protected PopupWindow ShowPopWindow(View view,
			final WindowManager.LayoutParams lp) {
		PopupWindow _pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		_pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		_pop.setOutsideTouchable(true);
		_pop.setFocusable(true);
		_pop.setAnimationStyle(R.style.pop_fade);
		_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		return _pop;
	}


	/**
	 * 分割infoId
	 */
	public String SplitId(String url)
	{
		// Takes the text between the first "infoid=" and the next "&"; "x?infoid=42&t=1" gives
		// "42", and with no "&" it takes the rest. A url without "infoid=" throws
		// ArrayIndexOutOfBoundsException.
		String infoid=url.split("infoid=")[1].split("&")[0];
		return infoid;
	}
	
}
