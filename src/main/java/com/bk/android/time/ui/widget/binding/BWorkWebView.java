/*
 * Wraps the shared web view container with a loading overlay holding a progress bar, a status text
 * and a retry button, and configures the inner WebView once inflation finishes. Page callbacks
 * hide the overlay and show the web view. The JavaScript bridge can start a stepped progress
 * animation that runs through run(). A fullscreen-capable chrome client is kept so that clearing
 * the content leaves full screen first. Both the constructor and onFinishInflate cast the context
 * to Activity.
 */
package com.bk.android.time.ui.widget.binding;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.widget.media.FullscreenChromeClient;
import com.bk.android.ui.widget.binding.WebViewContainer;

public class BWorkWebView extends WebViewContainer implements Runnable
{
	ProgressBar progressBar;
	TextView statusText;
	View loadingView;
	String title, url;
	private TextView retryButton;
	private FullscreenChromeClient videoChromeClient;
	
	public BWorkWebView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		// The whole inflated overlay is added over the container, but the field keeps only its
		// inner loading_view, which is what the page callbacks hide.
		View loadingView = ((Activity)context).getLayoutInflater().inflate(R.layout.webview_loading, null);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.progress_bar);
		this.loadingView = loadingView.findViewById(R.id.loading_view);
		statusText = (TextView) loadingView.findViewById(R.id.status_t);
		retryButton = (TextView) loadingView.findViewById(R.id.retry);
		retryButton.setOnClickListener(new RetryClickListener(this));
		addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(Build.VERSION.SDK_INT >= 14)
			((Activity)context).getWindow().setFlags(0x01000000, 0x01000000);
	}
	
	final void startProgressAnimation()
	{
		// Posting hands the start to the view's message queue, so it runs on the UI thread even
		// when called from the JavaScript bridge.
		post(new ProgressRunnable(this));
	}
	
	// Advances the progress bar one step, slowing down as it fills up
	@Override
	public void run() 
	{
		// The loop stops at 99 or as soon as the bar is not shown, so hiding the overlay ends it.
		// For example, a bar at 29 steps to 30 and then waits 300 ms; values below 30 wait 150 ms,
		// and values from 80 on wait a full second.
		if(progressBar.isShown() && progressBar.getProgress() < 99)
		{
			progressBar.setProgress(progressBar.getProgress() + 1);
			if(progressBar.getProgress() < 30)
				postDelayed(this, 150l);
			else if(progressBar.getProgress() < 60)
				postDelayed(this, 300l);
			else if(progressBar.getProgress() < 80)
				postDelayed(this, 500l);
			else
				postDelayed(this, 1000l);
		}
	}
	
	@Override
	public void clearContent() {
		if(videoChromeClient != null)
		{
			videoChromeClient.exitFullscreen();
		}
		super.clearContent();
	}
	
	public void configureWebView(Activity context)
	{
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		// Pages reach BWorkWebViewJavascriptInterface under the name "android", which depends on
		// JavaScript being enabled above.
		addJsInterface(new BWorkWebViewJavascriptInterface(this),"android");
		setWebViewClient(new WorkWebViewClient(this));
		// Kept in a field so clearContent() can leave its full screen.
		videoChromeClient = new WorkChromeClient(this,context);
		setWebChromeClient(videoChromeClient);
	}
	
	public void onPageLoaded(String url) 
	{
		// Both load callbacks end the same way, with the overlay hidden and the page shown; their
		// url and content arguments are not used.
		loadingView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}
	
	public void onLoadComplete(String url, String content,
			String contentType) {
		loadingView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after XML inflation, so the cast requires the hosting context to be an Activity.
		configureWebView((Activity) getContext());
	}
}
