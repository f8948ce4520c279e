/*
 * Row command for deleting a baby. It either warns that a baby must remain or asks for
 * confirmation naming the baby; ItemDeleteConfirmListener acts on the confirmation.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.app.App;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.ToastUtils;

class ItemDeleteCommand extends ClickCommand {
	final BabyListViewModel.ItemViewModel owner;
	ItemDeleteCommand(BabyListViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		// The warning applies only when this is the last row and isLoggedIn() on
		// App.initCrashHandler() returns false. In every other case the confirmation opens.
		if (owner.outer.bItems.size() == 1 && !App.initCrashHandler().isLoggedIn()) {
			// 最后一个提示
			ToastUtils.showShortResToast(owner.outer.getContext(), R.string.delete_baby_comfrim_at_least_one);
		} else {
			DialogFactory.createDialogWithCallback(owner.outer.getContext(), 
					CallbackDispatcher.getString3(R.string.delete_baby_comfrim_content, owner.bName.get()), 
					new ItemDeleteConfirmListener(this)).show();
			// The tools dialog closes as soon as the confirmation is shown.
			if(owner.dialogViewModel!=null)
				owner.dialogViewModel.finish();
		}
	}
}
