/*
 * Runs in the background and builds one BitmapInfo for each of the activity's image URLs. Items
 * with a custom effect are first shown by ClearFocusRunnable, then drawn into a new bitmap by
 * DrawViewRunnable and saved to a new cache file; other items keep their original path and raw
 * size. The captured, cancelled and drawing flags are shared with those runnables and pace the
 * handoff. When every item is done, ReturnResultRunnable returns the list; if a capture never
 * finishes, ImageNotLoadedRunnable reports it and the thread stops.
 */
package com.bk.android.time.ui.activiy;

import android.graphics.Bitmap;

import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import java.util.ArrayList;

class ImageLoadThread extends Thread {
	final ImgEffectActivity activity;
	final CommonDialogViewModel model;

	/**
	 * Set by ClearFocusRunnable once the current item is on screen.
	 */
	boolean captured = false;

	/**
	 * True once the current item is finished, after DrawViewRunnable draws it or at once for items
	 * without an effect.
	 */
	boolean cancelled = false;

	/**
	 * True while a draw is queued, so only one DrawViewRunnable is posted at a time.
	 */
	boolean drawing = false;
	Bitmap bitmap = null;
	int index = 0;
	ArrayList<AddImgModel.BitmapInfo> bitmapInfos = new ArrayList<AddImgModel.BitmapInfo>();

	ImageLoadThread(ImgEffectActivity activity, CommonDialogViewModel model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public void run() {
		for (int position = 0; position < activity.imageUrls.size(); position++) {
			index = position;
			if (activity.itemDataMap.get(index).hasCustomEffect()) {

				captured = false;
				cancelled = false;
				drawing = false;

				activity.runOnUiThread(new ClearFocusRunnable(this));

				bitmap = Bitmap.createBitmap(activity.contentLayout.getWidth(),
						activity.contentLayout.getHeight(),
						Bitmap.Config.ARGB_8888);

				// waits until the item is shown, then gives the drawing up to 800 polls
				for (int i = 0; i < 800; i++) {
					if (captured) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}

						if (!drawing && !cancelled && activity.isControlsVisible()) {
							drawing = true;
							activity.runOnUiThread(new DrawViewRunnable(this));
						}
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
						// Decrementing i means waits for captured don't use up any of the 800
						// polls.
						i--;
					}
					if (cancelled) {
						break;
					}
				}
				if (cancelled) {
					String filePath = CachePaths.newRecordImageFile();
					BitmapUtil.saveBitmap(filePath, bitmap);
					AddImgModel.BitmapInfo bitmapInfo = new AddImgModel.BitmapInfo(filePath,
							bitmap.getWidth(), bitmap.getHeight());
					String path = activity.imageUrls.get(index);
					// Remote http images get no date; local paths take the media date-added time.
					if (!path.startsWith("http://")) {
						bitmapInfo.mLastModified = FileUtil
								.getImageDateAddedMillis(path);
					}
					bitmapInfos.add(bitmapInfo);

					bitmap.recycle();
				}
			} else {
				cancelled = true;
				String path = activity.imageUrls.get(position);
				int[] imageSize = BitmapUtil.getRawImageSize(path);
				// An unreadable size falls back to 0 by 0.
				if(imageSize==null){
					imageSize = new int[]{0,0};
				}
				AddImgModel.BitmapInfo bitmapInfo = new AddImgModel.BitmapInfo(activity.imageUrls
						.get(position), imageSize[0], imageSize[1]);
				if (!path.startsWith("http://")) {
					bitmapInfo.mLastModified = FileUtil
							.getImageDateAddedMillis(path);
				}
				bitmapInfos.add(bitmapInfo);
			}
			// cancelled still false here means all 800 polls ran out without a draw, so the whole
			// export stops.
			if (!cancelled) {
				activity.runOnUiThread(new ImageNotLoadedRunnable(this));
				return;
			}
		}
		activity.runOnUiThread(new ReturnResultRunnable(this));
	}
}
