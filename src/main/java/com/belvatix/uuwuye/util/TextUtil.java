/*
 * Normalises server text for display.
 */
package com.belvatix.uuwuye.util;

public class TextUtil {

	/**
	 * A missing value, null or the text "null" the server sends for it, shows as empty.
	 */
	public static String formatNull(String str) {
		// Only lowercase "null" matches; "NULL" passes through unchanged.
		if (str == null || "null".equals(str))
			return "";
		return str;
	}
}
