package com.bk.android.time.model.lightweight;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * hasError is reset when a new page starts. While it is set, the page finish does not show the web
 * view or toggle the load view.
 */
class TaskVideoWebViewClient extends WebViewClient {
    private boolean hasError;
    private boolean loadFinished;
    final TaskVideoContentViewModel viewModel;

    TaskVideoWebViewClient(TaskVideoContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!this.hasError) {
            view.setVisibility(View.VISIBLE);
            view.requestFocus();
            this.viewModel.hideLoadView();
            if (!this.loadFinished) {
                this.loadFinished = true;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.hasError = false;
        if (!this.hasError) {
            this.viewModel.showLoadView();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The view stays hidden, because onPageFinished skips showing it once hasError is set.
        view.setVisibility(View.GONE);
        // The retry resends the failing URL to audioPlayer, not to the WebView.
        this.viewModel.handleTask(new TaskVideoRetryTask(this, failingUrl), null, 0);
        this.hasError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load.
        handler.cancel();
    }
}
