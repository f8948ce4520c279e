package com.bk.android.widget.image;

import android.graphics.Bitmap;

import com.bk.android.util.BitmapUtil;

/**
 * Writes the scaled copy of a slow-to-decode local image, so the next load reads the copy.
 */
class DiskSaveTask implements Runnable {
	private final BaseImageLoader loader;
	private final String sourcePath;
	private final String cachePath;
	private final int scaleLevel;

	DiskSaveTask(BaseImageLoader loader, String sourcePath, String cachePath, int scaleLevel) {
		this.loader = loader;
		this.sourcePath = sourcePath;
		this.cachePath = cachePath;
		this.scaleLevel = scaleLevel;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = BitmapUtil.loadScaled(sourcePath, scaleLevel);
			if (bitmap != null) {
				BitmapUtil.saveBitmap(cachePath, bitmap);
			}
		} finally {
			synchronized (loader.savingKeys) {
				loader.savingKeys.remove(cachePath);
			}
		}
	}
}
