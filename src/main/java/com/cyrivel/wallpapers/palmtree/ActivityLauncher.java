/*
 * Starts the activity that an intent names, from the given activity as caller.
 */
package com.cyrivel.wallpapers.palmtree;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 *
 */

public final class ActivityLauncher {

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
