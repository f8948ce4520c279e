package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bk.android.time.model.DataModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拍照或从相册添加图片：所得图片路径作为数据，按{@link #isAddImgKey(String)}的键通知监听者。
 */
public class AddImgModel extends DataModel {
	private static final int REQUEST_CODE_CAPTURE = 0x1A01;
	private static final int REQUEST_CODE_GALLERY = 0x1A02;
	private static final int REQUEST_CODE_SELECT = 0x1A03;
	private static final String STATE_CAPTURE_PATH = "AddImgModel_capture_path";

	private final String addImgKey = "AddImgModel_" + getClientId();
	private final String selectImgsKey = "AddImgModel_select_" + getClientId();
	private String capturePath;

	public AddImgModel(boolean single) {
		super();
	}

	public void startCapture(Activity activity) {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
		capturePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}

	public void startGalleryPick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 从相册选图（系统相册一次给一张）：结果为 BitmapInfo 列表，按{@link #isSelectImgsKey(String)}的键通知。
	 */
	public void startSelectHandler(Activity activity, int maxCount) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
	}

	/**
	 * @return 是否为本模型发起的请求结果
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK && capturePath != null && new File(capturePath).exists()) {
				notifyRequestResult(addImgKey, capturePath, null);
			}
			return true;
		}
		if (requestCode == REQUEST_CODE_GALLERY) {
			String path = resultCode == Activity.RESULT_OK && data != null ? getImagePath(activity, data.getData()) : null;
			if (path != null) {
				notifyRequestResult(addImgKey, path, null);
			}
			return true;
		}
		if (requestCode == REQUEST_CODE_SELECT) {
			String path = resultCode == Activity.RESULT_OK && data != null ? getImagePath(activity, data.getData()) : null;
			if (path != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				ArrayList<BitmapInfo> infos = new ArrayList<BitmapInfo>();
				infos.add(new BitmapInfo(path, options.outWidth, options.outHeight));
				notifyRequestResult(selectImgsKey, infos, null);
			}
			return true;
		}
		return false;
	}

	private static String getImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public boolean isAddImgKey(String key) {
		return addImgKey.equals(key);
	}

	public boolean isSelectImgsKey(String key) {
		return selectImgsKey.equals(key);
	}

	public void saveState(Bundle outState) {
		if (outState != null) {
			outState.putString(STATE_CAPTURE_PATH, capturePath);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CAPTURE_PATH)) {
			capturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
		}
	}

	/**
	 * 一张图片（或视频）的路径、尺寸与拍摄信息
	 */
	public static class BitmapInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mId;
		public String mPath;
		public int mWidth;
		public int mHeight;
		public long mLastModified;
		/** 经度、纬度 */
		public String[] mLongitude;
		public long mSize;
		public long mDuration;
		public boolean isUpload;
		private boolean video;

		public BitmapInfo(String path, int width, int height) {
			mPath = path;
			mWidth = width;
			mHeight = height;
		}

		public boolean isVideo() {
			return video;
		}

		public void setVideo(boolean video) {
			this.video = video;
		}
	}
}
