/*
 * Lets the user pick photos from device albums up to a limit. A background task scans storage into
 * a map of album name to photo paths; buildAlbumList turns that map into album entries, and
 * selectAlbum loads one album's paths into the grid adapter. updateCountText renders the selection
 * count on the count text and the preview button, and confirming returns the adapter's selected
 * list. A PhotoPicker with its own callback handles activity results and saved state.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.ui.photo.PhotoDir;
import com.bk.android.time.model.PhotoPickCallback;
import com.bk.android.time.model.lightweight.PhotoPicker;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.AlbumPopupWindow;
import com.bk.android.time.ui.widget.PhotoGridAdapter;
import com.bk.android.time.util.PhotoUtil;
import com.bk.android.util.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseAppActivity {
	boolean hadCamera;
	int numberLimit;
	int selectedAlbumIndex;
	private ArrayList<String> currentPhotos = new ArrayList<String>();
	private PhotoPickCallback pickerCallback;
	private TextView countText;
	private GridView photoGrid;
	PhotoGridAdapter photoAdapter;

	private void loadPhotosIfReady() {
		if (StorageUtil.isExternalStorageReady()) {
			// An AsyncTask runs only once, so this is the only load of the scan; without ready
			// external storage nothing is loaded and the grid stays empty.
			loadTask.execute();
		}
	}

	PhotoPicker photoPicker;

	Button albumButton;

	void updateCountText(int selectedCount, int maxCount) {
		// A negative max clears the count and keeps the plain preview label. Otherwise, e.g. 2 of
		// 9, the count text shows the formatted size string and the preview button appends it in
		// brackets; 0 selected keeps the plain label.
		if (maxCount < 0) {
			countText.setText("");
			previewButton.setText("预览");
		} else {
			String text = getString(R.string.size_photo_select, selectedCount, maxCount);
			countText.setText(text);
			if (selectedCount == 0) {
				previewButton.setText("预览");
			} else {
				previewButton.setText("预览(" + text + ")");
			}
		}
	}

	Button previewButton;
	Button secondButton;
	ArrayList<PhotoDir> albumList = new ArrayList<PhotoDir>();
	HashMap<String, ArrayList<String>> albumPhotos;
	AlbumPopupWindow albumPopup;

	private AsyncTask<String, String, HashMap<String, ArrayList<String>>> loadTask = new PhotoScanTask(this);

	List<PhotoDir> buildAlbumList(HashMap<String, ArrayList<String>> albumMap) {
		List<PhotoDir> albums = new ArrayList<PhotoDir>();
		// Albums with no photos are skipped and each album's first path is its thumbnail. "所有图片"
		// goes to index 0, so selectAlbum's index 0 means that album when it exists; the others
		// follow HashMap order, which is unspecified.
		if (albumMap.size() == 0) {
			return albums;
		}
		for (Map.Entry<String, ArrayList<String>> entry : albumMap.entrySet()) {
			PhotoDir albumItem = new PhotoDir();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			if (value.size() > 0) {
				albumItem.setDirName(key);
				albumItem.setPhotoCount(value.size());
				albumItem.setThumbPath(value.get(0));
				if ("所有图片".equals(albumItem.getDirName())) {
					albums.add(0, albumItem);
				} else {
					albums.add(albumItem);
				}
			}
		}
		return albums;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker sees the result before the base class does.
		photoPicker.onActivityResult(activity, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_choose_photo);
		setTitle(R.string.text_title_photo_lib);
		// Without the extras the limit is 9 and no camera cell is allowed.
		numberLimit = getIntent().getIntExtra("extra_name_photo_number_limit", 9);
		hadCamera = getIntent().getBooleanExtra("EXTRA_NAME_HAD_CAMERA", false);
		pickerCallback = new PhotoActivityPickCallback(this);
		photoPicker = new PhotoPicker(false);
		photoPicker.setCallback(pickerCallback);
		countText = (TextView) findViewById(R.id.text_count);
		photoGrid = (GridView) findViewById(R.id.gridview);
		photoAdapter = new PhotoGridAdapter(this, currentPhotos);
		photoAdapter.setMaxCount(numberLimit);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setOnSelectChangeListener(new PhotoSelectListener(this));
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		albumButton = (Button) findViewById(R.id.album_select);
		albumButton.setText("所有图片");
		albumButton.setOnClickListener(new AlbumButtonClickListener(this));
		secondButton = (Button) findViewById(R.id.album_second);
		previewButton = (Button) findViewById(R.id.album_preview);
		previewButton.setOnClickListener(new PreviewClickListener(this));
		secondButton.setEnabled(false);
		previewButton.setEnabled(false);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;

		View albumLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.album_layout, null);
		// The album popup takes 70% of the screen height, e.g. 1344 px on a 1920 px screen.
		albumPopup = new AlbumPopupWindow(albumLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7), albumList);
		albumPopup.setOnAlbumSelectListener(new AlbumSelectListener(this));
		albumPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
		setLeftButtonVisible(true);
		setTitleText("确定", 0, 0);
		updateCountText(0, numberLimit);
		loadPhotosIfReady();
		// Picker state written in onSaveInstanceState is restored after the picker exists.
		if (savedInstanceState != null) {
			photoPicker.restoreState(savedInstanceState);
		}
	}

	void selectAlbum(String album) {
		// The index changes only when the name matches an entry; an empty or unknown name keeps
		// the previous index.
		if (!android.text.TextUtils.isEmpty(album)) {
			for (int i = 0; i < albumList.size(); i++) {
				if (album.equals(albumList.get(i).getDirName())) {
					selectedAlbumIndex = i;
					break;
				}
			}
		}
		currentPhotos.clear();
		currentPhotos.addAll(albumPhotos.get(album));
		albumButton.setText(album);
		// The camera cell is shown only when the intent allowed it and the selected album is at
		// index 0.
		boolean has = hadCamera;
		if (has) {
			if (selectedAlbumIndex != 0) {
				has = false;
			} else {
				has = true;

			}
		}
		photoAdapter.setShowCamera(has);
		photoAdapter.notifyDataSetChanged();
		photoAdapter.onAlbumChanged();
	}

	public static void start(Activity context, int reqCode, int limit, boolean hasCamera) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("extra_name_photo_number_limit", limit);
		intent.putExtra("EXTRA_NAME_HAD_CAMERA", hasCamera);
		context.startActivityForResult(intent, reqCode);
	}

	@Override
	public boolean onMenuClick(boolean btnRight) {
		// With false, the selected paths are returned under "extra_name_photo_select_list" with
		// RESULT_OK and the activity finishes; true goes to the base class.
		if (!btnRight) {
			if (hadCamera) {
				PhotoUtil.recordPickResult(1);
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("extra_name_photo_select_list", photoAdapter.getSelectedList());
			setResult(RESULT_OK, data);
			finish();
			return false;
		}
		return super.onMenuClick(btnRight);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		photoPicker.saveState(outState);
	}
}
