/*
 * Edits the user's personal info through PersonInfoEditViewModel, which is bound to
 * uniq_person_info_edit and loaded on creation.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.PersonInfoEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class PersonInfoEditActivity extends BaseAppActivity {
	private PersonInfoEditViewModel viewModel;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image-picker results are forwarded to the view model, and forwarding is skipped if the
		// view model has not been created.
		if (viewModel != null) {
			viewModel.onImagePickerResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new PersonInfoEditViewModel(this, this);
		setContentView(bindView(R.layout.uniq_person_info_edit, viewModel));
		setTitle(R.string.tag_personal_edit);
		viewModel.loadDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onDetailLoaded runs only when the screen is closing, not each time it is merely hidden.
		if (isFinishing()) {
			viewModel.onDetailLoaded();
		}
	}
}
