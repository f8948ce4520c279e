package com.bk.android.time.ui.widget.binding;

import android.app.Activity;
import android.webkit.WebView;

import com.bk.android.time.widget.media.FullscreenChromeClient;

/**
 * A BWorkWebView's chrome client: the page's load progress moves the progress bar, its title is
 * kept, and its videos go full screen.
 */
class WorkChromeClient extends FullscreenChromeClient {
	final BWorkWebView view;

	WorkChromeClient(BWorkWebView view, Activity activity) {
		super(activity);
		this.view = view;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		if (progress > view.progressBar.getProgress()) {
			view.progressBar.setProgress(progress);
		}
		super.onProgressChanged(webView, progress);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		view.title = title;
		super.onReceivedTitle(webView, title);
	}
}
