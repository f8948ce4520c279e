package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.ViewModelHost;

/**
 * Model of the assistant page (page_assistant). AssistantFragment builds it, binds the page to it
 * and calls start(); nothing in the app says what the page lists, so it binds no fields.
 */
public class AssistantViewModel extends BaseViewModel {
	public AssistantViewModel(Context context, ViewModelHost host) {
		super(context, host);
	}

	public void start() {
		loadDetail();
	}
}
