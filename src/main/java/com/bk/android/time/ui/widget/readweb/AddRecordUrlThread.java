/*
 * Registers an upload task for one URL in the fragment's shared downloadTasks map if it has none,
 * then waits for it. All of this runs while holding the map's lock.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;

import java.util.ArrayList;

class AddRecordUrlThread extends Thread {
	final MagazienFragment fragment;
	final String url;

	AddRecordUrlThread(MagazienFragment f, String u) {
		this.fragment = f;
		this.url = u;
	}

	public void run() {
		synchronized (this.fragment.downloadTasks) {
			ArrayList localArrayList1 = new ArrayList();
			ArrayList localArrayList2 = new ArrayList();
			localArrayList2.add(this.url);
			RecordFlieNetUrlData.UploadTask localUploadTask = (RecordFlieNetUrlData.UploadTask) this.fragment.downloadTasks
					.get(this.url);
			if (localUploadTask == null) {
				localUploadTask = new RecordFlieNetUrlData.UploadTask(
						this.url, App.initCrashHandler(), null, null);
				localArrayList1.add(localUploadTask);
				fragment.downloadTasks.put(this.url, localUploadTask);
			}
			// The list stays empty when a task already existed, so only a task created here is
			// waited on.
			RecordFlieNetUrlData.waitForAll(localArrayList1);
			return;
		}
	}
}
