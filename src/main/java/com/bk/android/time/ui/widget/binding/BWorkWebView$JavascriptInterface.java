package com.bk.android.time.ui.widget.binding;

import android.webkit.JavascriptInterface;

/**
 * Callbacks invoked by page JavaScript under the name "android".
 */
public class BWorkWebView$JavascriptInterface
{
	final BWorkWebView webView;
	
	public BWorkWebView$JavascriptInterface(BWorkWebView view)
	{
		webView = view;
	}
	
	@JavascriptInterface
	public void onPlayStart() {
		
	}
	
	@JavascriptInterface
	public void onPlayEnd() {
		// Restarts the progress animation when playback ends.
		webView.startProgressAnimation();
	}
	
	@JavascriptInterface
	public void onPlayerReady() {
		
	}
}
