/*
 * Shows a repair search screen: onCreate loads a web page whose URL carries the local user's uid
 * and routes links that contain "repair_detail" to a native detail screen. A native search form is
 * also built here: initView inflates bottom popups with wheels and date pickers, InitListener ties
 * each field to its popup and to a clear icon, and submit turns the filled fields into a query
 * string for RepairStaffActivity. The shared lp window attributes dim the screen to 0.4 while a
 * popup is shown, and each dismiss listener sets it back to 1. The flag field picks which state
 * and type lists the wheels offer.
 */
package main.repair;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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

import belvatix.tenement.model.Key;
import belvatix.tenement.model.mStaff;

import wheelpicker.ArrayWheelAdapter;
import wheelpicker.DateWheel;
import wheelpicker.OnWheelScrollListener;
import wheelpicker.WheelView;

/**
 * The field values are read back as text when searching, and the chosen wheel position becomes a
 * numeric query parameter.
 */
public class RepairSearchActivity extends BaseActivity implements OnClickListener {

    private WebView webView;

    private TextView tv_person, tv_state, tv_type, tv_time, tv_timeD;
    private ImageView img_person, img_state, img_type, img_time, img_timed;
    private PopupWindow Pop_state, Pop_time, Pop_timeD, Pop_person, Pop_type;
    private Button btn_search;
    private LinearLayout layout_type;
    /**
     * Picks the four-entry state list and the personal or public type list when true, and the
     * three-entry state list and the four-entry category list when false. It is also forwarded to
     * StaffList and RepairStaffActivity under Key.FLAG.
     */
    private boolean flag;
    private TextView txt_type, txt_person;
    private String _title;
    WheelView wv_state, wv_type;
    DateWheel dateWheel, dv_timeD;
    private TextView title, back;
    /**
     * Window attributes shared by onClick, which sets alpha to 0.4, and every dismiss listener,
     * which sets it back to 1. initView assigns it before building any popup, so it must run
     * before a popup is shown.
     */
    WindowManager.LayoutParams lp;
    /**
     * Staff member returned by StaffList in onActivityResult; submit reads its id only while
     * tv_person shows text.
     */
    private mStaff mStaffs;
    /**
     * Only the position of an entry is sent: submit uses it as a 0-based State value.
     */
    private String[] state = {"待处理", "处理中", "待回访", "已回访"};
    private String[] aState = {"待处理", "处理中", "已处理"};
    /**
     * Type positions are sent 1-based, so the second entry becomes TypeID=2 or AdviceTypeID=2.
     */
    private String[] type = {"个人报修", "公共报修"};
    private String[] aType = {"安全秩序", "清洁绿化", "公共投诉", "客户服务"};
    String StaffID;

