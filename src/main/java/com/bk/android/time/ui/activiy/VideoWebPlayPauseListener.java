/*
 * Controls a web video player through its page scripts.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class VideoWebPlayPauseListener implements View.OnClickListener {
	final VideoWebPlayerActivity activity;
	VideoWebPlayPauseListener(VideoWebPlayerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored until playerReady is set. After an error a click reloads the video;
		// otherwise it calls the page's pausedVideo() or playVideo() function depending on paused.
		if (activity.playerReady) {
			if(activity.hasError){
				activity.loadVideo();
			}else if (!activity.paused){
				activity.webView.loadUrl("javascript:pausedVideo();");
			}else{
				activity.webView.loadUrl("javascript:playVideo();");
			}
		}
	}
}
