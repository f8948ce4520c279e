/*
 * Drives one bound layout with two models: a list model that loads its detail on create, and an
 * add model that owns the upload flow. The add model starts before the list loads, receives
 * activity results first, saves and restores its state with the activity, and submits when the
 * non-back title button is pressed. On the add model's request for the "ADD_IMG_DIALOG" id, a
 * bottom-anchored dialog for the add-image layout is built and shown here.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.bk.android.time.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.BabyPhotoAddViewModel;
import com.bk.android.time.model.lightweight.BabyPhotoListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;

public class BabyPhotoListActivity extends BaseAppActivity {
	private BabyPhotoListViewModel listModel;
	private BabyPhotoAddViewModel addModel;

	/**
	 * Only an activity can start another without a new task, so a plain Context needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void launchBabyPhotoList(Context context) {
		Intent intent = new Intent(context, BabyPhotoListActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isBack) {
		// The non-back button carries the upload label set in onCreate and submits the add model.
		// Both paths still reach the base handler.
		if (!isBack) {
			addModel.submit();
		}
		return super.onMenuClick(isBack);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		addModel.saveInstanceState(outState);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		listModel = new BabyPhotoListViewModel(this, this);
		addModel = new BabyPhotoAddViewModel(this, this);
		setContentView(bindView(R.layout.babyphotolist_layout,listModel,addModel));
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.baby_photo_upload), 0, 0);
		setTitle(R.string.core_baby_photo);
		addModel.start();
		listModel.loadDetail();
		// A bundle exists only when the activity is recreated. Restoring it happens after start()
		// and loadDetail() have run.
		if (savedInstanceState != null) {
			addModel.restoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add model handles the result before the base class does.
		addModel.handleActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listModel.onDetailLoaded();
		addModel.release();
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String layoutId, Object userObj, Object... params) {
		BaseDialogViewModel result = null;
		// Only this id gets the custom dialog, and only while the activity isn't finishing. Any
		// other id, or a finishing activity, falls back to the base implementation. The dialog's
		// view model is bound to userObj and returned to the caller.
		if ("ADD_IMG_DIALOG".equals(layoutId) && !isFinishing()) {
			CommonDialogViewModel dialogViewModel = new CommonDialogViewModel(this);
			dialogViewModel.setLayout(R.layout.add_img_dialog);
			dialogViewModel.bindViewModel(userObj);
			CommonDialog dialog = new CommonDialog(this, dialogViewModel, R.style.AppDialog);
			dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialog.show();
			result = dialogViewModel;
		} else {
			result = super.bindDialogViewModel(layoutId, userObj, params);
		}
		return result;
	}

}
