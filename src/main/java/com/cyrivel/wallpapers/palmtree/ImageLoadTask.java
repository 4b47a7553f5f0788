package com.cyrivel.wallpapers.palmtree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it, and shows it in its
 * view while the view's tag still names it.
 *
 */

public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String assetName;
	private final Context context;

	public ImageLoadTask(ImageView imageView, String assetName) {
		this.imageView = imageView;
		this.assetName = assetName;
		// Assets and resources come from the application context, but the task still holds the
		// view until it ends.
		this.context = imageView.getContext().getApplicationContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream in = context.getAssets().open(assetName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// Undecodable data gives null, and nothing is cached.
			if (bitmap == null)
				return null;
			BitmapDrawable value = new BitmapDrawable(context.getResources(), bitmap);
			// Cached on the background thread before the view is checked, so even a stale load
			// fills the cache.
			ImageCache.getInstance(context).addBitmap(assetName, value);
			return value;
		} catch (IOException e) {
			// A missing asset is logged and gives null; the view keeps its current image.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable value) {
		// A recycled view that was bound to another image since has another tag.
		if (value != null && assetName.equals(imageView.getTag()))
			imageView.setImageDrawable(value);
	}
}
