package com.bk.android.time.model;

/**
 * PhotoPicker 拍到照片后的回调。
 */
public interface PhotoPickCallback {
	void onPhotoTaken(String path);
}
