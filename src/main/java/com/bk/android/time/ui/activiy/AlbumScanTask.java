package com.bk.android.time.ui.activiy;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PhotoAlbumActivity's album scan: the media store's photos by folder, kept as its album list.
 */
class AlbumScanTask extends AsyncTask<String, String, HashMap<String, ArrayList<String>>> {
	final PhotoAlbumActivity activity;

	AlbumScanTask(PhotoAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	protected HashMap<String, ArrayList<String>> doInBackground(String... params) {
		return PhotoScanTask.scanAlbums();
	}

	@Override
	protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
		activity.albumPhotos = result;
		activity.albumList = activity.buildAlbumList(result);
	}
}
