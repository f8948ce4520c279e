/*
 * Checks the nickname from a BabyNicknameEditViewModel when save is tapped and returns it.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.util.ToastUtils;

class BabyNicknameSaveClickCommand extends ClickCommand{

	final BabyNicknameEditViewModel owner;
	BabyNicknameSaveClickCommand(BabyNicknameEditViewModel owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		String text = owner.bBabyNicknameText.get();
		// Trimming first means input of only spaces counts as empty, so it gets the toast instead
		// of being returned.
		if (text != null) {
			text = text.trim();
		}
		if (!TextUtils.isEmpty(text)) {
			if(owner.listener!=null){
				owner.listener.onValueReturned(text);
			}
		} else {
			ToastUtils.showShortResToast(owner.getContext(), R.string.edit_baby_nickanme_not_null_tip);
		}
	}

}
