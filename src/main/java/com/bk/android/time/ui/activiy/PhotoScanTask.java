package com.bk.android.time.ui.activiy;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bk.android.app.BaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device's photos from the media store, newest first, into "所有图片" and one list per
 * folder name; then shows them on PhotoActivity, starting with "所有图片".
 */
class PhotoScanTask extends AsyncTask<String, String, HashMap<String, ArrayList<String>>> {
	final PhotoActivity activity;

	PhotoScanTask(PhotoActivity activity) {
		this.activity = activity;
	}

	static HashMap<String, ArrayList<String>> scanAlbums() {
		HashMap<String, ArrayList<String>> albums = new HashMap<String, ArrayList<String>>();
		ArrayList<String> all = new ArrayList<String>();
		albums.put("所有图片", all);
		Cursor cursor = BaseApp.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data" }, null, null, "datetaken desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File file = path != null ? new File(path) : null;
				if (file != null && file.exists() && file.getParentFile() != null) {
					all.add(path);
					String folder = file.getParentFile().getName();
					if (!albums.containsKey(folder)) {
						albums.put(folder, new ArrayList<String>());
					}
					albums.get(folder).add(path);
				}
			}
			cursor.close();
		}
		return albums;
	}

	@Override
	protected HashMap<String, ArrayList<String>> doInBackground(String... params) {
		return scanAlbums();
	}

	@Override
	protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
		if (activity.isFinishing()) {
			return;
		}
		activity.albumPhotos = result;
		activity.albumList.clear();
		activity.albumList.addAll(activity.buildAlbumList(result));
		activity.selectAlbum("所有图片");
	}
}
