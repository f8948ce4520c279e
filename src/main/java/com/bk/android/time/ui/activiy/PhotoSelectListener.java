package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.widget.PhotoGridAdapter;

/**
 * The count label and the preview button follow the selection.
 */
class PhotoSelectListener implements PhotoGridAdapter.OnSelectChangeListener {
	final PhotoActivity activity;

	PhotoSelectListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectChange(int selectedCount) {
		activity.updateCountText(selectedCount, activity.numberLimit);
		activity.previewButton.setEnabled(selectedCount > 0);
	}
}
