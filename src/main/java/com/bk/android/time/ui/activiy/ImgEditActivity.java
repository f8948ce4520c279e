/*
 * Image editing screen that opens the image named by "EXTRA_URL" and lets the view model drive
 * rotation, aspect ratio, cropping and zoom through the IImgEditView callbacks. On save it writes
 * the edited bitmap to a new cache file and returns the file's path and pixel size. "EXTRA_FORCE"
 * starts it with cropping active and keeps it that way: setCropping is refused, back does not
 * cancel the crop, and the flag is passed to exportBitmap.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.ImgEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.imgedit.ImgEditView;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.BitmapUtil;

public class ImgEditActivity extends BaseAppActivity implements
		ImgEditViewModel.IImgEditView {

	private ImgEditViewModel editViewModel;
	private ImgEditView imageView;

	/**
	 * requestCode is boxed so that null means a plain start; a result is asked for only when the
	 * context is an Activity.
	 */
	public static void start(Context context, String url,
			Integer requestCode, boolean force) {
		Intent intent = new Intent(context, ImgEditActivity.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_FORCE", force);
		if (requestCode != null && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	private String toFileUrl(String url) {
		if (!url.startsWith("file://") && !url.startsWith("http://")
				&& !url.startsWith("https://")
				&& !url.startsWith("android.resource://")) {
			url = "file://" + url;
		}
		return url;
	}

	private boolean forceEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tip_img_edit);
		setLeftButtonVisible(true);
		setTitleText("", R.drawable.ic_post_send, 0);
		setRightButtonVisible(false);

		forceEdit = getIntent().getBooleanExtra("EXTRA_FORCE", false);
		editViewModel = new ImgEditViewModel(activity, this, this);
		setContentView(bindView(R.layout.uniq_img_edit_lay, new Object[] { editViewModel }));
		imageView = (ImgEditView) findViewById(R.id.img_v);
		imageView.setImageUrl(toFileUrl(getIntent().getStringExtra(
				"EXTRA_URL")));
		imageView.setCropActive(forceEdit);
		editViewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		// Pairs with loadDetail in onCreate and runs before super.onDestroy.
		editViewModel.onDetailLoaded();
		super.onDestroy();
	}

	@Override
	public boolean isFullScreen() {
		return imageView.rotateImage();
	}

	@Override
	public boolean applyScale(int w, int h) {
		return imageView.setAspectRatio(w, h);
	}

	@Override
	public boolean setCropping(boolean crop) {
		// Forced mode keeps cropping on, so any request to change it returns false.
		if(forceEdit){
			return false;
		}
		return imageView.setCropActive(crop);
	}

	@Override
	public boolean isControlsVisible() {
		return imageView.zoomToMinimum();
	}

	@Override
	public boolean applyCrop() {
		return imageView.applyCropBitmap();
	}

	@Override
	public boolean isCropping() {
		return imageView.isCropActive();
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!isLeft) {
			save();
			return true;
		} else {
			return super.onMenuClick(isLeft);
		}
	}

	@Override
	public void save() {
		// A pending crop is applied first so the exported bitmap includes it.
		if (isCropping()) {
			applyCrop();
		}
		Bitmap bitmap = imageView.exportBitmap(forceEdit);
		if (bitmap != null) {
			String temp = CachePaths.newRecordImageFile();
			// Saved at quality 100; the caller receives this path and the bitmap's width and
			// height with RESULT_OK.
			BitmapUtil.saveBitmapQuality(temp, bitmap,
					100);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Intent intent = new Intent();
			intent.putExtra("EXTRA_URL", temp);
			intent.putExtra("EXTRA_WIDTH", width);
			intent.putExtra("EXTRA_HEIGHT", height);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// A null bitmap counts as not yet loaded: a toast is shown and the screen stays open.
			ToastUtils.showShortToast(activity, "图片还未加载完成,请稍后重试");
		}
	}

	@Override
	public void onBackPressed() {
		// Outside forced mode, back first cancels an active crop instead of leaving.
		if (imageView.isCropActive()&&!forceEdit) {
			editViewModel.cancelCrop();
		} else {
			super.onBackPressed();
		}
	}
}
