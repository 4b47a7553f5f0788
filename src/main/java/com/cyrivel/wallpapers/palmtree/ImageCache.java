package com.cyrivel.wallpapers.palmtree;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The process's cache of decoded images, by asset name.
 *
 */

public final class ImageCache {

	private static ImageCache instance = null;

	/**
	 * The cached images, sized in kilobytes to an eighth of the heap.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String name, BitmapDrawable drawable) {
			// Measured in kilobytes to match the limit; for example, a 1000x1000 ARGB_8888 bitmap
			// counts 4000000 / 1024 = 3906.
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	/**
	 * The context is not used; one cache serves the whole process.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	/**
	 * Return the cached image, or start the task that loads it and return
	 * null.
	 * 
	 * @param name The asset name of the image.
	 * @param task The task that loads it.
	 */
	public BitmapDrawable loadBitmap(String name, ImageLoadTask task) {
		BitmapDrawable value = cache.get(name);
		// Every miss starts the task, even while another load of the same name is still running.
		if (value == null)
			task.execute();
		return value;
	}

	void addBitmap(String name, BitmapDrawable value) {
		cache.put(name, value);
	}
}
