/*
 * Layout that wraps one WebView and exposes bindable "url" and "data" attributes, plus
 * pass-through methods for loading, pausing, resuming and configuring it. Each attribute setter
 * stops any load in progress. It then loads the given string or, for a non-string value, replaces
 * the page with a minimal placeholder document through resetContent. Null values are ignored, and
 * reading either attribute back returns null.
 */
package com.bk.android.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class WebViewContainer extends RelativeLayout implements IBindableView<WebViewContainer> {
    /**
     * Fixed id derived from the hash of a constant string, so the same id is assigned on every
     * construction.
     */
    protected final static int webViewId = "WEB_VIEW_ID".hashCode();
    /**
     * Built in the field initializer, which runs after the superclass constructor has stored the
     * context.
     */
    public WebView webView = new WebView(getContext());

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView.setId(webViewId);
        webView.setFocusable(true);
        // -1 and -2 are the match-parent width and wrap-content height layout constants.
        addView(webView, -1, -2);
    }

    public void clearContent() {
        try {
            // Stops loading and shows the placeholder page before removing the WebView's child
            // views and hiding it.
            resetContent();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
        } catch (Exception localException) {
        }
    }

    public void addJsInterface(Object object, String interfaceName) {
        webView.addJavascriptInterface(object, interfaceName);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void pauseWebView() {
        webView.onPause();
    }

    public void loadHtmlData(String data, String mimeType,String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public static class HtmlDataAttribute extends ViewAttribute {

        public HtmlDataAttribute(WebViewContainer view, String attributeId) {
            super(String.class, view, attributeId);
        }

        public String getHtmlData() {
            return null;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                ((WebViewContainer)getView()).stopLoading();
                if (newValue instanceof String)
                    ((WebViewContainer) getView()).loadHtmlData((String) newValue, "text/html; charset=UTF-8", null);
                else
                    ((WebViewContainer)getView()).resetContent();
            }
        }

        @Override
        public Object get() {
            return getHtmlData();
        }

    }

    public ViewAttribute<? extends View, ?> createViewAttribute(String attribute) {
        // Only the exact names "url" and "data" produce attributes; any other name returns null.
        if (attribute.equals("url"))
            return new UrlAttribute(this, attribute);
        if (attribute.equals("data"))
            return new HtmlDataAttribute(this, attribute);
        return null;
    }

    public static class UrlAttribute extends ViewAttribute {

        public UrlAttribute(WebViewContainer view, String attributeId) {
            super(String.class, view, attributeId);
        }

        public String getUrl() {
            return null;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                ((WebViewContainer) getView()).stopLoading();
                if (newValue instanceof String)
                    ((WebViewContainer) getView()).loadUrl((String) newValue);
                else
                    ((WebViewContainer) getView()).resetContent();
            }
        }

        @Override
        public Object get() {
            return getUrl();
        }

    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void resetContent() {
        webView.stopLoading();
        // Loading a tiny empty document replaces whatever page was shown.
        webView.loadData("<a></a>", "text/html", "utf-8");
    }

    public void resumeWebView() {
        webView.onResume();
    }
    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

}
