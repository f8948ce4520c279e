/*
 * Lists the posts of one topic taken from the "topic_info" extra: finishes when it is absent,
 * otherwise titles the screen and binds and loads a TopicListViewModel for the topic id, releasing
 * it in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.TopicInfo;
import com.bk.android.time.model.lightweight.TopicListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 描述：话题列表
 */
public class TopicListActivity extends BaseAppActivity {
	private TopicInfo topicInfo;
	private TopicListViewModel viewModel;

	public static void start(Context context, TopicInfo topicInfo) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra("topic_info", topicInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Only delegates to the base finish.
	 */
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.topicInfo = (TopicInfo) getIntent().getSerializableExtra(
				"topic_info");
		if (topicInfo == null) {
			finish();
			return;
		}
		// The title is set only for a non-empty topic name; otherwise the default title stays.
		if (!TextUtils.isEmpty(topicInfo.getName())) {
			setTitle(topicInfo.getName());
		}
		viewModel = new TopicListViewModel(this, topicInfo.getId(), this, false, false);
		setContentView(bindView(R.layout.uniq_topic_list_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the topic extra was missing.
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}
}
