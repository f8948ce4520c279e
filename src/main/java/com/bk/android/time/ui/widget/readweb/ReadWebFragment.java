package com.bk.android.time.ui.widget.readweb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.util.Logger;

import java.io.IOException;
import java.util.HashMap;

public class ReadWebFragment extends LoadableFragment {

	private WebView webView;
	String url;
	/**
	 * Only .mp3 asset names are kept, each mapped to its asset URL; other files are ignored.
	 */
	HashMap<String, String> albumFrameImages;

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		showLoadView();
		webView = new WebView(getActivity());
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setNeedInitialFocus(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE bypasses the HTTP cache, so every load goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		webView.setOnLongClickListener(new WebLongClickListener(this));
		webView.setWebViewClient(new ReadWebFragmentViewClient(this));
		albumFrameImages = new HashMap<String, String>();
		try {
			final String[] localFiles = getActivity().getAssets().list(
					"albumFrame/images");
			if (localFiles != null) {
				for (String localFile : localFiles) {
					if (localFile.endsWith(".mp3")) {
						albumFrameImages.put(
								localFile,
								"file:///android_asset/albumFrame/images/"
										+ localFile);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getArguments() must be non-null here; a null URL is then ignored by loadUrl.
		url=getArguments().getString("extra_name_url");
		loadUrl(url);
		return webView;

	}

	public void loadUrl(String url) {
		Logger.log("ReadWebFragment", "url: " + url);
		if (url != null) {
			// Each load first blanks the current page, so old content does not stay visible while
			// the new URL loads.
			clearWebView();
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onBackPressed2() {
		SimpleAudioPlayerManager.getInstance().stop();
		return super.onBackPressed2();
	}

	@Override
	public boolean onHomePressed() {
		SimpleAudioPlayerManager.getInstance().pause();
		return super.onHomePressed();
	}

	@Override
	public boolean onMenuClick(boolean menuOpened) {
		if (!menuOpened && webView != null) {
			// When the menu has been closed, this calls the page's confirmMusic function.
			webView.loadUrl("javascript:confirmMusic()");
		}
		return super.onMenuClick(menuOpened);
	}

	/**
	 * Order matters: the page is stopped and blanked, and children are removed and hidden, before
	 * destroy(). After destroy() the WebView must not be used.
	 */
	public void releaseWebView() {
		clearWebView();
		webView.removeAllViews();
		webView.setVisibility(View.GONE);
		webView.destroy();
	}

	public void clearWebView() {
		webView.stopLoading();
		// Loading a tiny inline document replaces whatever page was showing.
		webView.loadData("<a></a>", "text/html", "utf-8");
	}

	@Override
	public void onViewDestroyed() {
		SimpleAudioPlayerManager.getInstance().resume();
		releaseWebView();
	}

}
