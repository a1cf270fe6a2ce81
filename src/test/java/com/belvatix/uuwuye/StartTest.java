/*
 * Finds the activity the manifest launches for the package and checks that it is LoginActivity. It
 * then builds that class from the launch intent and checks that the sign-in form has its two text
 * fields and its button.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher, LoginActivity, with its sign-in form. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheSignInForm() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belvatix.uuwuye");
		assertEquals("com.belvatix.uuwuye.base.LoginActivity", launch.getComponent().getClassName());
		// The class is loaded by the name in the intent, so the test follows the manifest rather
		// than naming LoginActivity itself.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(start, launch).setup().get();
		assertTrue(login.findViewById(R.id.login_account) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_word) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_btn) instanceof Button);
	}
}
