package com.cyrivel.wallpapers.palmtree;

/**
 * Build-time settings of the app.
 *
 */

public final class AppConfig {

	/**
	 * Is this the Google Play build? It is not.
	 */
	public static boolean isGooglePlayBuild() {
		// Fixed at false; nothing is checked at runtime.
		return false;
	}
}
