/*
 * ViewModelHost shown as a dialog: it adds show, cancel, a showing check and the cancel and
 * dismiss settings, named as on android.app.Dialog.
 */
package com.bk.android.time.ui;

import android.content.DialogInterface;

public interface ViewModelDialog extends ViewModelHost {
	public abstract void setOnDismissListener(DialogInterface.OnDismissListener listener);
	public abstract void cancel();
	public abstract void setOnCancelListener(DialogInterface.OnCancelListener listener);
	public abstract void setCanceledOnTouchOutside(boolean cancel);
	public abstract void show();
	public abstract boolean isShowing();
	public abstract void setCancelable(boolean cancelable);
}
