package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.GrowthToolsListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 成长工具列表；source 原样交给 GrowthToolsModel 作为请求类型
 */
public class GrowthToolsActivity extends BaseAppActivity {

	private GrowthToolsListViewModel viewModel;

	public static void start(Context context, String source) {
		Intent intent = new Intent(context, GrowthToolsActivity.class);
		intent.putExtra("extra_name_source", source);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_growth_tools);
		viewModel = new GrowthToolsListViewModel(this, this, getIntent().getStringExtra("extra_name_source"));
		setContentView(bindView(R.layout.uniq_growth_tools_lay, viewModel));
		viewModel.loadDetail();
	}
}
