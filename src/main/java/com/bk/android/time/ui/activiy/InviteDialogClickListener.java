/*
 * Handles the invite dialog's confirm button from PostListAddImgViewModel: when the value is a
 * SimpleData with non-empty data, that data is posted through the list activity's view model and
 * the dialog closes.
 */
package com.bk.android.time.ui.activiy;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.BaseDialogViewModel;

class InviteDialogClickListener implements BaseDialogViewModel.OnBtnClickCallBack {

	final PostListAddImgViewModel viewModel;
	final Object value;

	InviteDialogClickListener(PostListAddImgViewModel viewModel, Object value) {
		this.viewModel = viewModel;
		this.value = value;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel model) {
		// Any other value, or empty data, leaves the dialog open and does nothing.
		if (value instanceof SimpleData
				&& !TextUtils.isEmpty(((SimpleData) value).getData())) {
			viewModel.activity.listViewModel
					.sendPost(((SimpleData) value).getData()); 
			model.finish();
		}
	}

}
