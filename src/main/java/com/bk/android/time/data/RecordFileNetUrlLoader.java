/*
 * Background thread that copies every entry the store returns for the URL-data key prefix into
 * RecordFlieNetUrlData.netUrlCache, storing null values as empty strings, then sets offlineMode.
 */
package com.bk.android.time.data;

import java.util.ArrayList;

final class RecordFileNetUrlLoader extends Thread {
		@Override
		public void run() {
			ArrayList<String[]> datas = RecordFlieNetUrlData.getDataStore().getAllEntries("NEW_RECORD_FLIE_NET_URL_DATA_KEY_PRE_");
			if (datas!=null) {
				for (String[] data : datas) {
					synchronized (RecordFlieNetUrlData.netUrlCache) {
						String value=data[1];
						RecordFlieNetUrlData.netUrlCache.put(data[0],value==null?"":value);
					}
				}
			}
			RecordFlieNetUrlData.offlineMode = true;
		}
	}
