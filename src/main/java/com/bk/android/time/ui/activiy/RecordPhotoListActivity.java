/*
 * Lists the photos or videos of one month. start puts a month id and a Boolean video flag into the
 * intent, and onCreate passes them, with null as the last argument, into RecordPhotoListViewModel
 * before binding and loading it.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.record.RecordPhotoListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 图片列表
 */
public class RecordPhotoListActivity extends BaseAppActivity {
	private RecordPhotoListViewModel listViewModel;

	public static void start(Context context, String monthId,Boolean isVideo) {
		Intent intent = new Intent(context, RecordPhotoListActivity.class);
		intent.putExtra("month", monthId);
		intent.putExtra("isVideo", isVideo);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		listViewModel.onDetailLoaded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is read as a serializable Boolean, so it is null rather than false when the
		// extra is absent.
		Boolean  isVideo =(Boolean) getIntent().getSerializableExtra("isVideo");
		listViewModel = new RecordPhotoListViewModel(this, this,
				getIntent().getStringExtra("month"),isVideo, null);
		setContentView(bindView(R.layout.uniq_record_photo_list_lay,
				new Object[] { listViewModel }));
		listViewModel.loadDetail();
		setTitle(R.string.left_menu_photo);
	}
}
