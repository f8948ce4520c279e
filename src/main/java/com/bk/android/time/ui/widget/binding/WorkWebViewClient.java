package com.bk.android.time.ui.widget.binding;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bk.android.time.R;

/**
 * Page loading of a BWorkWebView: the progress bar ticks while a page loads, a loaded page is
 * shown, a failed one leaves the overlay with its status and the retry button.
 */
class WorkWebViewClient extends WebViewClient {
	final BWorkWebView view;

	WorkWebViewClient(BWorkWebView view) {
		this.view = view;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		view.url = url;
		view.statusText.setText(R.string.tip_loading);
		view.startProgressAnimation();
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		view.progressBar.setProgress(100);
		view.progressBar.setVisibility(View.GONE);
		if (view.loadingView.findViewById(R.id.retry).getVisibility() != View.VISIBLE) {
			view.onPageLoaded(url);
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		view.statusText.setText(R.string.tip_load_failed);
		view.loadingView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
		view.loadingView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}
}
