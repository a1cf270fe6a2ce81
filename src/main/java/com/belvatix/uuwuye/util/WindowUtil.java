/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.belvatix.uuwuye.util;

import android.content.res.Resources;

public class WindowUtil {

	public static int dip2px(float dip) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
