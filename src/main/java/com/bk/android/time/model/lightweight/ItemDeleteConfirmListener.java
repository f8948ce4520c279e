/*
 * On confirm, asks the family manager to quit the row baby's family, a request that
 * BabyListViewModel brackets with its waiting dialog. Then it closes the confirmation dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class ItemDeleteConfirmListener implements BaseDialogViewModel.OnBtnClickCallBack {
	final ItemDeleteCommand owner;
	ItemDeleteConfirmListener(ItemDeleteCommand owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view, BaseDialogViewModel pop) {
		owner.owner.outer.familyManager.requestQuitSelf(owner.owner.mDataSource.getId());
		pop.finish();
	}

}
