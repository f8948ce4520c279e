package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.record.GrowthListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;

/**
 * 成长记录（身高体重）列表，标题栏按钮添加一条记录
 */
public class GrowthRecordActivity extends BaseAppActivity {

	final Activity activity = this;
	private GrowthListViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, GrowthRecordActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object data, Object... objs) {
		if (GrowthListViewModel.DELETE_TIP_DILOG.equals(tag)) {
			return DialogFactory.createDialogWithStringRes(this, R.string.tip_del_growth_record, null);
		}
		return super.bindDialogViewModel(tag, data, objs);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!isLeft) {
			new GrowthHideRunnable(this).run();
			return true;
		}
		return super.onMenuClick(isLeft);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_growth_record);
		viewModel = new GrowthListViewModel(this, this);
		viewModel.setOnFillDataListener(new GrowthFillDataListener(this));
		setContentView(bindView(R.layout.uniq_growth_record_lay, viewModel));
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_add), 0, 0);
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
