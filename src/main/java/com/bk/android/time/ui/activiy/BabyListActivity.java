/*
 * Lists the user's babies through BabyListViewModel, bound to its layout in onCreate and told
 * onDetailLoaded in onDestroy. The left menu button opens the QR code scanner, and the
 * "DIALOG_TOOLS" tag yields a bottom-anchored tools dialog bound to the caller's data.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyListViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class BabyListActivity extends BaseAppActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, BabyListActivity.class);
		context.startActivity(intent);
		
		// The track call runs after the launch request, on every start.
		UserTrackModel.getInstance().track(65);
	}
	
	private BabyListViewModel viewModel;
	
	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object userData, Object... objs) {
		BaseDialogViewModel viewModel = null;
		// For this tag the dialog layout is bound to userData, not to this activity's view model;
		// any other tag falls back to the base class.
		if("DIALOG_TOOLS".equals(tag)) {
			AbsDialog dialog = new AbsDialog(this, R.style.AppDialogTheme) {};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_dialog_baby_list_tools_lay, userData));
			viewModel = new BaseDialogViewModel(this);
			viewModel.setDialog(dialog);
		} else {
			viewModel = super.bindDialogViewModel(tag, userData, objs);
		}
		return viewModel;
	}
	
	@Override
	public boolean onMenuClick(boolean isRight) {
		boolean handle = false;
		if(!isRight) {
			// The casts select the overload taking a Context and an Integer, with null passed as
			// the Integer.
			Navigator.openQRcodeScan((Context) this, (Integer) null);
			handle = true;
		} else {
			handle = super.onMenuClick(isRight);
		}
		return handle;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.tag_baby_list);
		viewModel = new BabyListViewModel(this, this);
		setContentView(bindView(R.layout.uniq_baby_list_lay, viewModel));
		viewModel.loadDetail();
		EventReporter.trackNewUserPath(26);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(viewModel != null){
        	viewModel.onDetailLoaded();
        }
	}
}
