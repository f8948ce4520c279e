/*
 * Shows the delete-confirmation dialog when a favorites row is long-pressed. The dialog is bound
 * through the owner under DELETE_TIP_DILOG and gets a FavoritesDeleteConfirmCallback that carries
 * this command and the pressed row. A long press on an empty position does nothing.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.model.common.CommonDialogViewModel;

class FavoritesItemLongClickCommand extends ItemLongClickCommand {
	FavoritesItemLongClickCommand(FavoritesListViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		FavoritesListViewModel.ItemViewModel item = (FavoritesListViewModel.ItemViewModel) parent
				.getItemAtPosition(position);
		if (item == null) {
			return;
		}
		CommonDialogViewModel choiceDialogViewModel = (CommonDialogViewModel) owner.bindDialogViewModel(
				FavoritesListViewModel.DELETE_TIP_DILOG, null);
		choiceDialogViewModel
				.setOnBtnClickCallBack(new FavoritesDeleteConfirmCallback(this, item));
		choiceDialogViewModel.show();
	}

	final FavoritesListViewModel owner;
}
