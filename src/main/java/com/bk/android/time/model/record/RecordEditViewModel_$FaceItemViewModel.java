/*
 * One face in a group: its key, which is inserted into the html view on click, and the drawable
 * resource id bound for display.
 */
package com.bk.android.time.model.record;

import gueei.binding.observables.IntegerObservable;

public class RecordEditViewModel_$FaceItemViewModel {
	public final IntegerObservable bFaceRes;
	public String mFaceKey;
	final RecordEditViewModel_ viewModel;

	public RecordEditViewModel_$FaceItemViewModel (RecordEditViewModel_ model) {
		viewModel = model;
		bFaceRes = new IntegerObservable();
	}
}
