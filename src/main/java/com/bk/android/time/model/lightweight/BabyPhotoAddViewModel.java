package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.PhotoPickCallback;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 宝宝照片页的添加：从相册选或拍照，先攒在页面上（bPendingText），提交时交给 PhotoStore 建成记录。
 */
public class BabyPhotoAddViewModel extends BaseViewModel implements PhotoPickCallback {
	private static final int REQUEST_ALBUM = 4101;

	public final StringObservable bPendingText = new StringObservable();
	public final ClickCommand bAddImgCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			addDialog = bindDialogViewModel("ADD_IMG_DIALOG", BabyPhotoAddViewModel.this);
		}
	};
	public final ClickCommand bAlbumCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			closeDialog();
			Navigator.openPhotoSelect(getContext(), REQUEST_ALBUM, ImageHandler.create(9, false, true));
		}
	};
	public final ClickCommand bCameraCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			closeDialog();
			photoPicker.takePhoto((Activity) getContext());
		}
	};

	private ArrayList<AddImgModel.BitmapInfo> pending = new ArrayList<AddImgModel.BitmapInfo>();
	private PhotoPicker photoPicker = new PhotoPicker(false);
	private BaseDialogViewModel addDialog;

	public BabyPhotoAddViewModel(Context context, ViewModelHost host) {
		super(context, host);
		photoPicker.setCallback(this);
	}

	public void start() {
		updatePendingText();
	}

	private void closeDialog() {
		if (addDialog != null) {
			addDialog.finish();
		}
	}

	private void updatePendingText() {
		bPendingText.set(pending.isEmpty() ? null : getString(com.bk.android.assistant.R.string.baby_photo_pending, pending.size()));
	}

	@SuppressWarnings("unchecked")
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<AddImgModel.BitmapInfo> picked = (ArrayList<AddImgModel.BitmapInfo>) data
					.getSerializableExtra("extra_name_photo_info_select_list");
			if (picked != null) {
				pending.addAll(picked);
				updatePendingText();
			}
		} else {
			photoPicker.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onPhotoTaken(String path) {
		pending.add(new AddImgModel.BitmapInfo(path, 0, 0));
		updatePendingText();
	}

	/** 提交攒下的照片；没有时提示先添加 */
	public void submit() {
		if (pending.isEmpty()) {
			ToastUtils.showShortResToast(getContext(), com.bk.android.assistant.R.string.baby_photo_add_first);
			return;
		}
		PhotoStore.getInstance().addPhotos(new ArrayList<AddImgModel.BitmapInfo>(pending));
		pending.clear();
		updatePendingText();
	}

	public void saveInstanceState(Bundle outState) {
		outState.putSerializable("baby_photo_pending", pending);
		photoPicker.saveState(outState);
	}

	@SuppressWarnings("unchecked")
	public void restoreInstanceState(Bundle savedInstanceState) {
		ArrayList<AddImgModel.BitmapInfo> saved = (ArrayList<AddImgModel.BitmapInfo>) savedInstanceState
				.getSerializable("baby_photo_pending");
		if (saved != null) {
			pending = saved;
		}
		photoPicker.restoreState(savedInstanceState);
		updatePendingText();
	}

	public void release() {
		pending.clear();
	}
}