    OnWheelScrollListener SClistener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Any wheel other than wv_type is taken to be the state wheel, so this listener suits
            // only these two wheels.
            if (wheel == wv_type) {
                tv_type.setText(wv_type.getAdapter().getItem(wheel.getCurrentItem()));
            } else {
                tv_state.setText(wv_state.getAdapter().getItem(wheel.getCurrentItem()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairlist_webview);
        SetTitle("报修查询");
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_repair);
        SetWebView(webView);
        // cid is the local user's uid, so the page is scoped to that user.
        String url = WEB_API.getUrl(WEB_API.WEB_API_REPAIR_SEARCH) + "&cid=" + Base.LocalUser.getUid();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewLoginClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true in both branches means the WebView never follows a link on its
                // own. Detail links start RepairDetails2Activity with the full URL as the intent
                // action; any other link is reloaded in this same WebView.
                if (url.contains("repair_detail")) {
                    Intent intent = new Intent(RepairSearchActivity.this, RepairDetails2Activity.class);
                    intent.setAction(url);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                Log.e("skip_url", url);
                return true;
            }
        });
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        title.setText(_title);
        back.setOnClickListener(backListener);
        tv_person = (TextView) findViewById(R.id.rs_person);
        tv_state = (TextView) findViewById(R.id.rs_state);
        tv_type = (TextView) findViewById(R.id.rs_type);
        tv_time = (TextView) findViewById(R.id.rs_time);
        tv_timeD = (TextView) findViewById(R.id.rs_time_ed);

        img_person = (ImageView) findViewById(R.id.rs_person_btn);
        img_state = (ImageView) findViewById(R.id.rs_state_btn);
        img_type = (ImageView) findViewById(R.id.rs_type_btn);
        img_time = (ImageView) findViewById(R.id.rs_time_btn);
        img_timed = (ImageView) findViewById(R.id.rs_timed_btn);

        layout_type = (LinearLayout) findViewById(R.id.serLayout_type);

        txt_type = (TextView) findViewById(R.id.rs_text_type);
        txt_person = (TextView) findViewById(R.id.rs_text_person);
        tv_type.setHint("请选择报修类别");

        btn_search = (Button) findViewById(R.id.rs_button);
        btn_search.setOnClickListener(searchListener);

        tv_person.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RepairSearchActivity.this, StaffList.class);

                // Request code 0 is the one onActivityResult checks for when the picked staff
                // member comes back.
                intent.putExtra(Key.FLAG, flag);
                startActivityForResult(intent, 0);
            }
        });

        // ------------------------PopState----------------------------------
        lp = getWindow().getAttributes();
        // Each popup is built once here and reused every time its field is tapped; InitPop gives
        // it the shared transparent, focusable setup.
        View vState = getLayoutInflater().inflate(R.layout.pop_wheel, null);
        Pop_state = InitPop(vState);
        // WheelView
        wv_state = (WheelView) vState.findViewById(R.id.wheel);
        // The adapter must match the flag that submit later relies on, because the state is sent
        // as the wheel index.
        if (flag)
            wv_state.setAdapter(new ArrayWheelAdapter<String>(state));
        else
            wv_state.setAdapter(new ArrayWheelAdapter<String>(aState));
        wv_state.setCurrentItem(0);
        TextView state_cer = (TextView) vState.findViewById(R.id.wheel_ensure);
        state_cer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Pop_state.dismiss();
            }
        });
        // --------------------------PopState-----------------------

        // ------------------------PopTime------------------------------------
        View vTime = getLayoutInflater().inflate(R.layout.pop_datepicker, null);
        dateWheel = (DateWheel) vTime.findViewById(R.id.wv_date);
        Pop_time = InitPop(vTime);

        TextView time_cer = (TextView) vTime.findViewById(R.id.wv_cer);
        time_cer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Pop_time.dismiss();
            }
        });


        // -------------------------PopTime-----------------------------------
        // Timer --------------------------------------------------

        View vTimeD = getLayoutInflater().inflate(R.layout.pop_datepicker_ed, null);
        dv_timeD = (DateWheel) vTimeD.findViewById(R.id.wv_dateD);
        Pop_timeD = InitPop(vTimeD);
        TextView timed_cer = (TextView) vTimeD.findViewById(R.id.wv_dateD_cer);
        timed_cer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_timeD.dismiss();

            }
        });
        // --------------------------Timer-----------------------------------------

        // ------------------------PopRepair----------------------------------------
        View vType = getLayoutInflater().inflate(R.layout.pop_wheel, null);
        wv_type = (WheelView) vType.findViewById(R.id.wheel);
        wv_type.setCurrentItem(0);
        if (flag)
            wv_type.setAdapter(new ArrayWheelAdapter<String>(type));
        else
            wv_type.setAdapter(new ArrayWheelAdapter<String>(aType));
        Pop_type = InitPop(vType);
        TextView type_cer = (TextView) vType.findViewById(R.id.wheel_ensure);
        // 20 dp is turned into pixels once and applied to both wheels, so the state and type
        // popups render text at the same size.
        int textSize = WindowUtil.dip2px(20);
        wv_state.TEXT_SIZE = textSize;
        wv_type.TEXT_SIZE = textSize;
        type_cer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Pop_type.dismiss();
                // Logs the same 1-based id that submit sends for the chosen type.
                Log.d("TypeID", (wv_type.getCurrentItem() + 1) + "");
            }
        });
        // ----------------------------------------------------------------------
        Pop_time.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // This replaces the dismiss listener set in InitPop, so it must restore the alpha
                // itself before copying the chosen date into the field.
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                tv_time.setText(dateWheel.getYearMonthDay());

            }
        });
        Pop_timeD.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // The finish-date field is filled only when its popup closes, so scrolling alone
                // changes nothing that submit reads.
                tv_timeD.setText(dv_timeD.getYearMonthDay());

            }
        });
    }

    /**
     * Depends on initView having created every view and wheel. Each field gets a TextW that swaps
     * its icon and an Imgclick that clears it, so a filled field shows a delete icon that empties
     * it on tap.
     */
    private void InitListener() {
        btn_search.setOnClickListener(searchListener);
        wv_state.addScrollingListener(SClistener);
        wv_type.addScrollingListener(SClistener);

        tv_state.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_timeD.setOnClickListener(this);

        tv_person.addTextChangedListener(new TextW(tv_person, img_person));
        tv_state.addTextChangedListener(new TextW(tv_state, img_state));
        tv_type.addTextChangedListener(new TextW(tv_type, img_type));
        tv_time.addTextChangedListener(new TextW(tv_time, img_time));
        tv_timeD.addTextChangedListener(new TextW(tv_timeD, img_timed));

        img_person.setOnClickListener(new Imgclick(tv_person));
        img_state.setOnClickListener(new Imgclick(tv_state));
        img_type.setOnClickListener(new Imgclick(tv_type));
        img_time.setOnClickListener(new Imgclick(tv_time));
        img_timed.setOnClickListener(new Imgclick(tv_timeD));
    }

    /**
     * Returns a full-width popup sized to its content. Being focusable, it takes key events such
     * as back while shown, and its default dismiss listener only undims the window.
     */
    private PopupWindow InitPop(View view) {
        PopupWindow _pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup dismiss it; it is fully
        // transparent.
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

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    // -------------------------监听事件------------------------------------------
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back label goes through onBackPressed, so any handling added there applies to
            // both the label and the hardware key.
            onBackPressed();
        }
    };
    View.OnClickListener searchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            submit();
        }
    };

    /**
     * Builds "communityid=<uid>" and appends only the filled fields, with an empty string meaning
     * "not set". For a staff member alone the query is "communityid=U&staffid=S" and
     * REPAIRS_SEARCH is true. Adding the second type gives "...&TypeID=2" and REPAIRS_SEARCH
     * false. Adding a state at index 1 instead gives "...&State=1&AdviceTypeID=2".
     */
    private void submit() {

        String _person = tv_person.getText().toString();
        String _state = tv_state.getText().toString();
        String _time = tv_time.getText().toString();
        String _timeD = tv_timeD.getText().toString();
        String _type = tv_type.getText().toString();

        StringBuffer sb = new StringBuffer();
        sb.append("communityid=" + Base.LocalUser.getUid());
        Intent intent = new Intent(this, RepairStaffActivity.class);
        boolean staffOnly = false;
        if (!_person.equals("")) {
            // tv_person gets text only from onActivityResult, so non-empty text implies mStaffs
            // was set by a returned pick.
            sb.append("&staffid=" + mStaffs.getStaffId());

            Bundle bundle = new Bundle();
            bundle.putSerializable(Key.REPAIRS_STAFF, mStaffs);
            intent.putExtras(bundle);
            staffOnly = true;
        }

        if (!_state.equals("")) {
            // The state is sent as the 0-based wheel index and not as its label.
            sb.append("&State=" + wv_state.getCurrentItem());
            staffOnly = false;
        }

        if (!_timeD.equals("")) {
            sb.append("&FinishTime=" + _timeD);
            staffOnly = false;
        }
        if (!_time.equals("")) {
            sb.append("&RecordTime=" + _time);
            staffOnly = false;
        }

        if (!_type.equals("")) {
            // staffOnly stays true only when a staff member is chosen and none of state, finish time
            // or record time is set; only then is the type sent as TypeID, otherwise as
            // AdviceTypeID.
            if (staffOnly) {
                sb.append("&TypeID=" + (wv_type.getCurrentItem() + 1));
            } else {
                sb.append("&AdviceTypeID=" + (wv_type.getCurrentItem() + 1));
            }
            // Any type choice clears staffOnly, so REPAIRS_SEARCH is true only for a staff-only
            // search.
            staffOnly = false;
        }
        intent.putExtra(Key.REPAIRS_SEARCH, staffOnly);
        intent.putExtra(Key.FLAG, flag);
        String path = sb.toString();
        // The whole query string travels as the intent action; the receiving screen must read it
        // from getAction().
        intent.setAction(path);

        startActivity(intent);
    }

    // -------------------Button
    @Override
    public void onClick(View v) {
        // Dimming happens before the switch, and the popup's dismiss listener is what restores
        // full brightness.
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

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    // ------------------------监听事件----------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 for request 0 is accepted; the returned extras must contain a
        // Key.STAFF serializable or the cast and getStaffName would fail.
        if (requestCode == 0 && resultCode == 1) {
            mStaffs = (mStaff) data.getExtras().getSerializable(Key.STAFF);

            // Setting the text fires this field's TextW, which shows the delete icon and enables
            // it.
            tv_person.setText(mStaffs.getStaffName());
        }
    }

    // ------------------------输入框监听-----------------------------------
    class TextW implements TextWatcher {
        /**
         * Holds the watched field's id; the icon to update is the only state the callbacks use.
         */
        int _id;
        ImageView imageView;

        public TextW(TextView tv, ImageView imageView) {
            this._id = tv.getId();
            this.imageView = imageView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This local flag shadows the activity field and means only "text present". Non-empty
            // text shows the delete icon and makes it clickable and enabled, while empty text
            // shows the chevron and disables it so a tap cannot clear an already empty field.
            boolean flag = s.length() != 0;
            Drawable drawable = flag ? getResources().getDrawable(R.drawable.delete) : getResources().getDrawable(R.drawable.chevron_default);
            imageView.setBackgroundDrawable(drawable);
            imageView.setClickable(flag);
            imageView.setEnabled(flag);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class Imgclick implements OnClickListener {
        TextView tv;

        public Imgclick(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void onClick(View v) {
            // Clearing to null empties the field, which makes TextW switch this same icon back to
            // the disabled chevron and makes submit skip the field.
            tv.setText(null);
        }
    }

}
