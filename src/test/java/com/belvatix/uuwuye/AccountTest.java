/*
 * Drives the account screens through their real views against the StubServer that AppTest starts,
 * asserting on toasts, popups, started intents and saved preferences. The tests change static
 * client state such as Base.VER, Up_URL, the user's token and the connection flag. AppTest resets
 * all of these except the token before each test.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.uuwuye.activity.mine.AboutUsActivity;
import com.belvatix.uuwuye.activity.mine.ChangeWord;
import com.belvatix.uuwuye.activity.mine.MineActivity;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.LoginActivity;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.ConnectionChangeReceiver;
import com.belvatix.uuwuye.http.NetRestClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import belvatix.tenement.model.Key;

/** Mine, changing the password, About, and going offline. */
public class AccountTest extends AppTest {

	@Test
	public void mineShowsTheUserChecksUpdatesAndSignsOut() throws Exception {
		// The asserted outcomes require the server's answer to treat VER 29 as current and 28 as
		// outdated.
		Base.VER = 29;
		signIn("zhangsan", "123456");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("张三", textOf(mine, R.id.mine_name));
		assertEquals("账号:zhangsan", textOf(mine, R.id.mine_account));
		mine.findViewById(R.id.mine_btn_updateVer).performClick();
		waitFor(() -> "该版本已为最新".equals(toast()));
		Base.VER = 28;
		mine.findViewById(R.id.mine_btn_updateVer).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("1. 修复报修列表翻页问题 2. 新增访客审核",
				((TextView) popup().getContentView().findViewById(R.id.up_content)).getText().toString());
		// Choosing "next time" only dismisses the popup.
		popup().getContentView().findViewById(R.id.up_next).performClick();
		assertFalse(popup().isShowing());
		// With the update check aimed at a port where nothing listens, the failure must still
		// close the progress dialog.
		NetRestClient.Up_URL = nowhere();
		mine.findViewById(R.id.mine_btn_updateVer).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		mine.findViewById(R.id.mine_btn_aboutUs).performClick();
		assertEquals(AboutUsActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
		mine.findViewById(R.id.mine_btn_changeWord).performClick();
		assertEquals(ChangeWord.class.getName(), nextStarted(mine).getComponent().getClassName());
		mine.findViewById(R.id.mine_btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
		assertFalse(SharedPrefsUtil.getValue(mine, Key.PASSWORD, false));
		assertEquals("", SharedPrefsUtil.getValue(mine, Key.OBJECTNAME, ""));
		assertTrue(mine.isFinishing());
	}

	/**
	 * Opens a fresh ChangeWord screen, fills the old, new and repeated fields, and submits; every
	 * call makes a separate activity.
	 */
	private static ChangeWord change(String old, String fresh, String again) {
		ChangeWord screen = Robolectric.buildActivity(ChangeWord.class).setup().get();
		((EditText) screen.findViewById(R.id.input_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.input_newspwd)).setText(fresh);
		((EditText) screen.findViewById(R.id.input_newspwd_again)).setText(again);
		screen.findViewById(R.id.done_btn).performClick();
		return screen;
	}

	@Test
	public void changeWordChecksItsFieldsAndChangesThePassword() throws Exception {
		Base.VER = 29;
		signIn("zhangsan", "123456");
		change("", "abc", "abc");
		// The three field checks are asserted without waiting, so they must answer before any
		// request goes out.
		assertEquals("请输入原密码", toast());
		change("123456", "", "");
		assertEquals("请输入新密码", toast());
		change("123456", "abc", "abd");
		assertEquals("两次输入的新密码不一致", toast());
		ChangeWord wrong = change("000000", "abc", "abc");
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(wrong.isFinishing());
		// An unknown token must be refused, closing the dialog and leaving the screen open. The
		// real token is restored before the successful change.
		String token = Base.LocalUser.getLgcode();
		Base.LocalUser.setLgcode("expired");
		ChangeWord refused = change("123456", "abc", "abc");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(refused.isFinishing());
		Base.LocalUser.setLgcode(token);
		ChangeWord right = change("123456", "abc", "abc");
		waitFor(() -> right.isFinishing());
		assertEquals("密码修改成功", toast());
		// Afterwards the new password signs in and the old one is rejected.
		signIn("zhangsan", "abc");
		submitSignIn("zhangsan", "123456");
		waitFor(() -> "账号或密码错误".equals(toast()));
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() {
		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", textOf(about, R.id.title));
		assertEquals("物业员工端 V2.8", textOf(about, R.id.about_version));
	}

	/**
	 * Sets the active network seen by the ConnectivityManager shadow and broadcasts the change. It
	 * then idles the main looper so the receiver has run before the caller checks the flag.
	 */
	private static void network(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineRequestsAreNotSent() throws Exception {
		Base.VER = 29;
		signIn("zhangsan", "123456");
		network(null);
		assertFalse(ConnectionChangeReceiver.connectionFla);
		// Offline, the request is never sent: the no-network toast appears at once, and half a
		// second later the screen is still open.
		ChangeWord offline = change("123456", "abc", "abc");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_netword), toast());
		settle();
		assertFalse(offline.isFinishing());

		// A connected Wi-Fi network sets the flag again, and the same change then succeeds.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ConnectionChangeReceiver.connectionFla);
		ChangeWord online = change("123456", "abc", "abc");
		waitFor(() -> online.isFinishing());
	}
}
