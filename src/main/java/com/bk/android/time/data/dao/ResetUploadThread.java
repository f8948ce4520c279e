/*
 * Runs one update on RecordInfoProvider's table off the calling thread, so rows marked -1 count as
 * unuploaded again.
 */
package com.bk.android.time.data.dao;

import android.content.ContentValues;

final class ResetUploadThread extends Thread {
	// 将上传状态为-1的记录重置为0
	@Override
	public void run() {
		ContentValues values = new ContentValues();
		values.put("_UPLOAD", 0);
		RecordInfoProvider.getAppContentResolver().update(RecordInfoProvider.contentUri,values,"_UPLOAD=-1",null);
	}
}
