/*
 * Background thread that, under the lock on recordUrlMap, calls stop on every upload task in the
 * map. The stopped tasks stay in the map.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.time.data.RecordFlieNetUrlData;

class ReleaseAllThread extends Thread {
    final AlbumReadView view;

    ReleaseAllThread(AlbumReadView albumReadView) {
        this.view = albumReadView;
    }

    @Override
    public void run() {
        synchronized (this.view.recordUrlMap) {
            for (Object task : this.view.recordUrlMap.values()) {
                ((RecordFlieNetUrlData.UploadTask) task).stop();
            }
        }
    }
}
