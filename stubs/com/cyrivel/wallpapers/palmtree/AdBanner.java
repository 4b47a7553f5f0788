/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no banner
 * and leaves the ad layout empty.
 */
package com.cyrivel.wallpapers.palmtree;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
