/*
 * Callback told each time the editor switches edit mode.
 */
package com.bk.android.time.model.record;

public interface RecordEditViewModel_$RecordEditView {

	void onEditModeChanged(boolean isEdit);
}
