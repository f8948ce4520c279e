/*
 * Holds the name, phone and address lines of a purchase confirmation dialog, each formatted from a
 * string resource with the given value and ready for binding.
 */
package com.bk.android.time.model.common;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;

import gueei.binding.observables.StringObservable;

public class BuyAddsDialogViewModel extends BaseDialogViewModel{

	public final StringObservable bName = new StringObservable();
	public final StringObservable bPhone = new StringObservable();
	public final StringObservable bAdd = new StringObservable();
	
	/**
	 * The values are formatted once here, so later changes to the inputs do not show in the
	 * dialog.
	 */
	public BuyAddsDialogViewModel(Context context,String name,String phone,String add) {
		super(context);
		bName.set(getString3(R.string.exchange_dialog_confirm_bug_addr_name, name));
		bPhone.set(getString3(R.string.exchange_dialog_confirm_bug_addr_phone, phone));
		bAdd.set(getString3(R.string.exchange_dialog_confirm_bug_addr_addr, add));
	}

}
