/*
 * Shows a milestone picker as a dialog-style activity. It implements RelativeView itself, so the
 * view model drives its loading overlay directly. start passes the checked milestone id and a
 * first-time flag, and launches for a result when a request code is given. The load callbacks
 * switch the overlay between a spinner state, a hidden state and error states with one button.
 * finish has the view model return its result before the activity closes.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordSelectMilestoneDialogViewModel;
import com.bk.android.time.ui.RelativeView;

/**
 * 里程碑对话框
 * 
 */
public class RecordSelectMilestoneDialogActivity extends AbsAppActivity
		implements RelativeView {

	/**
	 * The tracker event is reported on every launch, with or without a request code.
	 */
	static void start(Activity activity, final Integer requestCode,
			final String checkedId, boolean isFirst) {
		Intent intent = new Intent(activity,
				RecordSelectMilestoneDialogActivity.class);
		intent.putExtra("checkId", checkedId);
		intent.putExtra("isFirst", isFirst);
		if (requestCode == null) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		UserTrackModel.getInstance().track(71);
	}

	private RecordSelectMilestoneDialogViewModel dialogViewModel;

	@Override
	public void finish() {
		// returnResult runs before super.finish() so that any result it sets can still be
		// delivered; the view model is released afterwards.
		dialogViewModel.returnResult();
		super.finish();
		dialogViewModel.onDetailLoaded();
	}

	@Override
	protected int getStatusBarTintResource() {
		return R.color.com_color_1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.record_milestone_tip);
		String checkId = getIntent().getStringExtra("checkId");
		// Unlike checkId, a missing isFirst defaults to true.
		boolean isFirst = getIntent().getBooleanExtra("isFirst", true);
		dialogViewModel = new RecordSelectMilestoneDialogViewModel(this,
				this, checkId, isFirst);
		setContentView(bindView(R.layout.uniq_milestone_select_img_lay,
				new Object[] { dialogViewModel }));

		// The overlay views are looked up before loadDetail, so they exist if loading calls back
		// into the overlay methods below.
		loadingLayout = findViewById(R.id.loading_lay);
		loadingProgress = findViewById(R.id.loading_p);
		loadingButton = (TextView) findViewById(R.id.loading_b);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		dialogViewModel.loadDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dialogViewModel.onActivityResult(this, requestCode, resultCode,
				data);
	}

	private View loadingLayout;
	private View loadingProgress;
	TextView loadingButton;
	private TextView loadingText;

	@Override
	public void showLoadView() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingButton.setVisibility(View.GONE);
		loadingButton.setOnClickListener(null);
		loadingText.setText(getString(R.string.tip_list_item_loading));
	}

	@Override
	public void hideLoadView() {
		// Hiding also drops the button listener, so an earlier retry or close action cannot fire
		// later.
		loadingLayout.setVisibility(View.GONE);
		loadingButton.setOnClickListener(null);
	}

	@Override
	public void onLoadFinished() {

	}

	@Override
	public void onDataChanged() {

	}

	@Override
	public void onLoadStopped() {
		loadingLayout.setVisibility(View.GONE);
		loadingButton.setOnClickListener(null);
	}

	@Override
	public void showNetworkOff(boolean canCancel) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
		loadingButton.setVisibility(View.VISIBLE);
		loadingButton.setOnClickListener(new MilestoneDialogCloseListener(this));
		loadingText.setText(getString(R.string.tip_on_net));
		loadingButton.setText(getString(R.string.btn_text_net_setting));

	}

	@Override
	public void showNetworkError(Runnable setting, boolean retryOnly) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
		loadingButton.setVisibility(View.VISIBLE);
		loadingButton.setOnClickListener(new MilestoneDialogConfirmListener(
				this, setting));
		loadingText.setText(getString(R.string.tip_err_server));
		loadingButton.setText(getString(R.string.btn_text_retry));
	}

	@Override
	public void runInActivity(Runnable run) {

	}

	@Override
	public void setInteractive(boolean interactive) {
	}

}
