/*
 * Reacts to any change under the external video table by flagging changePending and trying to
 * start a scan, which a running scan repeats when it ends.
 */
package com.bk.android.time.ui.photo;

import android.database.ContentObserver;
import android.os.Handler;

final class MediaVideoObserver extends ContentObserver {
    MediaVideoObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        LocalMediaLoadTask.changePending = true;
        LocalMediaLoadTask.startScanThread();
    }
}
