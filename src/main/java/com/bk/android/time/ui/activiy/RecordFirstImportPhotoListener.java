/*
 * Data listener for the first photo import screen. When the batch view model reports the photo
 * import result, it shows a count toast, imports the chosen media and finishes the activity. Start
 * and end events go straight to the base listener.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.ToastUtils;

import java.util.ArrayList;

class RecordFirstImportPhotoListener
		extends
			DataModel.EmptyDataModelListener {
	final RecordFirstImportPhotoActivity activity;

	RecordFirstImportPhotoListener(RecordFirstImportPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onRequestStart(String key, int taskType) {
		return super.onRequestStart(key, taskType);
	}

	@Override
	public boolean onRequestResult(String key, Object value,
			DataResult<?> dataResult) {

		if (activity.batchViewModel.isPhotoImportKey(key)) {
			ArrayList localMedia = (ArrayList) value;
			if (localMedia != null && !localMedia.isEmpty()) {
				// milestoneId receives the number of picked items; for example, 3 photos set it to
				// 3.
				activity.milestoneId = localMedia.size();
				ToastUtils.showShortToast(
						activity.this_,
						activity.getString(R.string.record_importing_photo,
								localMedia.size()));
			} 
			// Import and finish run even for a null or empty list; only the toast and milestoneId
			// are skipped.
			activity.batchViewModel.importRecords(localMedia);
			activity.finish();
		}
		// Every key, handled or not, still returns the base class's result.
		return super.onRequestResult(key, value, dataResult);
	}

	@Override
	public boolean onRequestEnd(String key, int taskType) {
		return super.onRequestEnd(key, taskType);
	}

}
