/*
 * Shows a visitor search screen as a web page from the visitor-search endpoint, with the current
 * user's uid passed as cid and every followed link kept inside the same WebView. The class also
 * holds a native search form. A state wheel and a date wheel open in bottom popups that dim the
 * window while shown. Clear icons follow whether their text field has content. A submit step turns
 * the chosen filters into a query URL and hands it to VisitorListActivity as the Intent action.
 * The window LayoutParams in lp is shared by the dimming step and each popup's dismiss listener,
 * so initView must run before any popup or click handler uses them.
 */
package main.visitor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.http.WebViewLoginClient;
import com.belvatix.uuwuye.util.WEB_API;
import com.belvatix.uuwuye.util.WindowUtil;

import belvatix.tenement.lib.Server_API;

import wheelpicker.ArrayWheelAdapter;
import wheelpicker.DateWheel;
import wheelpicker.OnWheelScrollListener;
import wheelpicker.WheelView;

public class VisitSearchActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private TextView back;
	private Button btn_search;
	DateWheel dateWheel,dv_timeD;
	private TextView tv_time;
	private TextView tv_state;
	private ImageView img_state, img_time;
	private PopupWindow Pop_state, Pop_time;
	private WebView webView;
	/**
	 * A label's index in this array, not its text, is what submit sends as the state filter: the
	 * first label sends 0 and the last sends 2.
	 */
	private String[] state = { "待审核", "通过", "拒绝" };
	WheelView wv_state;
	/**
	 * Window attributes captured in initView; ondark lowers their alpha and each popup's dismiss
	 * listener restores it to 1.
	 */
	WindowManager.LayoutParams lp;
	String StaffID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairlist_webview);
		SetTitle("访客搜索");
		InitWebView();
	}

	/**
	 * Cache mode is LOAD_NO_CACHE, so each load fetches the list from the network instead of
	 * showing a stored copy.
	 */
	private void InitWebView() {
		webView = (WebView) findViewById(R.id.webview_repair);
		SetWebView(webView);
		String url = WEB_API.getUrl(WEB_API.WEB_API_VISITOR_SEARCH)+"&cid="+Base.LocalUser.getUid();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Loading the URL in the same view and returning true keeps every link inside this WebView
		// instead of handing it to another app; each URL is also logged under the tag "dialog".
		webView.setWebViewClient(new WebViewLoginClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.d("dialog", url);
				return true;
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

	/**
	 * A true flag shows the delete icon and makes the image clickable; a false flag shows the
	 * chevron and disables it, so an empty field offers nothing to clear.
	 */
	private void setImage(ImageView _ImageView, boolean flag) {
		_ImageView
				.setBackgroundDrawable(flag ? getResources().getDrawable(
						R.drawable.delete) : getResources().getDrawable(
						R.drawable.chevron_default));
		_ImageView.setClickable(flag);
		_ImageView.setEnabled(flag);
	}

	/**
	 * Finds the form views and builds both popups; lp, the popups and the clear icons stay null
	 * until this runs.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		title.setText("访客搜索");
		back.setOnClickListener(this);
		tv_state = (TextView) findViewById(R.id.vis_state);
		tv_time = (TextView) findViewById(R.id.vis_time);
		// Each watcher remembers its field's id, so one TextW class can drive the right clear icon
		// for either field.
		tv_state.addTextChangedListener(new TextW(tv_state));
		tv_time.addTextChangedListener(new TextW(tv_time));
		img_state = (ImageView) findViewById(R.id.vis_state_btn);
		img_time = (ImageView) findViewById(R.id.vis_time_btn);
		btn_search = (Button) findViewById(R.id.vis_button);
		btn_search.setOnClickListener(this);
		tv_state.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		lp = getWindow().getAttributes();

		View vState = getLayoutInflater().inflate(R.layout.pop_wheel, null);
		Pop_state = InitPop(vState);
		wv_state = (WheelView) vState.findViewById(R.id.wheel);
		wv_state.setAdapter(new ArrayWheelAdapter<String>(state));
		TextView state_cer = (TextView) vState.findViewById(R.id.wheel_ensure);
		state_cer.setOnClickListener(this);

		View vTime = getLayoutInflater().inflate(R.layout.pop_datepicker, null);
		dateWheel = (DateWheel) vTime.findViewById(R.id.wv_date);
		Pop_time = InitPop(vTime);
		TextView time_cer = (TextView) vTime.findViewById(R.id.wv_cer);
		time_cer.setOnClickListener(this);

		// Scroll events keep tv_state's text and the wheel's current item in step, which submit
		// relies on when it reads the index.
		wv_state.addScrollingListener(SClistener);
		// Converts 20 dp to pixels for the wheel's label size; the field is written directly
		// because the wheel reads it when drawing.
		int textSize = WindowUtil.dip2px(20f);
		wv_state.TEXT_SIZE = textSize;

	}

	OnWheelScrollListener SClistener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// getCurrentItem indexes into state, so stopping on item 1 writes the second label
			// into tv_state and shows its clear icon.
			tv_state.setText(state[wheel.getCurrentItem()]);
		}
	};

	/**
	 * Builds a full-width, content-height popup; the transparent background together with
	 * outside-touchable and focusable lets a tap outside or the back key close it, and every
	 * dismissal undoes the dimming.
	 */
	private PopupWindow InitPop(View view) {
		PopupWindow _pop = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		_pop.setOutsideTouchable(true);
		_pop.setFocusable(true);
		_pop.setAnimationStyle(R.style.pop_fade);
		_pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		return _pop;
	}

	/**
	 * Builds API + "?access-token=" + lgcode + "&communityid=" + uid, then adds only the filters
	 * whose fields are non-empty; with state index 1 chosen and no date, the URL ends in
	 * "&communityid=<uid>&state=1".
	 */
	private void submit() {
		String _state = tv_state.getText().toString();
		String _time = tv_time.getText().toString();
		String paths = Server_API.UU_TENEMENT_API_VISITOR.getAPI()
				+ "?access-token=" + Base.LocalUser.getLgcode() + "&";
		StringBuffer sb = new StringBuffer(paths);
		sb.append("communityid="+Base.LocalUser.getUid());
		Intent intent = new Intent();
		if (!_state.equals("")) {
			sb.append("&state=" + wv_state.getCurrentItem());
		}
		if (!_time.equals("")) {
			sb.append("&time=" + _time);
		}
		String path = sb.toString();
		intent.setClass(this, VisitorListActivity.class);
		// The query URL travels as the Intent action, not as an extra, so the receiving activity
		// must read it from getAction.
		intent.setAction(path);
		startActivity(intent);
	}

	/**
	 * Dims the whole window to 40% opacity while a picker is open; the popup's dismiss listener is
	 * the only step that undoes this.
	 */
	private void ondark() {
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.vis_time_btn:
			// Setting null empties the field, which fires its TextW and turns the clear icon back
			// into a disabled chevron.
			tv_time.setText(null);
			break;
		case R.id.vis_state_btn:
			tv_state.setText(null);
			break;
		case R.id.vis_state:
			ondark();
			Pop_state.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.vis_time:
			ondark();
			Pop_time.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.wv_cer:
			Pop_time.dismiss();
			// The date text comes from the date wheel only when it is confirmed, unlike the state
			// field, which updates as the wheel stops.
			tv_time.setText(dateWheel.getYearMonthDay());
			// falls through and also dismisses the state picker
		case R.id.wheel_ensure:
			// Dismissing an already closed popup does nothing, so the fall-through from the date
			// confirm leaves the state popup unaffected.
			Pop_state.dismiss();
			break;
		case R.id.vis_button:
			submit();
			break;
		}
	}

	class TextW implements TextWatcher {
		int _id;

		public TextW(TextView tv) {
			_id = tv.getId();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text, including a label set by the state wheel, enables the matching
			// clear icon.
			boolean flag = s.length() != 0;
			switch (_id) {
			case R.id.vis_state:
				setImage(img_state, flag);
				break;
			case R.id.vis_time:
				setImage(img_time, flag);
				break;
			}
		}
	}
}
