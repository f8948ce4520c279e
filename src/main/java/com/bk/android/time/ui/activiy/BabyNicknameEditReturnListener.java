/*
 * Passes each value returned by the baby nickname edit view model, unchanged, to
 * BabyNicknameEditActivity.returnResult.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.BabyNicknameEditViewModel;

class BabyNicknameEditReturnListener implements BabyNicknameEditViewModel.ReturnValueListener{
	
	final BabyNicknameEditActivity activity;
	
	BabyNicknameEditReturnListener(BabyNicknameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueReturned(String value) {
		activity.returnResult(value);
	}
	
	
}
