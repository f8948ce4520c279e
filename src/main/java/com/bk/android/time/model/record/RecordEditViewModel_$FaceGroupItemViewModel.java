/*
 * View model for one face group in the editor's face panel, filled by loadFaceGroups. It holds the
 * group's face items. Its item click command takes the clicked FaceItemViewModel from the adapter
 * and inserts its key into the editor's html view; a null item is skipped.
 */
package com.bk.android.time.model.record;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

import gueei.binding.collections.ArrayListObservable;

public class RecordEditViewModel_$FaceGroupItemViewModel {
	public final ArrayListObservable<RecordEditViewModel_$FaceItemViewModel> bFaceItems;
	public final ItemClickCommand bOnFaceItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RecordEditViewModel_$FaceItemViewModel faceViewModel = (RecordEditViewModel_$FaceItemViewModel) parent.getItemAtPosition(position);
			if (faceViewModel != null) {
				viewModel.htmlView.insertFace(faceViewModel.mFaceKey);
			}
		}
	};
	final RecordEditViewModel_ viewModel;

	public RecordEditViewModel_$FaceGroupItemViewModel (RecordEditViewModel_ model) {
		viewModel = model;
		bFaceItems = new ArrayListObservable<RecordEditViewModel_$FaceItemViewModel>(
				RecordEditViewModel_$FaceItemViewModel.class);
	}
}
