/*
 * Background thread that, while holding the lock on the view's recordUrlMap, registers an upload
 * task for one URL if the map has none yet, then passes the tasks it created to waitForAll.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;

import java.util.ArrayList;

class AddUrlThread extends Thread {
    final String url;
    final AlbumReadView view;

    AddUrlThread(AlbumReadView albumReadView, String str) {
        this.view = albumReadView;
        this.url = str;
    }

    @Override
    public void run() {
        // Locking recordUrlMap serializes this thread with the other threads that read or edit the
        // same map.
        synchronized (this.view.recordUrlMap) {
            ArrayList<RecordFlieNetUrlData.UploadTask> arrayList = new ArrayList<>();
            ArrayList<String> arrayList2 = new ArrayList<>();
            arrayList2.add(this.url);
            RecordFlieNetUrlData.UploadTask uploadTask = (RecordFlieNetUrlData.UploadTask) this.view.recordUrlMap.get(this.url);
            // An existing task is reused, so for a known URL the list given to waitForAll is
            // empty.
            if (uploadTask == null) {
                uploadTask = new RecordFlieNetUrlData.UploadTask(this.url, App.initCrashHandler(), null, null);
                arrayList.add(uploadTask);
                this.view.recordUrlMap.put(this.url, uploadTask);
            }
            RecordFlieNetUrlData.waitForAll(arrayList);
        }
    }
}
