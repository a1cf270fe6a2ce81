/*
 * Drives LoginActivity through Robolectric against the server. On opening, the activity asks for
 * the latest build and shows an update popup when that build is newer than Base.VER. If a user is
 * already signed in, it then goes on to MainActivity. Tests that must see no popup set Base.VER to
 * 29, the served build, before opening. signIn leaves a stored user that later openings find.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.LocalUser;
import com.belvatix.uuwuye.base.LoginActivity;
import com.belvatix.uuwuye.base.MainActivity;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import belvatix.tenement.model.Key;

/** Opening the app with its update check, signing in, and the update download. */
public class SignInTest extends AppTest {

	/**
	 * popup() gives the latest popup, so waiting for a different one, or for the activity to
	 * finish, shows that the update check has answered either way.
	 */
	private static LoginActivity open() throws Exception {
		PopupWindow before = popup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> popup() != before || login.isFinishing());
		return login;
	}

	@Test
	public void newerBuildShowsChangelogAndUpdateNowStartsTheDownload() throws Exception {
		LoginActivity login = open();
		TextView changelog = popup().getContentView().findViewById(R.id.up_content);
		assertEquals("1. 修复报修列表翻页问题 2. 新增访客审核", changelog.getText().toString());
		popup().getContentView().findViewById(R.id.up_immediately).performClick();
		Intent download = shadowOf(login).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// The APK address travels in the intent's action, not in an extra.
		assertEquals(server.getUrl() + "/files/uuwuye-29.apk", download.getAction());
		assertFalse(popup().isShowing());
	}

	@Test
	public void laterClosesThePopupAndSkipIsRemembered() throws Exception {
		// The user is signed in first so that leaving the popup leads on to MainActivity.
		signIn("zhangsan", "123456");
		LoginActivity login = open();
		popup().getContentView().findViewById(R.id.up_next).performClick();
		assertFalse(popup().isShowing());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		login = open();
		popup().getContentView().findViewById(R.id.up_wait).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// After up_wait, the next opening makes no new popup (the latest is still the old one) and
		// goes straight home, so the skip is kept across openings.
		PopupWindow skipped = popup();
		login = open();
		assertTrue(skipped == popup());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void withNoNewerBuildASignedInUserGoesHome() throws Exception {
		// 29 matches the served build, so no popup appears.
		Base.VER = 29;
		signIn("zhangsan", "123456");
		LoginActivity login = open();
		assertNull(popup());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// With the update address unreachable the check fails, the latest dialog closes and the
		// user still goes home.
		NetRestClient.Up_URL = nowhere();
		login = open();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void signingInKeepsTheUser() throws Exception {
		Base.VER = 29;
		signIn("zhangsan", "123456");
		assertEquals("张三", Base.LocalUser.getUname());
		assertEquals("zhangsan", LocalUser.getAccount());
		assertEquals(32, Base.LocalUser.getLgcode().length());
		assertEquals(1, Base.LocalUser.getStaffid());
		assertEquals("1001", Base.LocalUser.getUid());
		assertTrue(LocalUser.app_repair && LocalUser.app_repair_zhipai && LocalUser.app_visitor_check);
		// a user with two permissions replaces all of the last user's
		submitSignIn("lisi", "654321");
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> "李四".equals(SharedPrefsUtil.getValue(app, Key.OBJECTNAME, "")));
		assertTrue(SharedPrefsUtil.getValue(app, Key.app_repair_check, false));
		// With true as the default, these pass only if false was stored, so the old user's grants
		// were overwritten rather than left behind.
		assertFalse(SharedPrefsUtil.getValue(app, Key.app_repair, true) || SharedPrefsUtil.getValue(app, Key.app_visitor_check, true));
	}

	@Test
	public void signInErrorsShowTheirMessageAndStay() throws Exception {
		Base.VER = 29;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = login.findViewById(R.id.login_account);
		EditText password = login.findViewById(R.id.login_word);
		login.findViewById(R.id.login_btn).performClick();
		// An empty account, then an empty password, each shows its toast at once, before any
		// request.
		assertEquals("请输入账号", toast());
		account.setText("zhangsan");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能为空", toast());
		password.setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password comes back from the server as a toast, and the form stays open.
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		NetRestClient.BASE_URL = nowhere();
		login.findViewById(R.id.login_btn).performClick();
		// An unreachable server closes the waiting dialog without leaving the form.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void updateServiceDownloadsTheApkAndStartsTheInstaller() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		start.setAction(server.getUrl() + "/files/uuwuye-29.apk");
		// startCommand(0, 1) passes no flags and start id 1, which begins the download.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The finished file goes to the package installer through an ACTION_VIEW intent with the
		// APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("uuwuye-29.apk", apk.getName());
		// The file must hold exactly the bytes the server sent for that path.
		assertEquals("placeholder APK /files/uuwuye-29.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
