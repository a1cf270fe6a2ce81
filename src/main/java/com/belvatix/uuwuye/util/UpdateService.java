/*
 * Runs each download on its own thread, then posts the result to a Handler made on the main
 * thread, where onStartCommand runs. Installing and stopping therefore happen back on that thread.
 * A failed download skips the installer but still stops this start.
 */
package com.belvatix.uuwuye.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK whose address is the intent's action, then hands the file to the installer.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getAction();
		final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				FileUtils.getFileName(url));
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = download(url, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done)
							install(apk);
						// stopSelf(startId) leaves the service running if a newer start has
						// arrived since.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// A killed service is not restarted to redeliver this intent.
		return START_NOT_STICKY;
	}

	private boolean download(String url, File apk) {
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only connecting is capped at ten seconds; reads keep the default timeout.
			conn.setConnectTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			Log.e("UpdateService", "download failed: " + url, e);
			return false;
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because a Service context has no task for the installer activity to join.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
