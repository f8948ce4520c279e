/*
 * Hosts the growth-entry form. launch() packs an optional RecordInfo into the intent, and
 * onCreate() reads it back, wraps it in a GrowthAddViewModel, binds the add_growth layout to that
 * model and asks it to load. The birthday dialog is built here on request, with its OK callback
 * taken from the same view model. The model is released once the activity is finishing.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.record.GrowthAddViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * Screen for adding a growth entry, optionally starting from an existing RecordInfo passed through
 * the intent.
 */
public class AddGrowthActivity extends BaseAppActivity
{
	private GrowthAddViewModel viewModel;
	
	public static void launch(Context context)
	{
		// A null record is stored as a null extra, which onCreate reads back as null.
		launch(context, null);
	}
	
	public static void launch(Context context, RecordInfo record)
	{
		Intent intent = new Intent(context,AddGrowthActivity.class);
		intent.putExtra("extra_name_record", record);
		// NEW_TASK lets callers start this screen from a context that is not an Activity, such as
		// the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public BaseDialogViewModel bindDialogViewModel(String key, Object data,
			Object... extra) {
		if("BRITHDAY_DIALOG".equals(key))
		{
			// The dialog receives data unchanged and reports confirmation through the view model's
			// callback, so the model must already exist from onCreate.
			return DialogFactory.createDialogWithMessageObject(this, R.string.title_birth_date, R.layout.baby_birth_date, data, viewModel.brithDayOkClickCallBack);
		}
		return super.bindDialogViewModel(key, data, extra);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecordInfo record = (RecordInfo) getIntent().getSerializableExtra("extra_name_record");
		viewModel = new GrowthAddViewModel(this, this, record);
		setContentView(bindView(R.layout.add_growth, viewModel));
		setTitle(R.string.add_growth_activity_title);
		viewModel.loadDetail();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when the screen is only hidden, so the model is released only when the
		// activity is really going away.
		if(isFinishing())
			viewModel.onRelease();
	}
}
