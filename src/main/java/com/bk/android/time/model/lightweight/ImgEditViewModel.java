/*
 * Forwards taps from an image-edit screen to an IImgEditView, which holds the image and its crop
 * state. The view model keeps no crop state of its own; each command asks the view whether it is
 * cropping and tells it what to do. Confirm delegates saving to the view, and back closes the
 * screen.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.ui.LoadViewHost;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class ImgEditViewModel extends BaseDataViewModel {
	public static final String EXTRA_BITMAPINFO_LIST = "EXTRA_BITMAPINFO_LIST";
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public static final String EXTRA_FORCE = "EXTRA_FORCE";

	IImgEditView view;

	public ImgEditViewModel(Context context, LoadViewHost host, IImgEditView view) {
		super(context, host);
		this.view = view;
	}

	public static interface IImgEditView {
		public abstract void save();

		public abstract boolean isFullScreen();

		public abstract boolean applyScale(int w, int h);

		public abstract boolean setCropping(boolean cropping);

		public abstract boolean isControlsVisible();

		public abstract boolean applyCrop();

		public abstract boolean isCropping();
	}

	/**
	 * 旋转
	 */
	public final ClickCommand OnClickRotateCommand = new ClickCommand() {

		@Override
		public void execute(View v) {
			// Crop mode is switched off before the view call and back on afterwards, but only if
			// it was on beforehand, so the crop setting survives the call.
			boolean cropping = view.isCropping();
			if (cropping)
				view.setCropping(false);
			view.isFullScreen();
			if (cropping)
				view.setCropping(true);
		}
	};

	public final ClickCommand OnClickCropCommand = new ClickCommand() {

		@Override
		public void execute(View v) {
			// Toggles crop mode from the view's current state, not from bIsCroping.
			view.setCropping(!view.isCropping());
		}
	};

	public void cancelCrop() {
		view.setCropping(false);
	}

	public final ClickCommand bOnClickBackCommand = new ClickCommand() {

		@Override
		public void execute(View view) {
			finish();
		}

	};

	public final ClickCommand bOnClickConfirmCommand = new ClickCommand() {

		@Override
		public void execute(View view) {
			ImgEditViewModel.this.view.save();
		}

	};

	public final BooleanObservable bIsCroping = new BooleanObservable(false);

	public final ClickCommand OnClickCropScaleCommand = new ClickCommand() {

		@Override
		public void execute(View v) {
			// Reads the ratio from the tapped label, so "4:3" calls applyScale(4, 3); labels
			// without exactly one colon are ignored, and non-numeric parts throw
			// NumberFormatException, which is swallowed.
			if (v instanceof TextView) {
				TextView text = (TextView) v;
				String content = text.getText().toString();
				String[] sizes = content.split(":");
				if (sizes == null || sizes.length != 2)
					return;
				try {
					view.applyScale(Integer.valueOf(sizes[0]).intValue(), Integer.valueOf(sizes[1]).intValue());
				} catch (Exception e) {
				}
			}
		}
	};
	public final ClickCommand OnClickCropResetCommand = new ClickCommand() {

		@Override
		public void execute(View v) {
			view.isControlsVisible();
		}
	};
	public final ClickCommand OnClickCropConfirmCommand = new ClickCommand() {

		@Override
		public void execute(View v) {
			// The crop is applied while crop mode is still on, and only then does the view leave
			// crop mode.
			view.applyCrop();
			view.setCropping(false);
		}
	};

	public class ItemViewModel {
		public IntegerObservable bIcon;
		public StringObservable bText;
		public Object mDataSource;
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onDetailLoaded() {
	}

}
