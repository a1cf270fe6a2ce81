/*
 * Holds the subdirectory, appended to the external storage root, for cached image files.
 */
package com.belvatix.uuwuye.util;

public class AppConfig {
	
	public final static String BITMAP_CACHE="/UU_Drawable/";
	

}
