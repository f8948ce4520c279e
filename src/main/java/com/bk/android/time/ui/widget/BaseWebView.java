/*
 * A WebView that applies one set of WebSettings in every constructor and answers true to every
 * ScrollInterceptor query.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bk.android.ui.widget.ScrollInterceptor;

public class BaseWebView extends WebView implements ScrollInterceptor {

	public BaseWebView(Context context) {
		super(context);
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	private void initSettings() {
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
		// Low density maps to CLOSE, high to FAR and medium to MEDIUM; any other density, such as
		// xhdpi, keeps the MEDIUM default.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = WebSettings.ZoomDensity.FAR;
			break;
		}

		getSettings().setDefaultZoom(density);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setNeedInitialFocus(false);

		// Built-in zoom controls are enabled here, while setSupportZoom(false) below turns zoom
		// support off.
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setSupportZoom(false);

		// SINGLE_COLUMN lays the content out in one column as wide as the view.
		getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		getSettings().setAllowFileAccess(true);
	}

	@Override
	public boolean onInterceptScroll(View child, int dx, int dy, int x, int y) {
		// Answers true for every child, offset and position.
		return true;
	}
}
