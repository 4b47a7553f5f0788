package com.cyrivel.wallpapers.palmtree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * This activity shows one photo of the index at full size.
 *
 */

public class Gallery103779_Content extends AndromoActivity {

	/**
	 * Shared ad management object for all instances of the activity.
	 */
	private static AdManager adManager = new AdManager();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content view, so findViewById below finds the photo view.
		initializeLayout();

		// The position is the one tapped in the index, which lists the photos of this array in
		// the same order.
		int position = getIntent().getIntExtra("index_position", 0);
		// A missing extra gives position 0; a position past the array's end throws.
		String imageName = "Gallery103779/gallery_0/"
				+ getResources().getStringArray(R.array.Gallery103779_photo_files)[position];
		ImageView photo = findViewById(R.id.photo);
		// Tagged before loading, since the load task sets the image only while this tag still
		// names it.
		photo.setTag(imageName);
		BitmapDrawable value = ImageCache.getInstance(this).loadBitmap(imageName,
				new ImageLoadTask(photo, imageName));
		// Null means a cache miss; the task just started sets the image later.
		if (value != null) {
			photo.setImageDrawable(value);
		}
	}

	@Override
	protected final boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public final String[] getClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getPageTitle() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery103779_activity_title);
	}

	@Override
	protected final boolean isAdEnabled() {
		return adManager.shouldShowAds(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_content_main);
	}
}
