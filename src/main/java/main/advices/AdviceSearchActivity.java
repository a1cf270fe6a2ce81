/*
 * Shows a complaint search page in a WebView and sends its detail links to AdviceDetailsActivity,
 * and also holds a native search form. initWebView loads the search URL with the user id as cid.
 * initView builds four bottom popups, state and type wheels plus two date pickers; the window dims
 * to 0.4 while one is open and each popup fills its field when the pick is made or the popup
 * closes. The person field opens StaffList and onActivityResult stores the chosen mStaff. submit
 * turns the filled fields into a query string and starts RepairStaffActivity with it, plus a flag
 * saying whether the staff member was the only criterion.
 */
package main.advices;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.http.WebViewLoginClient;
import com.belvatix.uuwuye.util.WEB_API;
import com.belvatix.uuwuye.util.WindowUtil;

import main.repair.RepairStaffActivity;
import main.repair.StaffList;

import belvatix.tenement.model.Key;
import belvatix.tenement.model.mStaff;

import wheelpicker.ArrayWheelAdapter;
import wheelpicker.DateWheel;
import wheelpicker.OnWheelScrollListener;
import wheelpicker.WheelView;

public class AdviceSearchActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView title;
    private TextView back;
    private Button btn_search;
    private TextView tv_person;
    private TextView tv_state;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_timeD;
    private WebView webView;
    /**
     * A state's position in this array is what submit sends as State, so the third entry sends
     * State=2.
     */
    private String[] state = { "待处理", "处理中", "已处理", "待回访", "已回访" };
    /**
     * Type ids are position plus one: the first entry sends TypeID=1, the fourth TypeID=4.
     */
    private String[] type = { "安全秩序", "清洁绿化", "公共投诉", "客户服务" };
    int token = 0;
    /**
     * One shared attributes object: onClick sets alpha to 0.4 before showing a popup and every
     * dismiss listener puts it back to 1.
     */
    WindowManager.LayoutParams lp;
    DateWheel dateWheel, dv_timeD;
    WheelView wv_state, wv_type;
    private PopupWindow Pop_person, Pop_state, Pop_type, Pop_time, Pop_timeD;
    String StaffID;
    /**
     * Set by onActivityResult when a staff member is picked; submit reads its id whenever the
     * person field has text.
     */
    private mStaff mStaffs;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairlist_webview);
        SetTitle("投诉搜索");
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_repair);
        SetWebView(webView);
        String url = WEB_API.getUrl(WEB_API.WEB_API_ADVICE_SEARCH)
                + "&cid="+ Base.LocalUser.getUid();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewLoginClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link containing "advice_detail" starts AdviceDetailsActivity with the URL
                // as action, with no once-per-visit flag here; other links load in place, and
                // every intercepted URL is logged.
                if (url.contains("advice_detail")) {
                    Intent intent = new Intent(AdviceSearchActivity.this,
                            AdviceDetailsActivity.class);
                    intent.setAction(url);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                Log.e("UU", url);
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

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        title.setText("报修");
        back.setOnClickListener(backListener);
        tv_person = (TextView) findViewById(R.id.rs_person);
        tv_state = (TextView) findViewById(R.id.rs_state);
        tv_type = (TextView) findViewById(R.id.rs_type);
        tv_time = (TextView) findViewById(R.id.rs_time);
        tv_timeD = (TextView) findViewById(R.id.rs_time_ed);
        btn_search = (Button) findViewById(R.id.rs_button);
        btn_search.setOnClickListener(searchListener);

        tv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdviceSearchActivity.this,
                        StaffList.class);
                // Request code 0 with FLAG true; onActivityResult accepts the answer only with
                // result code 1.
                intent.putExtra(Key.FLAG, true);
                startActivityForResult(intent, 0);
            }
        });
        tv_state.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_timeD.setOnClickListener(this);
        // Kept so that showing and dismissing popups toggle dimming on this same instance.
        lp = getWindow().getAttributes();

        // 维修状态弹出框
        View vState = getLayoutInflater().inflate(R.layout.pop_wheel, null);
        // State and type popups inflate pop_wheel separately, so each has its own wheel and ensure
        // view even though the ids are the same.
        Pop_state = InitPop(vState);
        wv_state = (WheelView) vState.findViewById(R.id.wheel);
        wv_state.setAdapter(new ArrayWheelAdapter<String>(state));
        TextView state_cer = (TextView) vState.findViewById(R.id.wheel_ensure);
        state_cer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_state.dismiss();
            }
        });

        // 选择时间弹出框
        View vTime = getLayoutInflater().inflate(R.layout.pop_datepicker, null);
        dateWheel = (DateWheel) vTime.findViewById(R.id.wv_date);
        Pop_time = InitPop(vTime);
        TextView time_cer = (TextView) vTime.findViewById(R.id.wv_cer);
        time_cer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_time.dismiss();
            }
        });

        // 维修单处理时间
        View vTimeD = getLayoutInflater().inflate(R.layout.pop_datepicker_ed,
                null);
        dv_timeD = (DateWheel) vTimeD.findViewById(R.id.wv_dateD);
        Pop_timeD = InitPop(vTimeD);
        TextView timed_cer = (TextView) vTimeD.findViewById(R.id.wv_dateD_cer);
        timed_cer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_timeD.dismiss();
            }
        });

        // 选择类别的弹出框
        View vType = getLayoutInflater().inflate(R.layout.pop_wheel, null);
        wv_type = (WheelView) vType.findViewById(R.id.wheel);
        wv_type.setAdapter(new ArrayWheelAdapter<String>(type));
        Pop_type = InitPop(vType);
        TextView type_cer = (TextView) vType.findViewById(R.id.wheel_ensure);
        type_cer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_type.dismiss();
            }
        });
        wv_state.addScrollingListener(SClistener);
        wv_type.addScrollingListener(SClistener);
        // 20dp converted to pixels, used by both wheels.
        int textSize = WindowUtil.dip2px(20);
        wv_state.TEXT_SIZE = textSize;
        wv_type.TEXT_SIZE = textSize;

        // PopupWindow keeps one dismiss listener, so these replace the one from InitPop; they
        // repeat the alpha reset and copy the picked date into its field, so a date appears only
        // once the popup closes, by ensure button or outside touch.
        Pop_time.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                tv_time.setText(dateWheel.getYearMonthDay());
            }
        });
        Pop_timeD.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                tv_timeD.setText(dv_timeD.getYearMonthDay());
            }
        });
    }

    /**
     * Full-width, content-height popup; the transparent background with outside touch and focus
     * lets a tap outside dismiss it. The default listener only restores alpha, enough for the
     * state and type popups because their fields are filled by SClistener.
     */
    private PopupWindow InitPop(View view) {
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

    OnWheelScrollListener SClistener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Any wheel other than wv_type is treated as the state wheel. Fields change only when
            // a scroll finishes, so a wheel never scrolled leaves its field empty and that
            // criterion is not sent.
            if (wheel == wv_type) {
                tv_type.setText(type[wheel.getCurrentItem()]);
            } else {
                tv_state.setText(state[wheel.getCurrentItem()]);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener searchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submit();
        }
    };

    private void submit() {
        String _person = tv_person.getText().toString();
        String _state = tv_state.getText().toString();
        String _time = tv_time.getText().toString();
        String _timeD = tv_timeD.getText().toString();
        String _type = tv_type.getText().toString();

        StringBuffer sb = new StringBuffer();
        // The query always starts with communityid; each non-empty field appends one parameter in
        // a fixed order: staffid, State, FinishTime, RecordTime, TypeID.
        sb.append("communityid=" + Base.LocalUser.getUid());
        Intent intent = new Intent(this, RepairStaffActivity.class);

        // true only when the staff member is the sole search criterion
        boolean staffOnly = false;

        // Choosing a staff member also passes the whole mStaff object to the next screen under
        // REPAIRS_STAFF.
        if (!_person.equals("")) {
            sb.append("&staffid=" + mStaffs.getStaffId());
            Bundle bundle = new Bundle();
            bundle.putSerializable(Key.REPAIRS_STAFF, mStaffs);
            intent.putExtras(bundle);
            staffOnly = true;
        }
        // Any other filled field clears staffOnly; for example staff S plus the second type gives
        // "communityid=U&staffid=S&TypeID=2" with staffOnly false.
        if (!_state.equals("")) {
            sb.append("&State=" + wv_state.getCurrentItem());
            staffOnly = false;
        }
        // Dates go out as the text in the field, which the dismiss listeners fill from
        // getYearMonthDay.
        if (!_timeD.equals("")) {
            sb.append("&FinishTime=" + _timeD);
            staffOnly = false;
        }
        if (!_time.equals("")) {
            sb.append("&RecordTime=" + _time);
            staffOnly = false;
        }
        if (!_type.equals("")) {
            sb.append("&TypeID=" + (wv_type.getCurrentItem() + 1));
            staffOnly = false;
        }
        intent.putExtra(Key.REPAIRS_SEARCH, staffOnly);
        String path = sb.toString();
        // The query string travels as the intent action, not as an extra.
        intent.setAction(path);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The window dims before the switch, then the popup matching the tapped field opens at the
        // bottom; its dismiss listener brings alpha back to 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        switch (v.getId()) {
        case R.id.rs_time:
            Pop_time.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.rs_time_ed:
            Pop_timeD.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.rs_type:
            Pop_type.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.rs_state:
            Pop_state.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the staff picker (request 0) with result 1 is handled; the chosen staff
        // comes back under Key.STAFF and its name fills the person field.
        if (requestCode == 0 && resultCode == 1) {
            mStaffs = (mStaff) data.getExtras().getSerializable(Key.STAFF);
            tv_person.setText(mStaffs.getStaffName());
        }
    }

}
