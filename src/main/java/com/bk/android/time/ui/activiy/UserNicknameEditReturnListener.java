/*
 * Passes each value returned by the user nickname edit view model, unchanged, to a
 * BabyNicknameEditActivity's returnResult.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.UserNicknameEditViewModel;

class UserNicknameEditReturnListener implements UserNicknameEditViewModel.ReturnValueListener{
	
	final BabyNicknameEditActivity activity;
	
	UserNicknameEditReturnListener(BabyNicknameEditActivity activity) {
		this.activity = activity; 
	}

	@Override
	public void onValueReturned(String value) {
		activity.returnResult(value);
	}
	
}
