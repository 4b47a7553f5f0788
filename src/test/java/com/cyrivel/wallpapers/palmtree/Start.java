/*
 * Runs the gallery in Robolectric as a printed walk-through: it reports the title and thumbnail
 * colours, then plays each action from the actions property. Taps, context items and permission
 * answers are applied to the gallery, and after each one showWhatFollowed drains the started
 * activities, opens photo pages, and reads shared streams and saved files back. lastRequest
 * carries the most recent permission request from one action to the allow or deny that answers it.
 */
package com.cyrivel.wallpapers.palmtree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app's launcher activity, Gallery103779, in Robolectric, its host
 * here in place of a phone, and prints what it shows. The property "actions"
 * plays a user's steps, separated by commas: "tap N" (open the photo of cell
 * N, then press up), "wallpaper N" and "share N" (choose that item of cell N's
 * context menu), "allow" and "deny" (answer the permission request):
 * 
 * mvn test -Dtest=Start -Dactions="tap 1, wallpaper 0, allow, share 2"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private Gallery103779 gallery;
	/**
	 * The request printed last; allow and deny answer it, so a request must have been made first.
	 */
	private ShadowActivity.PermissionsRequest lastRequest;

	@Test
	public void start() throws IOException {
		gallery = Robolectric.buildActivity(Gallery103779.class).setup().get();
		// Lets queued main-looper work run before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		System.out.println("Gallery103779: " + gallery.getTitle());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("  cell " + i + ": thumbnail " + colour(thumbnail.getDrawable()));
		}

		// Without the property the text is empty, which splits into one empty action that is
		// skipped below.
		for (String action : System.getProperty("actions", "").split(",")) {
			String[] words = action.trim().split(" ");
			// Also skips blank entries, such as those left by a trailing comma.
			if (words[0].isEmpty())
				continue;
			System.out.println("> " + action.trim());
			if (words[0].equals("tap")) {
				grid.getChildAt(Integer.parseInt(words[1])).performClick();
			} else if (words[0].equals("wallpaper") || words[0].equals("share")) {
				// Reuses the test helper to pick the item of the named group from cell N's context
				// menu.
				gallery.onContextItemSelected(Gallery103779Test.contextItem(gallery, Integer.parseInt(words[1]),
						words[0].equals("share") ? Gallery103779.ITEM_TYPE_SHARE : Gallery103779.ITEM_TYPE_WALLPAPER));
			} else if (words[0].equals("allow") || words[0].equals("deny")) {
				int result = PackageManager.PERMISSION_DENIED;
				if (words[0].equals("allow")) {
					// Allow also grants the asked permissions to the application, so later checks
					// find them held; deny only reports a denial.
					shadowOf(gallery.getApplication()).grantPermissions(lastRequest.requestedPermissions);
					result = PackageManager.PERMISSION_GRANTED;
				}
				// The answer goes back with the request code and permissions of the last request.
				gallery.onRequestPermissionsResult(lastRequest.requestCode, lastRequest.requestedPermissions,
						new int[] { result });
			} else {
				throw new IllegalArgumentException("unknown action: " + action);
			}
			// Work posted by the action, such as image results or dialog clicks, runs before its
			// effects are printed.
			shadowOf(Looper.getMainLooper()).idle();
			showWhatFollowed();
		}
	}

	private void showWhatFollowed() throws IOException {
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// The shadow keeps returning the same last request, so comparing it with lastRequest
		// prints each request once.
		if (request != null && request != lastRequest) {
			lastRequest = request;
			System.out.println("  asks for " + Arrays.toString(request.requestedPermissions)
					+ ", request code " + request.requestCode);
		}
		// Each getNextStartedActivity call removes one intent, so the loop empties the list.
		for (Intent intent; (intent = shadowOf(gallery).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
				Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("  starts a chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for "
						+ chosen.getAction() + " " + chosen.getType() + " " + chosen.getData());
				// Only a share carries a stream; it is read through the resolver and matched to a
				// photo.
				Uri stream = chosen.getParcelableExtra(Intent.EXTRA_STREAM);
				if (stream != null) {
					try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
						System.out.println("    stream " + stream + " reads " + photo(ByteStreams.toByteArray(in)));
					}
				}
			} else if (intent.getComponent() != null) {
				Gallery103779_Content content = Robolectric.buildActivity(Gallery103779_Content.class, intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				ImageView photo = content.findViewById(R.id.photo);
				System.out.println("  opens Gallery103779_Content: " + content.getTitle() + ", up button "
						+ ((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0)
						+ ", photo " + photo.getDrawable().getIntrinsicWidth() + "x"
						+ photo.getDrawable().getIntrinsicHeight() + " " + colour(photo.getDrawable()));
				// Presses up, as the tap action promises.
				content.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
				System.out.println("  up: " + (content.isFinishing() ? "back to the index" : "stays"));
			}
		}
		// Every file saved so far is listed after each action; listFiles returns null while the
		// folder does not exist.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Palm Tree Wallpapers").listFiles();
		for (File file : saved == null ? new File[0] : saved) {
			System.out.println("  saved " + file.getName() + ": " + photo(Files.readAllBytes(file.toPath())));
		}
	}

	/** Which photo these bytes are. */
	private String photo(byte[] bytes) throws IOException {
		// Compares the bytes with each asset in photo_files order, so the number printed is the
		// cell position.
		String[] photoFiles = gallery.getResources().getStringArray(R.array.Gallery103779_photo_files);
		for (int i = 0; i < photoFiles.length; i++) {
			try (InputStream in = gallery.getAssets().open("Gallery103779/gallery_0/" + photoFiles[i])) {
				if (Arrays.equals(bytes, ByteStreams.toByteArray(in)))
					return "the bytes of photo " + i + " (" + photoFiles[i] + ")";
			}
		}
		return bytes.length + " bytes of no photo";
	}

	private static String colour(Drawable drawable) {
		// An image view with no drawable, or one that is not a bitmap, reports not loaded.
		if (!(drawable instanceof BitmapDrawable))
			return "not loaded";
		// Alpha is masked off so the colour prints as six hex digits.
		return String.format("#%06X", ((BitmapDrawable) drawable).getBitmap().getPixel(8, 8) & 0xFFFFFF);
	}
}
