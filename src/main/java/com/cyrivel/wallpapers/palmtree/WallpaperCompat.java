package com.cyrivel.wallpapers.palmtree;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Checks for the platform's wallpaper features.
 *
 */

public final class WallpaperCompat {

	/**
	 * Can a photo be offered to other apps with a "set as" intent? The
	 * platform's WallpaperManager, which takes it, came with API 5.
	 */
	public static boolean isSetAsIntentSupported() {
		// Compares the running API level, so this is true on every device from API 5 on.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Does the platform have a wallpaper picker? It came with API 7.
	 */
	public static boolean canOpenWallpaperPicker() {
		// ECLAIR_MR1 is API 7.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * Open the system's wallpaper picker.
	 */
	public static void openWallpaperPicker(Activity activity) {
		// Wrapped in a chooser titled with the menu's wallpaper string, so the user picks the app.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.photo_context_menu_wallpaper)));
	}
}
