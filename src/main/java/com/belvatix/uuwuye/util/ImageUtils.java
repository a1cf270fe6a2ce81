/*
 * Loads a bitmap from a file path, or writes one out with the format picked from the path's
 * ending.
 */
package com.belvatix.uuwuye.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the bitmap to path, creating its folder; ".png" files as PNG, others as JPEG.
	 */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// A bare file name has no parent, so no folder is made.
		if (dir != null && !dir.exists())
			dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The ".png" check is case-sensitive, so ".PNG" gets JPEG; PNG output ignores quality.
			bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
