/*
 * Runs the login screen. At start it reads the saved auto-login flag, starts the push service,
 * asks the server whether a newer app version exists and wires the login button. The update reply
 * either shows a popup offering the new version or calls AutoLogin, which opens MainActivity only
 * when an earlier login stored the flag. A manual login first registers the account as the push
 * alias and posts the credentials only when that succeeds. A successful reply is parsed into
 * permissions and user data saved to preferences, then the flag is set and MainActivity opens.
 */
package com.belvatix.uuwuye.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.UpdateService;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Gloal;
import belvatix.tenement.model.Key;

public class LoginActivity extends BaseActivity {

    private EditText edit_account, edit_word;
    private CheckBox cb_word;
    private Button btn_login;
    /**
     * Copy of the stored Key.PASSWORD flag taken in onCreate; that preference becomes true only
     * after a completed login, and AutoLogin reads this copy.
     */
    boolean IS_AUTO;
    PopupWindow up_pop;
    /**
     * Download address from the latest update reply, handed to UpdateService when the user picks
     * the immediate update.
     */
    String UP_APK_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        IS_AUTO = SharedPrefsUtil.getValue(this, Key.PASSWORD, false);
        JPushInterface.init(getApplicationContext());
        // UpdateVer runs before InitView, but its reply arrives through a callback; the popup it
        // may show is anchored on btn_login, which InitView assigns.
        UpdateVer();
        InitView();
    }

    private void UpdateVer() {
        showLoadDiaLog("Loading..");
        RequestParams params = new RequestParams();
        // The server receives Base.VER and the package name to decide whether a newer version
        // exists.
        params.put("id", Base.VER);
        params.put("package", "com.belvatix.uuwuye");

        MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                disMissLoadDiaLog();
                try {
                    int status = response.getInt("status");
                    // Status 0 means an update is offered; any other status goes straight to
                    // AutoLogin.
                    if (status == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String vnumber = data.getString("vnumber");
                        UP_APK_URL = data.getString("url");
                        String changelog = data.getString("changelog");
                        // The preference key is the version string itself and defaults to true, so
                        // a version is offered until the user picks "wait" for it, which stores
                        // false under that key.
                        boolean mVnumber = SharedPrefsUtil.getValue(mContext, vnumber, true);
                        if (mVnumber) {
                            UpdatePopWindow(vnumber, changelog);
                            up_pop.showAtLocation(btn_login, Gravity.CENTER, 0, 0);
                        } else {
                            AutoLogin();
                        }
                    } else {
                        AutoLogin();
                    }
                } catch (JSONException e) {
                    // A reply missing any of these fields is only logged here: no popup is shown
                    // and AutoLogin is not called.
                    e.printStackTrace();
                }

            }

            // Both failure overloads skip the update offer and continue as though no update
            // exists.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                disMissLoadDiaLog();
                AutoLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                disMissLoadDiaLog();
                AutoLogin();
            }
        };
        NetRestClient.get4Up(NetRestClient.API_UPDATE, params, responseHandler);

    }


    /**
     * Builds a new full-screen popup showing the changelog and stores it in up_pop, which the
     * caller then shows; vName is the preference key that the "wait" choice writes.
     */
    public void UpdatePopWindow(final String vName, String changelog) {
        View view = this.getLayoutInflater().inflate(
                R.layout.popwindow_update, null);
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

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // up_wait stores false for this version and continues. up_next only continues, so
                // the offer returns at the next start. up_immediately starts UpdateService with
                // the download URL as the intent action and does not call AutoLogin.
                switch (v.getId()) {
                    case R.id.up_wait:
                        SharedPrefsUtil.putValue(mContext, vName, false);
                        AutoLogin();
                        break;
                    case R.id.up_next:
                        up_pop.dismiss();
                        AutoLogin();
                        break;
                    case R.id.up_immediately:
                        Intent upIntent = new Intent(mContext, UpdateService.class);
                        upIntent.setAction(UP_APK_URL);
                        startService(upIntent);
                        break;

                    default:
                        break;
                }
                // Every choice ends here by closing the popup, so up_wait and up_immediately need
                // no dismiss of their own.
                if (up_pop.isShowing())
                    up_pop.dismiss();

            }
        };

        btn_wait.setOnClickListener(clickListener);
        btn_next.setOnClickListener(clickListener);
        btn_imm.setOnClickListener(clickListener);


    }


    private void InitView() {
        edit_account = (EditText) findViewById(R.id.login_account);
        edit_word = (EditText) findViewById(R.id.login_word);
        cb_word = (CheckBox) findViewById(R.id.login_check);
        btn_login = (Button) findViewById(R.id.login_btn);
        btn_login.setOnClickListener(clickListener);
        // Appending "" turns a null registration ID into the text "null" before logging.
        Log.e("getRegistrationID", JPushInterface.getRegistrationID(mContext) + "");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Login();
        }

    };

    /**
     * Does nothing unless IS_AUTO was true at onCreate, which leaves the user on the login form.
     * finish removes this screen, so back does not return to it.
     */
    private void AutoLogin() {
        if (IS_AUTO) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    private void Login() {
        final String userNameStr = edit_account.getText().toString();
        final String pwdStr = edit_word.getText().toString();

        // Both fields must be non-empty; the toast names the missing one and no request is made.
        if (userNameStr == null || "".equals(userNameStr)) {
            showToast("请输入账号");
        } else if (pwdStr == null || "".equals(pwdStr)) {
            showToast("密码不能为空");
        } else {
            // 调用登录方法
            showLoadDiaLog(getResources().getString(R.string.dialogs_loging));
            final RequestParams parms = new RequestParams();
            // Logs the parameters while they are still empty; they are filled only inside the
            // alias callback, just before posting.
            Log.e("parms", parms.toString());
            final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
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

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    disMissLoadDiaLog();

                    try {
                        // Status 1 is success; any other status shows the server's message and
                        // returns before the login flag is set.
                        if (1 == response.getInt("status")) {
                            // "数据中包含community" 与 "lgcode" 数据
                            JSONObject data = response.getJSONObject("data");
                            JSONObject community = data.getJSONObject("community");
                            String lgcode = data.getString("lgcode");
                            // The first key of the community object becomes Key.UID, so community
                            // must hold at least one key, since next() on an empty iterator
                            // throws.
                            String cid = community.keys().next();
                            String name = data.getString("objectname");
                            String permissions = data.getString("permissions");
                            // Permissions are parsed and saved before the other fields, so they
                            // stay stored even if a later field is missing.
                            getPermissions(permissions);
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.OBJECTNAME, name);
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.ACCOUNT, userNameStr);
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.LGCODE, lgcode);
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.STAFFID, data.getInt("staffid"));
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.UID, cid);
                            SharedPrefsUtil.putValue(LoginActivity.this,
                                    Key.PUSH, Gloal.device_token);

                        } else {
                            String Msg = response.getString("message");
                            showToast(Msg);
                            return;
                        }
                    } catch (JSONException e) {
                        // A missing field is only logged, and control then falls through to the
                        // code below, because the return above is reached only for a status other
                        // than 1.
                        e.printStackTrace();
                    }

                    // With this flag set, the next onCreate sends the user straight to
                    // MainActivity once the update check finishes without an offer.
                    SharedPrefsUtil.putValue(LoginActivity.this, Key.PASSWORD, true);
                    // 跳转到首页
                    startActivity(new Intent(LoginActivity.this,
                            MainActivity.class));
                    finish();

                }

            };


            // The alias is the account name. The login request is sent only from this callback, so
            // a failed alias registration never reaches the server.
            JPushInterface.setAlias(mContext, userNameStr, new TagAliasCallback() {

                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    if (responseCode == 0) {
                        // The account name is also sent as device_token, the same value registered
                        // as the alias above.
                        parms.put("device_token", userNameStr);
                        parms.put("Account", userNameStr);
                        parms.put("Passwords", pwdStr);
                        NetRestClient.post(Server_API.UU_TENEMENT_API_LOGIN, parms, handler);
                    } else {
                        final int code = responseCode;
                        // The callback may run off the UI thread, so the dialog and toast work is
                        // posted to it; the final copy of responseCode is what the inner Runnable
                        // reads.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissLoadDiaLog();
                                showToast("登录失败(" + code + ")，请重试");
                            }
                        });
                    }
                }

            });
        }
    }


    /**
     * Expects a bracketed, comma-separated list of quoted names. The _check and _zhipai flags use
     * contains on the whole string, while the three base flags need an exact element match. For
     * example, ["a","bc"] loses its first and last characters to become "a","bc", splits into "a"
     * and "bc" with their quotes, and each element then loses its outer quotes to give a and bc.
     */
    private void getPermissions(String permissions) {
        boolean app_advice =false;
        boolean app_advice_check = permissions.contains(Key.app_advice_check);
        boolean app_advice_zhipai = permissions.contains(Key.app_advice_zhipai);
        boolean app_repair =false;
        boolean app_repair_check = permissions.contains(Key.app_repair_check);
        boolean app_repair_zhipai = permissions.contains(Key.app_repair_zhipai);
        boolean app_visitor =false;
        boolean app_visitor_check = permissions.contains(Key.app_visitor_check);
        String str[] = (permissions.substring(1,
                permissions.length() - 1)).split(",");
        for (int i = 0; i < str.length; i++) {
            // Elements shorter than three characters hold no name once their quotes are stripped
            // and are skipped: an empty quoted pair, or the single empty element that "[]" splits
            // into.
            if (str[i].length()<3){
                continue;
            }
            String permission = str[i].substring(1, str[i].length() - 1);
            if (Key.app_advice.equals(permission)) {
                app_advice = true;
            }
            if (Key.app_repair.equals(permission)) {
                app_repair = true;
            }
            if (Key.app_visitor.equals(permission)) {
                app_visitor = true;
            }
            Log.d("boolean_", permission);
        }
        // Every flag is written, false ones included, so permissions dropped since the last login
        // are cleared; LocalUser(Context) reads these same keys.
        SharedPrefsUtil.putValue(mContext,Key.app_advice,app_advice);
        SharedPrefsUtil.putValue(mContext,Key.app_advice_check,app_advice_check);
        SharedPrefsUtil.putValue(mContext,Key.app_advice_zhipai,app_advice_zhipai);
        SharedPrefsUtil.putValue(mContext,Key.app_repair,app_repair);
        SharedPrefsUtil.putValue(mContext,Key.app_repair_check,app_repair_check);
        SharedPrefsUtil.putValue(mContext,Key.app_repair_zhipai,app_repair_zhipai);
        SharedPrefsUtil.putValue(mContext,Key.app_visitor,app_visitor);
        SharedPrefsUtil.putValue(mContext,Key.app_visitor_check,app_visitor_check);
    }

    /**
     * Both overrides only call BaseActivity, which keeps its analytics and push lifecycle calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
