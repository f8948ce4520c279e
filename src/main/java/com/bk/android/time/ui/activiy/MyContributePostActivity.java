package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.post.ContributePostViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 我的投稿：投稿过的帖子及其审核状态
 */
public class MyContributePostActivity extends BaseAppActivity {
	private ContributePostViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyContributePostActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_post_relation);
		viewModel = new ContributePostViewModel(this, this);
		setContentView(bindView(R.layout.uniq_contribute_post_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
