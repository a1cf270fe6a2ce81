/*
 * Shows the complaint list as a web page inside a WebView and hands detail links off to a separate
 * detail screen. onCreate sets the layout and title, then initView turns the top-right title view
 * into a button that opens AdviceSearchActivity, and initWebView builds the list URL from either
 * the user id or the staff id depending on LocalUser.app_advice. The Already flag is set when a
 * detail link opens and cleared in onResume, so one detail screen starts per visit. A native
 * paging path (InitHttpData with lists, adapter and _page) fetches advice records and appends
 * them, and onActivityResult restarts it when a screen opened from itemClickListener returns
 * result code 2.
 */
package main.advices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.ListAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.http.WebViewLoginClient;
import com.belvatix.uuwuye.util.Anlyzing;
import com.belvatix.uuwuye.util.WEB_API;

import java.util.ArrayList;

import main.repair.RepairDetailsActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mRepair;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private PullToRefreshListView refreshListView;
    private ListView mlistView;
    /**
     * Next page number sent with each request; starts at 1 and moves forward only after a
     * non-empty page arrives.
     */
    private int _page = 1;
    /**
     * Records accumulated across pages; itemClickListener looks up tapped rows here.
     */
    private ArrayList<mRepair> lists;
    private ListAdapter adapter;
    /**
     * 0 while no detail screen has been started from this list, 1 after one has; stops repeated
     * link interceptions from stacking several detail activities.
     */
    int Already = 0;
    TextView right_text;
    private WebView webView;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairlist_webview);
        SetTitle("投诉");

        initView();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_repair);
        SetWebView(webView);
        // The suffix chooses whose complaints the page lists: with app_advice set, "&cid=" plus
        // the user id, otherwise "&staffid=" plus the staff id; it begins with '&', so it is
        // joined onto the query of the base URL.
        String sp = "";
        if (LocalUser.app_advice)
            sp = "&cid=" + Base.LocalUser.getUid();
        else
            sp = "&staffid=" + Base.LocalUser.getStaffid();
        String url = WEB_API.getUrl(WEB_API.WEB_API_ADVICE_LIST) + sp;
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewLoginClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                    final String url) {
                // A link containing "advice_detail" opens AdviceDetailsActivity with the whole URL
                // as the intent action; any other link, and a detail link while Already is 1,
                // loads in this same WebView. Returning true in both branches means the WebView
                // never navigates by itself.
                if (url.contains("advice_detail") && Already == 0) {
                    Already = 1;
                    Intent intent = new Intent(AdviceActivity.this,
                            AdviceDetailsActivity.class);
                    intent.setAction(url);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                    Log.e("UU", url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag when the user comes back lets the next detail link open a new screen.
        Already = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void InitHttpData() {
        RequestParams params = new RequestParams();
        boolean isBoss = SharedPrefsUtil.getValue(this, Key.ISBOSS, false);

        // The ISBOSS preference, false when unset, picks the id: communityid with the user id for
        // a boss, staffid with the staff id otherwise.
        if (isBoss)
            params.put("communityid", Base.LocalUser.getUid());
        else
            params.put("staffid", Base.LocalUser.getStaffid());
        // communityid is put again without a condition, so every request carries it, with staffid
        // as well for non-boss users.
        params.put("communityid", Base.LocalUser.getUid());
        // Page size is fixed at 10 records.
        params.put(NetRestClient.PAGE, _page);
        params.put(NetRestClient.PER_PAGE, 10);

        Server_API api = Server_API.UU_TENEMENT_API_ADVICES;
        NetRestClient.get(this, api, params,
                new MyJsonHttpResponseHendler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("UU", response.toString());
                        try {
                            String str_data = response.getString("data");
                            // The server marks the end of data with the literal string "null" in
                            // the data field; then a toast shows and the refresh indicator stops
                            // without advancing _page. Otherwise the parsed records are appended,
                            // _page moves on and the adapter redraws.
                            if ("null".equals(str_data)) {
                                showToast(getResources().getString(
                                        R.string.nomoredata));
                                refreshListView.onRefreshComplete();
                            } else {
                                lists.addAll(Anlyzing.mAdvices(str_data));
                                _page++;
                                adapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    private void initView() {
        // Makes right_text an icon-only button: the drawable is its background, text size 0 hides
        // any text, and clicks go to onClick.
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ser));
        right_text.setClickable(true);
        right_text.setTextSize(0);
        right_text.setOnClickListener(this);
    }

    /**
     * Rows are read one position back, so tapping position 1 opens lists.get(0); the record id
     * travels as the intent action, FLAG is false, and request code 1 is what onActivityResult
     * matches.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(AdviceActivity.this,
                    RepairDetailsActivity.class);
            intent.setAction(lists.get(position - 1).getId());
            intent.putExtra(Key.FLAG, false);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_text: // 跳转到搜索
            startActivity(new Intent(this, AdviceSearchActivity.class));
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 clears the list and refetches; _page is set to 0 first, so that refetch
        // asks for page 0. Other result codes leave the list untouched.
        if (requestCode == 1) {
            switch (resultCode) {
            case 2:
                _page = 0;
                lists.clear();
                InitHttpData();
                break;
            default:
                break;
            }
        }
    }

}
