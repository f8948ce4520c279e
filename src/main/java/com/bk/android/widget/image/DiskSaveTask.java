package com.bk.android.widget.image;

import android.graphics.Bitmap;

import com.bk.android.util.BitmapUtil;

/**
 * 把解码较慢的本地图片按缩放级别另存一份，下次直接读取
 */
class DiskSaveTask implements Runnable {
	final BaseImageLoader loader;
	final String savePath;
	final String cacheUrl;
	final int scaleLevel;

	DiskSaveTask(BaseImageLoader loader, String savePath, String cacheUrl, int scaleLevel) {
		this.loader = loader;
		this.savePath = savePath;
		this.cacheUrl = cacheUrl;
		this.scaleLevel = scaleLevel;
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap = BitmapUtil.loadScaled(savePath, scaleLevel);
			if (bitmap != null) {
				BitmapUtil.saveBitmapQuality(cacheUrl, bitmap, 80);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			synchronized (loader.savingKeys) {
				loader.savingKeys.remove(cacheUrl);
			}
		}
	}
}
