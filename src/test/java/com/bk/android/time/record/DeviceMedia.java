package com.bk.android.time.record;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bk.android.time.ui.photo.LocalMediaLoadTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The device's media store, which Robolectric lacks: photos the run takes are written as JPEG files
 * under the external storage and their rows inserted through the ContentResolver, as the camera
 * would, into a small provider on SQLite for the "media" authority.
 */
final class DeviceMedia {
	private DeviceMedia() {
	}

	/**
	 * Registers the media store, mounts the external storage, and lets bindService start the app's own services as a device does
	 * (the photos are compressed by ImageCompressService before upload); {@link #uninstall} ends that.
	 */
	static void install() {
		Robolectric.setupContentProvider(Provider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("robolectric.bindRealServices", "true");
	}

	static void uninstall() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Starts the app's photo scanner over, as in a new process (its state is process-wide and the
	 * test JVM outlives one app), and waits for its first scan.
	 */
	static void scan() throws Exception {
		for (String name : new String[] {"observersRegistered", "loadDone"}) {
			Field field = LocalMediaLoadTask.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setBoolean(null, false);
		}
		Field photos = LocalMediaLoadTask.class.getDeclaredField("loadedPhotos");
		photos.setAccessible(true);
		synchronized (photos.get(null)) {
			((ArrayList<?>) photos.get(null)).clear();
		}
		LocalMediaLoadTask.registerObservers();
		Field done = LocalMediaLoadTask.class.getDeclaredField("loadDone");
		done.setAccessible(true);
		for (int i = 0; i < 200 && !done.getBoolean(null); i++) {
			Thread.sleep(20);
		}
	}

	/** Takes a photo into DCIM/Camera: the file and its media-store row; its path. */
	static String takePhoto(String name, int width, int height, long taken) throws Exception {
		return takePhoto("DCIM/Camera", name, width, height, taken);
	}

	/** Saves a photo into the given folder of the external storage, as takePhoto does. */
	static String takePhoto(String folder, String name, int width, int height, long taken) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(0, 0, width / 2, height / 2);
		ImageIO.write(image, "jpg", file);
		ContentValues row = new ContentValues();
		row.put("_data", file.getAbsolutePath());
		row.put("mime_type", "image/jpeg");
		row.put("datetaken", taken);
		row.put("date_added", taken / 1000);
		row.put("width", width);
		row.put("height", height);
		row.put("_size", file.length());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getAbsolutePath();
	}

	/** content://media/external/{images|video}/media on an in-memory SQLite table each. */
	public static class Provider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String table : new String[] {"images", "video"}) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
						+ " datetaken INTEGER, date_added INTEGER, width INTEGER, height INTEGER, _size INTEGER,"
						+ " longitude TEXT, latitude TEXT, duration INTEGER, resolution TEXT)");
			}
			return true;
		}

		private static String table(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(table(uri), null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return Uri.withAppendedPath(uri, String.valueOf(id));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
