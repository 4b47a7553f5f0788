package com.cyrivel.wallpapers.palmtree;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is the main activity showing an index of the photos available in an
 * array and allows you to view a photo or save it as a wallpaper.
 *
 */

public class Gallery103779 extends AndromoActivity implements ItemClickListener {

	/**
	 * Context menu group for setting a photo as wallpaper.
	 */
	static final int ITEM_TYPE_WALLPAPER = 1;
	/**
	 * Context menu group for sharing a photo.
	 */
	static final int ITEM_TYPE_SHARE = 3;
	/**
	 * Request code used when asking for permission to save a file for use as
	 * a wallpaper.
	 */
	private static final int PERMISSION_REQUEST_SAVE_FILE_FOR_WALLPAPER = 2;

	/**
	 * The photo file list adapter, responsible for loading the images into
	 * views.
	 */
	protected GalleryAdapter adapter;
	/**
	 * The RecyclerView used to show the list of thumbnails.
	 */
	protected RecyclerView recyclerView;
	/**
	 * The LayoutManager for use with this view.
	 */
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Indicate the request code that we use when seeking permission to save a
	 * file to external storage.
	 */
	int permissionRequestCode;
	/**
	 * Are we allowed to attempt to use the wallpaper API? This is a build-time
	 * feature flag.
	 */
	private static boolean canUseWallpaperApi = !AppConfig.isGooglePlayBuild();
	/**
	 * Allow the sharing functionality to be turned on or off.
	 */
	private static boolean canShare = true;
	/**
	 * Holds the current page index.
	 */
	int currentIndex = -1;
	/**
	 * Holds the position of the last index.
	 */
	private int lastIndex = -1;
	/**
	 * Holds the currently selected photo.
	 */
	private int selectedPosition;
	/**
	 * Set while a wallpaper is being applied, so that the receiver can confirm
	 * it to the user.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Our broadcast receiver.
	 */
	private final BroadcastReceiver setWallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * The thumbnail size we are using.
	 */
	private int thumbSize = 0;
	/**
	 * The number of columns we are displaying for the grid view.
	 */
	private int columnCount = 0;
	/**
	 * The current layout mode (0 = list, 1 = grid).
	 */
	private int layoutMode = 1;
	/**
	 * Shared ad management object for all instances of the activity.
	 */
	private static AdManager adManager = new AdManager();

	/**
	 * A custom adapter that will display a grid of thumbnails displaying the
	 * available images.
	 */
	public final static class GalleryAdapter extends RecyclerView.Adapter {

		/**
		 * The thumbnail size we are using.
		 */
		private int thumbSize = 0;
		private final LayoutInflater inflater;

		int photoFilesResId = R.array.Gallery103779_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private ImageCache imageLoader = null;
		private ItemClickListener clickListener;

		/**
		 * Construct the adapter for the specified context.
		 * 
		 * @param context
		 */
		public GalleryAdapter(Context context, int thumbSize,
				ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
				return;
			}
			// Thumbnails are loaded from the assets folder by name. The name is stored as the
			// view's tag so the async ImageLoadTask can check whether a recycled view still wants
			// this image.
			String imageName = "Gallery103779/gallery_0/"
					+ photoFiles[position];
			ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, imageName);
			thumbnailHolder.thumbnail.setTag(imageName);

			BitmapDrawable value = imageLoader.loadBitmap(imageName, loadTask);
			// On a cache hit the image is set at once and the tag is cleared, so any pending load
			// task will not overwrite it.
			if (value != null) {
				thumbnailHolder.thumbnail.setImageDrawable(value);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}

		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener itemClickListener;

			public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
				super(itemView);
				itemClickListener = clickListener;
				itemView.setOnClickListener(this);
				// The context menu is attached only if at least one of its actions is enabled, so
				// the menu is never empty.
				if (Gallery103779.canUseWallpaperApi || Gallery103779.canShare)
					itemView.setOnCreateContextMenuListener(this);

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (itemClickListener == null)
					return;

