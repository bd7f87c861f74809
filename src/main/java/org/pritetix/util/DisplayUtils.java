/*
 * Reads and writes one int preference and reads the current configuration's orientation. Nothing
 * is cached, so each call sees the latest value.
 */
package org.pritetix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

/**
 * The user's article text size (default SharedPreferences) and the screen orientation.
 */
public class DisplayUtils {

	public static final String PREF_FONT_SIZE = "pref_article_font_size";
	public static final int DEFAULT_FONT_SIZE = 16;

	public static int getFontSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_FONT_SIZE, DEFAULT_FONT_SIZE);
	}

	public static void setFontSize(Context context, int size) {
		// apply writes to disk in the background, but later reads in this process already see the
		// new size.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_FONT_SIZE, size).apply();
	}

	public static boolean isDisplayModePortrait(Context context) {
		// Anything not landscape, an undefined orientation included, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
}
