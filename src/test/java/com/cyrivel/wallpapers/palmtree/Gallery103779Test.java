/*
 * Drives the launcher gallery and its photo page in Robolectric and checks what a user sees: the
 * thumbnail grid, opening a photo and going back, each cell's context menu, saving a photo as
 * wallpaper under the storage permission and the media store, and sharing a photo by content uri.
 * launch() runs before each test; it clears the image cache and makes load tasks run at once, so
 * idling the main looper delivers the images. Photos are told apart by the colour of one pixel,
 * and saved or shared files by comparing their bytes with the assets.
 */
package com.cyrivel.wallpapers.palmtree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery103779Test {

	/**
	 * The one permission the wallpaper path asks for; tests grant it, compare requests with it and
	 * pass it back in permission results.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/** The placeholder colours of the three photos, as drawn into src/main/assets. */
	private static final int[] COLOURS = { 0x2E7D32, 0x1565C0, 0xEF6C00 };

	private Gallery103779 activity;

	@Before
	public void launch() throws ReflectiveOperationException {
		// Each test starts as a new process would, with an empty image cache.
		Field cache = ImageCache.class.getDeclaredField("instance");
		// The field is private, so reflection must lift the access check before it can be written.
		cache.setAccessible(true);
		// A null receiver is used because the field is static.
		cache.set(null, null);
		// Load tasks run at once; their results still reach the views through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() takes the activity through create, start and resume, so its grid exists when the
		// test starts.
		activity = Robolectric.buildActivity(Gallery103779.class).setup().get();
		// Without this idle the thumbnails would still be empty when a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void indexShowsOneThumbnailPerPhotoUnderTheTitle() {
		// The gallery's title comes from the same string resource that the photo page shows as its
		// action bar title.
		assertEquals(activity.getString(R.string.Gallery103779_activity_title), activity.getTitle());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// getChildCount counts laid-out cells, so this expects every indexed photo to have a cell
		// on screen.
		assertEquals(activity.getResources().getStringArray(R.array.Gallery103779_photo_index_files).length,
				grid.getChildCount());
		// Cell i must show photo i, in the order of COLOURS.
		for (int i = 0; i < COLOURS.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertColour(COLOURS[i], thumbnail.getDrawable());
		}
	}

	@Test
	public void tappingACellOpensItsPhotoAndUpGoesBack() {
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Cell 1 is the second photo, so the intent must carry position 1.
		grid.getChildAt(1).performClick();
		// The click only records the started intent; the photo page is built from it by hand
		// below.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery103779_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));

		// Building the page with the recorded intent passes position 1 into its onCreate, which
		// loads the second entry of photo_files.
		Gallery103779_Content content = Robolectric.buildActivity(Gallery103779_Content.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The photo arrives from its load task, so it is read only after the looper has run
		// onPostExecute.
		assertColour(COLOURS[1], ((ImageView) content.findViewById(R.id.photo)).getDrawable());
		// The up flag is set because the photo page's shouldShowBackButton returns true.
		assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The home item must be consumed and must finish the page, which returns the user to the
		// grid.
		assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(content.isFinishing());
	}

	@Test
	public void contextMenuOffersWallpaperAndShareForTheCell() {
		// Cell 2 is the third cell; the two items are told apart by group, while both carry the
		// cell position as their id.
		ContextMenuBuilder menu = contextMenu(activity, 2);
		assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		assertEquals(Gallery103779.ITEM_TYPE_WALLPAPER, menu.getItem(0).getGroupId());
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
		assertEquals(Gallery103779.ITEM_TYPE_SHARE, menu.getItem(1).getGroupId());
		assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());
	}

	@Test
	public void setAsWallpaperSavesThePhotoAndStartsTheSetAsChooser() throws IOException {
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);

		// With the permission already granted, the item saves and offers the photo at once and
		// reports itself handled.
		assertTrue(activity.onContextItemSelected(contextItem(activity, 0, Gallery103779.ITEM_TYPE_WALLPAPER)));
		// Cell 0 maps to palm_1.jpg, and the copy must match that asset byte for byte.
		File saved = savedWallpaper("wallpaper.jpg");
		assertArrayEquals(asset("palm_1.jpg"), Files.readAllBytes(saved.toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// With no existing media store row for the file, exactly one row is inserted, pointing at
		// the saved path.
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		assertEquals(saved.getAbsolutePath(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

		Intent attach = chosen(Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", attach.getType());
		// The attached data is the new media store row, a uri under the external images table.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

		// A second save while wallpaper.jpg exists must take the next free name, wallpaper1.jpg,
		// rather than overwrite it.
		activity.onContextItemSelected(contextItem(activity, 1, Gallery103779.ITEM_TYPE_WALLPAPER));
		assertArrayEquals(asset("palm_2.jpg"), Files.readAllBytes(savedWallpaper("wallpaper1.jpg").toPath()));
		// The second save must also start a chooser, which chosen consumes.
		chosen(Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void wallpaperReusesTheIndexedRowAndClosesItsCursor() {
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		// The shadow resolver answers the image query with _ID 7, as if the saved file were
		// already indexed.
		RoboCursor indexed = indexedRow(7);
		activity.onContextItemSelected(contextItem(activity, 0, Gallery103779.ITEM_TYPE_WALLPAPER));
		// The existing row is attached, so its uri ends in 7 and nothing is inserted.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
				chosen(Intent.ACTION_ATTACH_DATA).getData());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		// The query's cursor must be closed once its id is read.
		assertTrue(indexed.isClosed());
	}

	@Test
	public void failedCopyIsReportedAndNotOffered() throws IOException {
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		// A file where the folder should be, so that the copy cannot be written; the index still
		// has a row for a wallpaper.jpg that was deleted.
		File folder = savedWallpaper("");
		// The parent folder must exist before the folder's own path can be created as an ordinary
		// file.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		// This leftover row must not be offered when the copy fails.
		indexedRow(7);
		activity.onContextItemSelected(contextItem(activity, 0, Gallery103779.ITEM_TYPE_WALLPAPER));
		// Neither a chooser nor any other activity may be started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperWaitsForTheStoragePermission() throws IOException {
		// Nothing was granted, so selecting the item asks for the permission instead of saving.
		activity.onContextItemSelected(contextItem(activity, 1, Gallery103779.ITEM_TYPE_WALLPAPER));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 2 is the code whose results the gallery handles below.
		assertEquals(2, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertFalse(savedWallpaper("wallpaper.jpg").exists());
		// Drops any intents started so far, so the later null check sees only what the answers
		// start.
		shadowOf(activity).clearNextStartedActivities();

		// A denial, and an empty result array as the platform sends for a cancelled request, must
		// both leave nothing saved and nothing started.
		activity.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(2, PERMISSIONS, new int[0]);
		assertFalse(savedWallpaper("wallpaper.jpg").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Only a grant in the results resumes the pending save, and it is still for cell 1, so
		// palm_2.jpg is written as wallpaper.jpg.
		activity.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset("palm_2.jpg"), Files.readAllBytes(savedWallpaper("wallpaper.jpg").toPath()));
	}

	@Test
	public void rationaleDialogAsksForThePermission() {
		// When a rationale should be shown, the gallery explains first and does not request yet.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
		activity.onContextItemSelected(contextItem(activity, 0, Gallery103779.ITEM_TYPE_WALLPAPER));
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// The title is read from the appcompat alert title view, since the dialog has no getter
		// for it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
		assertEquals(activity.getString(R.string.file_save_permission_request), title.getText().toString());
		// Pressing the positive button is what issues the request.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button click reaches its listener through a message on the main looper, so
		// the looper must run first.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void itemWithoutPositionIsPassedUp() {
		// The item has the wallpaper group but id -1, which no cell has, so the gallery must
		// return false and ask for nothing.
		RoboMenuItem item = new RoboMenuItem(-1);
		item.setGroupId(Gallery103779.ITEM_TYPE_WALLPAPER);
		assertFalse(activity.onContextItemSelected(item));
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void shareServesThePhotoThroughTheAssetProvider() throws IOException {
		// Sharing needs no permission, so the item is handled at once.
		assertTrue(activity.onContextItemSelected(contextItem(activity, 2, Gallery103779.ITEM_TYPE_SHARE)));
		Intent send = chosen(Intent.ACTION_SEND);
		assertEquals("image/jpeg", send.getType());
		// The stream uri is opened through the content resolver and must read the palm_3.jpg asset
		// of cell 2.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset("palm_3.jpg"), ByteStreams.toByteArray(in));
		}
	}

	/** The context menu of a cell, built as a long press on it builds it. */
	static ContextMenuBuilder contextMenu(Gallery103779 activity, int cell) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(cell).createContextMenu(menu);
		return menu;
	}

	/**
	 * Finds the item of one group in a cell's context menu; Start calls it too, so it is not
	 * private.
	 */
	static MenuItem contextItem(Gallery103779 activity, int cell, int group) {
		ContextMenuBuilder menu = contextMenu(activity, cell);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group)
				return menu.getItem(i);
		}
		// A menu without that group fails the calling test instead of returning null.
		throw new AssertionError("no item of group " + group);
	}

	/** The intent that the last started chooser wraps, which must have the given action. */
	private Intent chosen(String action) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// started activity in turn.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the wrapped intent in EXTRA_INTENT.
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		return intent;
	}

	/** Makes the media store answer every image query with one row of the given _ID. */
	private RoboCursor indexedRow(int id) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		cursor.setResults(new Object[][] { { id } });
		// Queries on the external images uri now get this cursor, so a test can later check that
		// it was closed.
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
		return cursor;
	}

	/**
	 * With an empty name the result is the app's folder itself.
	 */
	private static File savedWallpaper(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Palm Tree Wallpapers/" + name);
	}

	private byte[] asset(String name) throws IOException {
		// Photos live under Gallery103779/gallery_0/, the same prefix the photo page loads from.
		try (InputStream in = activity.getAssets().open("Gallery103779/gallery_0/" + name)) {
			return ByteStreams.toByteArray(in);
		}
	}

	private static void assertColour(int expected, Drawable drawable) {
		// The pixel at (8, 8) is taken as the photo's colour.
		int actual = ((BitmapDrawable) drawable).getBitmap().getPixel(8, 8);
		// Shifts 0, 8 and 16 pick the blue, green and red bytes; alpha is ignored.
		for (int shift = 0; shift <= 16; shift += 8) {
			// Each channel may differ by up to 8 to allow for lossy decoding; e.g. an expected
			// channel of 100 read as 106 differs by -6 and passes, while 110 fails.
			int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
			assertTrue(String.format("colour %06X, expected %06X", actual & 0xFFFFFF, expected),
					Math.abs(difference) <= 8);
		}
	}
}
