/*
 * Edits the baby's profile in one of two layouts, chosen by an isForce flag carried in the launch
 * intent: the account layout when forced, the main layout otherwise. A BabyInfoEditViewModel owns
 * the form. This activity forwards activity results and birthday-dialog requests to it, counts as
 * the main activity only in the forced case, and releases the model when finishing.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyInfoEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class BabyInfoEditActivity extends BaseAppActivity
{
	private BabyInfoEditViewModel viewModel;
	private boolean isForce;
	
	public static void launch(Context context)
	{
		// The plain launch opens the ordinary, non-forced form.
		launch(context, false);
	}
	
	public static void launch(Context context, boolean isForce)
	{
		Intent intent = new Intent(context,BabyInfoEditActivity.class);
		intent.putExtra("isForce", isForce);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public BaseDialogViewModel bindDialogViewModel(String key, Object data,
			Object... extra) {
		if("BRITHDAY_DIALOG".equals(key))
		{
			return DialogFactory.createDialogWithMessageObject(this, R.string.title_birth_date, R.layout.baby_birth_date, data, viewModel.mBrithDayOkClickCallBack);
		}
		return super.bindDialogViewModel(key, data, extra);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the model whatever its request code, so the model decides which
		// ones it handles.
		if(viewModel != null)
			viewModel.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to false, so an intent without the flag opens the ordinary
		// form.
		isForce = getIntent().getBooleanExtra("isForce", false);
		viewModel = new BabyInfoEditViewModel(this, this, isForce);
		if(isForce)
			setContentView(bindView(R.layout.baby_info_edit_account_activity, viewModel));
		else
			setContentView(bindView(R.layout.baby_info_edit_main_activity, viewModel));
		setTitle(R.string.better_fill_baby_info);
		viewModel.loadDetail();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(isFinishing())
			viewModel.onRelease();
	}
	
	@Override
	protected boolean isMainActivity() {
		// Returns the launch flag, so only the forced form reports itself as the main activity.
		return isForce;
	}
}
