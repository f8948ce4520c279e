/*
 * Syncs the fragment's downloadTasks map with the media in a record. Each custom-image source in
 * the buffer gets an upload task if it has none, and tasks for sources no longer present are
 * removed and stopped. The thread then waits for the newly created tasks. All of this runs while
 * holding the map's lock, which AddRecordUrlThread also takes.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SyncRecordUrlsThread extends Thread {
	final MagazienFragment fragment;
	final StringBuffer buffer;

	SyncRecordUrlsThread(MagazienFragment f, StringBuffer b) {
		this.fragment = f;
		this.buffer = b;
	}

	public void run() {
		synchronized (this.fragment.downloadTasks) {
			try {
				LinkedHashMap localLinkedHashMap = RecordInfo
						.parseMediaMap(this.buffer);
				ArrayList localArrayList1 = new ArrayList();
				// Sources still present in the record; used below to decide which existing tasks
				// survive.
				ArrayList localArrayList2 = new ArrayList();
				if (localLinkedHashMap != null) {
					Iterator localIterator1 = localLinkedHashMap.values()
							.iterator();
					while (localIterator1.hasNext()) {
						MixDataInfo.MediaData localMediaData2 = (MixDataInfo.MediaData) localIterator1
								.next();
						if ((localMediaData2 == null)
								|| (!localMediaData2.isCustomImage()))
							continue;
						localArrayList2.add(localMediaData2.getSrc());
						RecordFlieNetUrlData.UploadTask localUploadTask = (RecordFlieNetUrlData.UploadTask) this.fragment.downloadTasks
								.get(localMediaData2.getSrc());
						if (localUploadTask != null)
							continue;
						RecordFlieNetUrlData.UploadTask localUploadTask2 = new RecordFlieNetUrlData.UploadTask(
								localMediaData2.getSrc(),
								App.initCrashHandler(), null, null);
						localArrayList1.add(localUploadTask2);
						fragment.downloadTasks.put(
								localMediaData2.getSrc(),
								localUploadTask2);
					}
				}
				// drop and cancel tasks whose source is no longer in the record
				Iterator localIterator2 = fragment.downloadTasks
						.entrySet().iterator();
				while (localIterator2.hasNext()) {
					Map.Entry localEntry = (Map.Entry) localIterator2.next();
					// Entries whose task is null are kept even when their source is gone.
					if ((localArrayList2.contains(localEntry.getKey()))
							|| (localEntry.getValue() == null))
						continue;
					localIterator2.remove();
					((RecordFlieNetUrlData.UploadTask) localEntry.getValue())
							.stop();
				}
				RecordFlieNetUrlData.waitForAll(localArrayList1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}
}
