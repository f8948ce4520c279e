package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.RewardDetalViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 我的收入: the rewards other users gave the user's posts.
 */
public class MyEarningListActivity extends BaseAppActivity {
	private RewardDetalViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyEarningListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new RewardDetalViewModel(this, this);
		setContentView(bindView(R.layout.uniq_my_earning_list_lay, viewModel));
		setTitle(R.string.tag_my_earning);
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
