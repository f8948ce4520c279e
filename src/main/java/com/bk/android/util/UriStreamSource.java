/*
 * Opens a fresh stream for its URI through the app's content resolver on each call; decodeUri uses
 * it, and failures are logged and give null.
 */
package com.bk.android.util;

import android.net.Uri;

import java.io.InputStream;

final class UriStreamSource implements BitmapUtil.StreamSource {
    final Uri uri;

    UriStreamSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public InputStream openStream() {
        InputStream is = null;
        try {
            is = BitmapUtil.getContentResolver2().openInputStream(uri);
        } catch (Exception e) {
            Logger.logException("BitmapUtil", e);
        }
        return is;
    }
}
