/*
 * Handles navigation inside the read-web fragment's WebView. A url containing the selectedMusic
 * marker sends the text after the marker back to the calling activity as the "value" result and
 * closes the fragment. A url containing the playMusic marker plays audio, preferring a local path
 * from albumFrameImages keyed by the url's last path segment. The fragment's own url loads in
 * place, and every other url opens in CommonWebActivity.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bk.android.time.ui.activiy.CommonWebActivity;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

class ReadWebFragmentViewClient extends WebViewClient{

    final ReadWebFragment host;

    ReadWebFragmentViewClient(ReadWebFragment host) {
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the fragment's loading view once the page has loaded.
        host.hideLoadView();
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once the fragment is detached, returning true swallows the navigation without touching
        // the activity.
        if (!host.isAdded()) {
            return true;
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("window.magazine.selectedMusic?url=") > -1) {
                int start = url.indexOf("window.magazine.selectedMusic?url=");
                if (start > -1) {
                    String selectedMusicUrl = url.substring(start
                            + "window.magazine.selectedMusic?url="
                            .length());
                    Intent intent = new Intent();
                    intent.putExtra("value", selectedMusicUrl);
                    host.getActivity().setResult(Activity.RESULT_OK,
                            intent);
                    host.finish();
                }
                return true;
            } else if (url.indexOf("window.magazine.playMusic?url=") > -1) {
                int start = url.indexOf("window.magazine.playMusic?url=");
                if (start > -1) {
                    String musicUrl = url.substring(start
                            + "window.magazine.playMusic?url="
                            .length());
                    start = musicUrl.lastIndexOf("/");
                    String musicName = null;
                    if (start > -1) {
                        musicName = musicUrl.substring(start + 1);
                    }
                    String selfPathUrl = null;
                    if (!TextUtils.isEmpty(musicName)) {
                        selfPathUrl = host.albumFrameImages.get(musicName);
                    }
                    // With no local match, the remote url is streamed instead.
                    if (!TextUtils.isEmpty(selfPathUrl)) {
                        SimpleAudioPlayerManager.getInstance()
                                .playResumable(
                                        selfPathUrl,
                                        true);
                    } else {
                        SimpleAudioPlayerManager.getInstance()
                                .playResumable(
                                        musicUrl,
                                        true);
                    }
                }

                return true;
            }
        }

        // Returning false lets the WebView load the fragment's own page itself.
        if (url.equals(host.url)) {
            return false;
        } else {
            // Any other link opens in a separate web activity, and this WebView stays on its
            // current page.
            CommonWebActivity.start(host.getActivity(),
                    url);
            return true;
        }
    }
}
