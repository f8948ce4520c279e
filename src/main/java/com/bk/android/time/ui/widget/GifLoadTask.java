/*
 * Background thread that decodes a GIF from the image cache's file for src, if that file exists.
 * When decoding succeeds it posts a GifDisplayTask to the main handler. A missing file or a
 * decoding exception leaves gifDrawable null and posts nothing.
 */
package com.bk.android.time.ui.widget;

import com.bk.android.time.app.App;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.FileUtil;

import pl.droidsonroids.gif.GifDrawable;

class GifLoadTask extends Thread {
	final RemoteImageDrawable owner;
	final String src;
	GifDrawable gifDrawable=null;
	GifLoadTask(RemoteImageDrawable owner,String src){
		super();
		this.owner=owner;
		this.src=src;
	}

	@Override
	public void run() {
		final String key=TimeImageCache.cacheDir().getImageCacheKey(src);
		try {
			if(FileUtil.sdcardFileExists(key)){
				gifDrawable=new GifDrawable(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(gifDrawable!=null){
			App.getMainHandler().post(new GifDisplayTask(this));
		}
	}
	
}
