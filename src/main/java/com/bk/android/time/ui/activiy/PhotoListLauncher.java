package com.bk.android.time.ui.activiy;

import android.app.Activity;

import com.bk.android.time.ui.photo.ImageHandler;

/**
 * 打开宝宝照片（已记录的照片）供选择，结果回到 requestCode。
 */
public class PhotoListLauncher {
	public static void startForResult(Activity activity, String dirKey, ImageHandler imageHandler, Integer requestCode) {
		imageHandler.setShowRecord(true);
		Navigator.openPhotoSelect(activity, requestCode, imageHandler);
	}
}
