/*
 * Holds the nickname being edited and a save command. BabyNicknameSaveClickCommand checks
 * bBabyNicknameText and passes the trimmed text to the ReturnValueListener that the caller set.
 * Any request start shows the waiting dialog, and its end hides it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.StringObservable;

public class BabyNicknameEditViewModel extends BaseNetDataViewModel{
	public final StringObservable bBabyNicknameText = new StringObservable();
	public final ClickCommand bSaveClickCommand = new BabyNicknameSaveClickCommand(this);
	/**
	 * May stay null; saving then does nothing.
	 */
	ReturnValueListener listener;
	
	public BabyNicknameEditViewModel(Context context, FragmentHost helper) {
		super(context, helper);
	}
	
	public void setReturnValueListener(ReturnValueListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives only a trimmed, non-empty nickname.
	 */
	public static interface ReturnValueListener{
		void onValueReturned(String text);
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onDetailLoaded() {
	}
	
	@Override
	public boolean onRequestStart(String modelKey,
			int resultKey) {
		showDefaultWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestEnd(String modelKey,
			int resultKey) {
		dismissWaitingDialog();
		return false;
	}
	
	@Override
	protected boolean hasNetwork() {
		return true;
	}
	
}