				// getAdapterPosition() can be NO_POSITION (-1) during layout changes. The position
				// is passed on unchecked.
				itemClickListener.onItemClick(getAdapterPosition());
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (canUseWallpaperApi) {
					// The adapter position becomes the menu item id, and the group id marks the
					// action; onContextItemSelected reads both back. If either id is changed here,
					// it must be changed there too.
					menu.add(ITEM_TYPE_WALLPAPER, position, 0,
							R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(ITEM_TYPE_SHARE, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Copy an asset file to the device's gallery directory and return a file Uri pointing to it.
	 * 
	 * @param position The index of the asset file.
	 * 
	 * @return The Uri of the new file.
	 */
	private Uri copyAssetToGallery(int position, boolean setAsWallpaper) {
		// The photo is written to public Pictures storage. This needs the WRITE_EXTERNAL_STORAGE
		// permission that onContextItemSelected requests before it reaches this point.
		String assetFileName = getPhotoPath(position);
		if (assetFileName == "") {
			return null;
		}
		
		Uri assetFileUri = Uri.parse(assetFileName);
		if (assetFileUri == null) {
			return null;
		}

		String baseName = assetFileUri.getLastPathSegment();
		String targetName = baseName;
		// The extension includes the dot, for example ".jpg" from "palm.jpg". A base name with no
		// dot would make lastIndexOf return -1, and substring would then throw.
		String targetExt = baseName.substring(baseName.lastIndexOf("."));
		File targetFile = null;
		File destinationFile;
		Uri destinationUri = null;
		File picturesDirectory;
		String picturesPath, tryPath;

		if (setAsWallpaper) {
			targetName = "wallpaper";
			if (baseName != null && !"".equals(baseName)) {
				targetExt = baseName.substring(baseName.lastIndexOf("."));
			} else {
				targetExt = ".jpg";
			}
		} else if (baseName == null || "".equals(baseName)) {
			targetName = "image";
			targetExt = ".jpg";
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator + "Palm Tree Wallpapers");
		else
			picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
				+ File.separator + "Palm Tree Wallpapers");
		
		if (!picturesDirectory.exists())
			picturesDirectory.mkdirs();
		
		picturesPath = picturesDirectory.getAbsolutePath();
		if (picturesPath != null) {
			tryPath = uniqueFilePath(picturesPath, targetName, targetExt);
			if (tryPath != null) {
				destinationUri = Uri.parse(tryPath);
				if (destinationUri != null) {
					destinationFile = new File(destinationUri.getPath());
					if (destinationFile != null) {
						targetFile = destinationFile;
					}
				}
			}
		}
		
		if (targetFile != null) {
			try {
				copyStream(getResources().getAssets().openFd(assetFileName), targetFile);
				// The media scanner is told about the new file so that it appears in gallery apps.
				// If the copy throws, the partial file is deleted and null is returned.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
			} catch (IOException e) {
				e.printStackTrace();
				targetFile.delete();
				destinationUri = null;
			}
		}

		return destinationUri;
	}
	
	/**
	 * If an image exists at the given path in the gallery, return the content Uri of its index entry, otherwise create and return a content
	 * Uri if the file exists, otherwise return null.
	 * 
	 * @param context The current context.
	 * @param imageFile The file of the image to find the content URI of.
	 * 
	 * @return The content Uri for the specified item.
	 */
	private static Uri findOrCreateMediaUri(Context context, File imageFile) {
		String imagePath = imageFile.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
			new String[] {imagePath}, null);

		// An image already indexed under the same absolute path is reused by its _ID. Otherwise, a
		// new row is inserted, but only if the file exists on disk. The cursor is closed either way.
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, String.valueOf(id));
			} else if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Look for a filename in the specified directory.
	 * 
	 * @param dir The directory to search in.
	 * @param name The base name of the file, excluding extension.
	 * @param ext The extension.
	 * 
	 * @return The path to an available file.
	 */
	private static String uniqueFilePath(String dir, String name, String ext) {
		File file;
		String fileName = name + ext;
		int counter = 0;

		file = new File(dir, fileName);
		// The counter is appended before the extension until a free name is found, for example
		// wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg. Existing files are never
		// overwritten.
		while (file.exists()) {
			counter++;
			fileName = name + counter + ext;
			file = new File(dir, fileName);
		}
		
		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * Copy from an InputStream to a file.
	 * 
	 * @param assetFile The source.
	 * @param targetFile The target.
	 * 
	 * @throws IOException Any IOException.
	 */
	private static void copyStream(AssetFileDescriptor assetFile, File targetFile) throws IOException {
		byte[] buffer;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean done = false;
		
		try {
			// The asset is copied in 8 KB chunks until read returns -1 at the end of the stream.
			// Both streams are closed in the finally block, and an IOException is logged and
			// rethrown to the caller.
			buffer = new byte[8192];
			bis = new BufferedInputStream(assetFile.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(targetFile));
			while (!done) {
				int read = bis.read(buffer);
				if (read == -1) {
					done = true;
					break;
				}
				bos.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Get the full asset path of a photo given the index number.
	 * 
	 * @param index
	 *            The index of the photo to use.
	 * 
	 * @return The full asset path or an empty string if there is no asset at
	 *         the index.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles;
		String assetFile = "";
		
		// This reads the full-size photo array, R.array.Gallery103779_photo_files. The adapter
		// uses a separate thumbnail array, so the two arrays must list their photos in the same
		// order and with the same count for a position to mean the same image in both.
		photoFiles = getResources().getStringArray(R.array.Gallery103779_photo_files);
		if (photoFiles[index] != "")
			assetFile = "Gallery103779/gallery_0/" + photoFiles[index];
		
		return assetFile;
	}

	/**
	 * Apply the photo at the specified index as a wallpaper, either directly
	 * through the wallpaper API on older versions or through a "set as"
	 * chooser otherwise.
	 * 
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void applyWallpaper(int position) {
		if (canUseWallpaperApi) {
			// The stream is passed straight to WallpaperManager only on platforms below API 9 that
			// lack "set as" support. Everything else goes through the chooser in startSetAsIntent.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.isSetAsIntentSupported()) {
				String imageFile = getPhotoPath(position);
				if (imageFile != "") {
					try (InputStream inputStream = getResources().getAssets().open(imageFile)) {
						// The flag is set before the call, so the change broadcast can be matched
						// to this request. It is cleared again if opening or setting the stream
						// fails. The stream is closed either way.
						wallpaperPending = true;
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(inputStream);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					}
				}
			} else {
				startSetAsIntent(position);
			}
		}
	}

	/**
	 * Copy the photo to the gallery and offer it to other apps through a
	 * "set as" chooser, falling back to setting the wallpaper directly.
	 * 
	 * @param position
	 *            The position of the accompanying image.
	 */
	private void startSetAsIntent(int position) {
		if (canUseWallpaperApi) {
			String imageFile = getPhotoPath(position);
			if (imageFile == "") {
				return;
			}
			
			// canUseWallpaperApi is always true inside this branch, so the copy is always saved
			// under the "wallpaper" base name.
			Uri imageUri = copyAssetToGallery(position, canUseWallpaperApi);
			if (imageUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			// The chooser is given a MediaStore content Uri rather than the file Uri, together
			// with read and write grant flags, so that other apps can open the image. If no Uri
			// can be found or created, nothing is launched.
			Uri mediaUri = findOrCreateMediaUri(this, new File(imageUri.getPath()));
			
			if (mediaUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(mediaUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent,
					getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException e) {
					// When no app handles ATTACH_DATA, the system wallpaper picker is tried first.
					// Only after that is the asset streamed directly.
					if (WallpaperCompat.canOpenWallpaperPicker()) {
						WallpaperCompat.openWallpaperPicker(this);
					} else {
						try {
							if (imageFile != "") {
								try (InputStream inputStream = getResources().getAssets().open(imageFile)) {
									wallpaperPending = true;
									WallpaperManager wm = WallpaperManager.getInstance(this);
									wm.setStream(inputStream);
								} catch (IOException err) {
									wallpaperPending = false;
									Toast.makeText(this,
										R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG)
										.show();
								}
							}
						} catch (NullPointerException err) {
						}
					}
				}
			}
		}
	}

	/**
	 * Share the photo at the specified index through a chooser.
	 * 
	 * @param position
	 *            The index of the photo to share.
	 */
	private void shareItem(int position) {
		Intent chooser = null;
		if (canShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String assetFile = getPhotoPath(position);
			if (assetFile != "") {
				// The photo is shared through the app's own asset content provider, so no copy is
				// written and no storage permission is needed.
				shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("content://com.cyrivel.wallpapers.palmtree.provider.FileAssetProvider/" + assetFile));
				chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		if (chooser != null) {
			startActivity(chooser);
		}
	}

	/**
	 * Handle item clicks.
	 */
	@Override
	public final void onItemClick(int position) {
		Class nextClass = null;
		
		try {
			nextClass = Class
					.forName("com.cyrivel.wallpapers.palmtree.Gallery103779_Content");
			Intent intent = new Intent(this, nextClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#shouldShowBackButton()
	 */
	@Override
	protected final boolean shouldShowBackButton() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#getClassNames()
	 */
	@Override
	public final String[] getClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#getPageTitle()
	 */
	@Override
	protected final String getPageTitle() {
		return "Photo Index";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#getActivityTitle()
	 */
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery103779_activity_title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#isAdEnabled()
	 */
	@Override
	protected final boolean isAdEnabled() {
		return adManager.shouldShowAds(this, "none");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#setContentLayout()
	 */
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#loadAds()
	 */
	@Override
	public final void loadAds() {
		super.loadAds();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#onContextItemSelected(android
	 * .view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the photo position set in ThumbnailHolder.onCreateContextMenu. A value
		// of -1 matches RecyclerView.NO_POSITION, meaning the holder was no longer bound to a
		// position when the menu was built, so the event is passed up instead.
		int photoIndex = item.getItemId();
		
		if (photoIndex == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
			case ITEM_TYPE_WALLPAPER:
				if (canUseWallpaperApi) {
					permissionRequestCode = PERMISSION_REQUEST_SAVE_FILE_FOR_WALLPAPER;
					// The position is kept in a field because, when permission has to be
					// requested, the wallpaper is applied later from onRequestPermissionsResult,
					// not here.
					selectedPosition = photoIndex;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String title = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery103779.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(title)
								.setPositiveButton(android.R.string.ok, dialogListener)
								.setNegativeButton(android.R.string.cancel, dialogListener)
								.create()
								.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								PERMISSION_REQUEST_SAVE_FILE_FOR_WALLPAPER);
						}
					} else {
						applyWallpaper(selectedPosition);
					}
				}
			break;

			case 2:
				// Group 2 is consumed without any action.
			break;

			case ITEM_TYPE_SHARE:
				if (canShare) {
					shareItem(photoIndex);
				}
			break;

			default:
				return super.onContextItemSelected(item);
		}
	
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered for the whole life of the activity and unregistered in
		// onDestroy, so the two calls must stay paired.
		registerReceiver(setWallpaperReceiver, filter);

		// Find the currently selected photo.
		if (currentIndex == -1)
			currentIndex = PreferenceReader.getCurrentIndex(this);
		initializeLayout();
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The thumbnail size starts as a third of the shorter screen side, and the column
			// count is the number of such tiles that fit across, rounded up. The size is then
			// shrunk so the columns exactly fill the width. For example, 1080x1920 gives 360, then
			// 3 columns, then 360; for a width of 1000 and a height of 600 it gives 200, then 5
			// columns, then 200.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbSize;
			// Integer division truncates, so this rounds the column count up whenever the width is
			// not an exact multiple of the thumbnail size.
			if (columnCount < (double) display.getWidth() / thumbSize)
				columnCount += 1;
			thumbSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new Gallery103779.GalleryAdapter(this, thumbSize, this);
			// The spacing decoration is added only in grid mode, where it spaces the tiles in each
			// column.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);

		}
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onCreateOptionsMenu(android
	 * .view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Prepare the basic menu
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {

		// Call upwards.
		super.onDestroy();

		// Unregister the broadcast receiver
		unregisterReceiver(setWallpaperReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#onOptionsItemSelected(android
	 * .view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cyrivel.wallpapers.palmtree.AndromoActivity#onRequestPermissionsResult(int,
	 * java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_SAVE_FILE_FOR_WALLPAPER: {
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// This uses the position saved when the context menu item was chosen. Nothing
					// is applied if the request was cancelled, which gives empty results, or if it
					// was denied.
					applyWallpaper(selectedPosition);
				}
			}
			break;

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onResume()
	 */
	@Override
	public void onResume() {

		// Resume the activity
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyrivel.wallpapers.palmtree.AndromoActivity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A BroadcastReceiver which will show a toast when the wallpaper is likely
	 * to have been set.
	 *
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {

			// If we have just set a wallpaper, show a prompt that we have done
			// so.
			if (wallpaperPending) {
				// The toast shows only after this activity set wallpaperPending. Wallpaper changes
				// made by anything else pass silently. The flag is then cleared so that one
				// request gives at most one toast.
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
