/*
 * Base for the app's Robolectric tests. Each test gets a new StubServer on a free port, with the
 * client's base and update URLs pointed at it and the static flags reset. The helpers drive
 * screens through their views and pump the main looper while requests run on other threads. They
 * also read the server's state directly over HTTP to check what the app changed.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.LoginActivity;
import com.belvatix.uuwuye.base.MainActivity;
import com.belvatix.uuwuye.http.ConnectionChangeReceiver;
import com.belvatix.uuwuye.http.NetRestClient;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

/** Runs each test against a fresh replacement server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port.
		server = StubServer.start(0);
		NetRestClient.BASE_URL = server.getUrl();
		NetRestClient.Up_URL = server.getUrl();
		// Static fields outlive a test, so an offline flag or version left behind would carry into
		// the next test.
		ConnectionChangeReceiver.connectionFla = true;
		Base.VER = 28;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An address on this machine where nothing listens. */
	static String nowhere() throws Exception {
		// The port was free a moment ago and is closed again, so a connection there is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		return "http://127.0.0.1:" + closed.getLocalPort();
	}

	/** Idles the main looper until cond holds, while the app's requests run. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// Up to 500 rounds of 20 ms, about ten seconds. Idling first lets replies posted to the
		// main thread run before cond is checked.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Idles the main looper for half a second, for answers whose arrival shows nowhere. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens LoginActivity, fills its form and taps the login button. */
	protected static LoginActivity submitSignIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_word)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Signs in through LoginActivity's form, then opens the home screen that reads the kept user. */
	protected void signIn(String account, String password) throws Exception {
		final LoginActivity login = submitSignIn(account, password);
		// The login screen finishing shows that the sign-in reply has arrived. Its started intent
		// is taken off here, so a test's next nextStarted call sees only its own.
		waitFor(() -> login.isFinishing());
		nextStarted(login);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	protected static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview_repair));
	}

	/** Hands the screen's WebViewClient a link, as a tap on the page would. */
	protected static void follow(Activity activity, String link) {
		WebView webView = activity.findViewById(R.id.webview_repair);
		// Calls the client's shouldOverrideUrlLoading directly; no page is loaded first.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
	}

	protected static String textOf(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The body the server answers for path and query, read straight, not through the app. */
	protected String read(String pathAndQuery) throws Exception {
		InputStream in = new URL(server.getUrl() + pathAndQuery).openStream();
		// The \A delimiter makes the whole body a single token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** What the server now answers for path, asked with the signed-in user's token. */
	protected JSONObject get(String path) throws Exception {
		// Adds the token as the first query parameter, so path must carry no query of its own.
		return new JSONObject(read(path + "?access-token=" + Base.LocalUser.getLgcode()));
	}
}
