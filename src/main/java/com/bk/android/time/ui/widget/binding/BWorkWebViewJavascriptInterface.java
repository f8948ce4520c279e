/*
 * Receives playback callbacks from page JavaScript. Only the end of playback acts, by starting the
 * host view's progress animation.
 */
package com.bk.android.time.ui.widget.binding;

import android.webkit.JavascriptInterface;

public class BWorkWebViewJavascriptInterface
{
	final BWorkWebView webView;
	
	public BWorkWebViewJavascriptInterface(BWorkWebView view)
	{
		webView = view;
	}
	
	@JavascriptInterface
	public void onPlayStart() {
		
	}
	
	@JavascriptInterface
	public void onPlayEnd() {
		webView.startProgressAnimation();
	}
	
	@JavascriptInterface
	public void onPlayerReady() {
		
	}
}
