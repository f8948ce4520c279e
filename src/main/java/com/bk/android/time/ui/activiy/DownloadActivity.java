/*
 * Lists downloads through DownloadListViewModel. The model is bound to the layout and loaded in
 * onCreate, and onDetailLoaded is called on it in onDestroy. The activity also supplies the
 * confirmation dialog the model asks for before a delete.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.taskDownload.DownloadListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;

public class DownloadActivity extends BaseAppActivity {

	private DownloadListViewModel downloadModel;

	@Override
	public BaseDialogViewModel bindDialogViewModel(String dialogTag,
			Object param, Object... objects) {
		// Only this tag gets a custom dialog, built from the delete-download tip string; any other
		// tag goes to the base handler.
		if ("DELETE_TIP_DILOG".equals(dialogTag)) {
			return DialogFactory.createDialogWithStringRes(this_,
					R.string.tip_del_download, null);
		}
		return super.bindDialogViewModel(dialogTag, param, objects);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, DownloadActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.user_center_my_download);
		downloadModel = new DownloadListViewModel(this, this);
		setContentView(bindView(R.layout.uniq_download_list_lay, downloadModel));
		// Loading starts only after the model is bound to the content view.
		downloadModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloadModel.onDetailLoaded();
	}
	
}
