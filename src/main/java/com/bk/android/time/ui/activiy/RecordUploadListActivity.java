/*
 * Shows the upload list bound to a RecordUploadListViewModel, and supplies the confirmation dialog
 * that is requested by command name.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordUploadListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;

/**
 * 上传列表
 * 
 */
public class RecordUploadListActivity extends BaseAppActivity {

	/**
	 * Package-private, so only classes in this package can launch it; each launch is reported to
	 * the tracker.
	 */
	static void start(Context context) {
		Intent intent = new Intent(context, RecordUploadListActivity.class);
		context.startActivity(intent);
		UserTrackModel.getInstance().track(117);
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String cmd, Object retData,
			Object... params) {
		// Only the "DELETE_TIP_DILOG" command gets the delete-record confirmation, built from a
		// string resource with null as the last argument. The requester's command string must
		// match this spelling exactly; every other command falls through to the base class.
		if ("DELETE_TIP_DILOG".equals(cmd)) {
			return DialogFactory.createDialogWithStringRes(this,
					R.string.tip_del_record, null);
		} else {
			return super.bindDialogViewModel(cmd, retData, params);
		}
	}

	@Override
	public void finish() {
		super.finish();
		uploadListViewModel.onDetailLoaded();
	}

	private RecordUploadListViewModel uploadListViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadListViewModel = new RecordUploadListViewModel(this, this);
		setContentView(bindView(R.layout.uniq_record_upload_list_lay,
				new Object[] { uploadListViewModel }));
		setTitle(R.string.tag_record_upload);
		uploadListViewModel.loadDetail();
	}
}
