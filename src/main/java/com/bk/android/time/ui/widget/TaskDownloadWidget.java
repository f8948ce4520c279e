package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bk.android.time.model.taskDownload.TaskDownloadManager;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;

public class TaskDownloadWidget extends DownloadProgressView {

	public TaskDownloadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TaskDownloadManager<?> getBaseDownloadModel() {
		// This widget's download model comes from TaskInfoDownloadManager. Everything else is
		// inherited from BaseTaskDownloadWidget.
		return TaskInfoDownloadManager.getInstance();
	}

}
