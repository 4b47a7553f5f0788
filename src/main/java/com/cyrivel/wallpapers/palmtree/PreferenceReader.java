package com.cyrivel.wallpapers.palmtree;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's saved settings.
 *
 */

public final class PreferenceReader {

	/**
	 * The saved index of the current photo.
	 */
	public static int getCurrentIndex(Context context) {
		// Uses the default shared preferences; gives 0 when nothing has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("current_index", 0);
	}
}
