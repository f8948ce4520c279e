package com.bk.android.time.model;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bk.android.time.ui.ViewModelDialog;

/**
 * 对话框视图模型：由对话框（{@link #setDialog(ViewModelDialog)}）承载，显示、关闭等操作转给对话框。
 */
public class BaseDialogViewModel extends BaseNetDataViewModel {
	private ViewModelDialog dialog;
	private Boolean cancelable;
	private Boolean canceledOnTouchOutside;

	public BaseDialogViewModel(Context context) {
		super(context, null);
	}

	/**
	 * 对话框建立前设置的可取消属性在此生效
	 */
	public void setDialog(ViewModelDialog dialog) {
		this.dialog = dialog;
		if (cancelable != null) {
			setCancelable(cancelable);
		}
		if (canceledOnTouchOutside != null) {
			setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
	}

	public ViewModelDialog getDialog() {
		return dialog;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void finish() {
		if (dialog != null) {
			dialog.finish();
		}
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		this.canceledOnTouchOutside = cancel;
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(listener);
		}
	}

	public interface OnBtnClickCallBack {
		void onClick(View view, BaseDialogViewModel dialog);
	}
}
