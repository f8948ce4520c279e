package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.bk.android.time.model.PhotoPickCallback;

import java.io.File;

/**
 * 调相机拍一张照片，存到相册目录（DCIM/Camera），拍好后交给回调。页面重建时由 saveState/restoreState
 * 保留正在拍的文件路径。
 */
public class PhotoPicker {
	private static final int REQUEST_CAMERA = 3021;
	private String pendingPath;
	private PhotoPickCallback callback;

	public PhotoPicker(boolean crop) {
	}

	public void setCallback(PhotoPickCallback callback) {
		this.callback = callback;
	}

	public void takePhoto(Activity activity) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		pendingPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && pendingPath != null
				&& new File(pendingPath).exists() && callback != null) {
			callback.onPhotoTaken(pendingPath);
		}
		if (requestCode == REQUEST_CAMERA) {
			pendingPath = null;
		}
	}

	public void saveState(Bundle outState) {
		outState.putString("photo_picker_path", pendingPath);
	}

	public void restoreState(Bundle savedInstanceState) {
		pendingPath = savedInstanceState.getString("photo_picker_path");
	}
}
