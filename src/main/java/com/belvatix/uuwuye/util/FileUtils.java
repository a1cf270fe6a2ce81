/*
 * Splits a path string without touching the file system.
 */
package com.belvatix.uuwuye.util;

public class FileUtils {

	/**
	 * The last segment of a path or URL, e.g. "a.png" for "http://host/img/a.png".
	 */
	public static String getFileName(String path) {
		// With no '/' the whole string comes back.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
