/*
 * Stand-in for the ad service, which is not rebuilt here. This app's ad
 * network is "none", so it shows no ads.
 */
package com.cyrivel.wallpapers.palmtree;

import android.content.Context;

public class AdManager {

	public boolean shouldShowAds(Context context, String network) {
		return false;
	}
}
