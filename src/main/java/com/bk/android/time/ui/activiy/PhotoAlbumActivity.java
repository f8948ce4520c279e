/*
 * Passes through to photo selection: onCreate opens it with request code 1000 and the limit from
 * the intent (default 9), and when that request returns the same result code and data go back to
 * this activity's caller before it finishes. buildAlbumList separately turns a map of album names
 * to photo paths into PhotoDir entries.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.PhotoDir;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.AlbumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbumActivity extends BaseAppActivity {
	List<PhotoDir> albumList = new ArrayList<PhotoDir>();
	HashMap<String, ArrayList<String>> albumPhotos;
	AlbumAdapter albumAdapter;
	private AsyncTask<String, String, HashMap<String, ArrayList<String>>> loadTask = new AlbumScanTask(this);

	/**
	 * Builds one PhotoDir per map entry, using the entry's first path as its thumbnail and keeping
	 * HashMap iteration order; an empty map gives an empty list.
	 */
	List<PhotoDir> buildAlbumList(HashMap<String, ArrayList<String>> albumMap) {
		List<PhotoDir> albums = new ArrayList<PhotoDir>();
		if (albumMap.size() == 0) {
			return albums;
		}
		for (Map.Entry<String, ArrayList<String>> entry : albumMap.entrySet()) {
			PhotoDir albumItem = new PhotoDir();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			albumItem.setDirName(key);
			albumItem.setPhotoCount(value.size());
			albumItem.setThumbPath(value.get(0));
			albums.add(albumItem);
		}
		return albums;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000, the one started in onCreate, is forwarded, so the caller gets the
		// selection result directly.
		if (requestCode == 1000) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_choose_album);
		setTitle(R.string.text_title_photo_lib);
		int numberLimit = getIntent().getIntExtra("extra_name_photo_number_limit", 9);

		// This opens photo selection with an empty album name and the same limit (default 9), then
		// finishes once photo selection returns its result.
		Navigator.openPhotoSelect(activity, 1000, ImageHandler.create(numberLimit, false, true));
	}

}
