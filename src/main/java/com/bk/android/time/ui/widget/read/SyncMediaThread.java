/*
 * Background thread that brings recordUrlMap in line with the custom images of a media map, under
 * the lock on recordUrlMap. It creates an upload task for each custom image source the map lacks,
 * removes and stops tasks whose source is gone, then waits on the tasks it created. AddUrlThread
 * and ReleaseAllThread lock the same map, so these passes never overlap.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SyncMediaThread extends Thread {
    final LinkedHashMap mediaMap;
    final AlbumReadView view;

    SyncMediaThread(AlbumReadView albumReadView, LinkedHashMap linkedHashMap) {
        this.view = albumReadView;
        this.mediaMap = linkedHashMap;
    }

    @Override
    public void run() {
        synchronized (this.view.recordUrlMap) {
            try {
                ArrayList<RecordFlieNetUrlData.UploadTask> arrayList = new ArrayList<>();
                ArrayList arrayList2 = new ArrayList();
                // A null media map leaves the keep list empty, so the pruning loop below removes
                // and stops every task that is not null.
                if (this.mediaMap != null) {
                    for (MixDataInfo.MediaData mediaData : (Collection<MixDataInfo.MediaData>) this.mediaMap.values()) {
                        // Null entries and non-custom images are skipped, so their sources count
                        // as absent when pruning.
                        if (mediaData != null && mediaData.isCustomImage()) {
                            arrayList2.add(mediaData.getSrc());
                            RecordFlieNetUrlData.UploadTask uploadTask = (RecordFlieNetUrlData.UploadTask) this.view.recordUrlMap.get(mediaData.getSrc());
                            if (uploadTask == null) {
                                uploadTask = new RecordFlieNetUrlData.UploadTask(mediaData.getSrc(), App.initCrashHandler(), null, null);
                                arrayList.add(uploadTask);
                                this.view.recordUrlMap.put(mediaData.getSrc(), uploadTask);
                            }
                        }
                    }
                }
                // Drop and cancel tasks whose media is no longer present.
                Iterator it = this.view.recordUrlMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Entries whose task is null are kept even when their source is absent.
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is being iterated.
                    if (!(arrayList2.contains(entry.getKey()) || entry.getValue() == null)) {
                        it.remove();
                        ((RecordFlieNetUrlData.UploadTask) entry.getValue()).stop();
                    }
                }
                // Only tasks created in this pass are waited on; tasks that already existed are
                // left untouched.
                RecordFlieNetUrlData.waitForAll(arrayList);
            } catch (Exception e) {
            }
        }
    }
}
