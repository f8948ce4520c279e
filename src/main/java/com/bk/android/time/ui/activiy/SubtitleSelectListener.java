/*
 * Handles picks from the subtitle and pattern lists. A null pattern rebuilds the subtitle layout
 * at the given position. A pattern with an image is added only while fewer than five are on the
 * view and, for remote URLs, only once it is cached. A pattern without an image clears all
 * patterns.
 */
package com.bk.android.time.ui.activiy;

import android.text.TextUtils;

import com.bk.android.time.entity.PhotoPattern;
import com.bk.android.time.model.lightweight.ImgEffectViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.FileUtil;

class SubtitleSelectListener implements ImgEffectViewModel.SubtitleSelectListener {
	final ImgEffectActivity activity;

	SubtitleSelectListener(ImgEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubtitleSelected(int position, PhotoPattern data, int resId) {
		if (data == null) {
			activity.setupSubtitleLayout(position);
			// Position 0 is reported with a different action code than every other position.
			if(position==0){
				EventReporter.trackImageEditAction(4);
			}else{
				EventReporter.trackImageEditAction(3);
			}
		} else {
			 if(data.isHadImg()){
				// With five or more patterns, a toast is shown and nothing is added or tracked.
				if(activity.patternView.getPatternSize()<5){
					if(!TextUtils.isEmpty(data.getImgUrl())){
						// Relative image paths are made full before the scheme check, so the http
						// test sees the whole URL.
						String url = activity.toFullUrl(data.getImgUrl());
						if(url.startsWith("http://")){
							// a remote pattern can only be used once it is in the local image cache
							if (!FileUtil.sdcardFileExists(TimeImageCache.cacheDir().getCacheImgFile(url))) {
								ToastUtils.showShortToast(activity.this_,"\u8d34\u56fe\u8fd8\u672a\u52a0\u8f7d\u5b8c\u6210\u65e0\u6cd5\u4f7f\u7528\uff01");
								return ;
							}
						}
						activity.patternView.addPattern(url);
						UserTrackModel.getInstance().track(55);
						EventReporter.trackImageEditAction(0);
					}
				}else{
					ToastUtils.showShortToast(activity.this_, "\u545c\u545c~\u518d\u8d34\u5c31\u6210\u5927\u82b1\u732b\u4e86");
				}
			}else{
				activity.patternView.clearPattern();
				UserTrackModel.getInstance().track(113);
				EventReporter.trackImageEditAction(1);
			}
		}
	}
}
