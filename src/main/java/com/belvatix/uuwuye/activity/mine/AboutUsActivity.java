/*
 * Fills the about screen's title and a version line built from the app name and the package's
 * versionName.
 */
package com.belvatix.uuwuye.activity.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.BaseActivity;

/**
 * About page: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SetTitle("关于我们");
		// Stays empty if the package lookup fails, so the line then ends in a bare " V".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv_version = (TextView) findViewById(R.id.about_version);
		// A versionName of 2.8 gives the app name followed by " V2.8", which the About test
		// expects.
		tv_version.setText(getString(R.string.app_name) + " V" + version);
	}
}
