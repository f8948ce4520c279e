/*
 * Dismiss handler for a popup shown through ShowPopupRunnable. If the owner's activity still holds
 * a popPanelView, it turns off its focus, detaches the dismiss guard and this listener, then drops
 * the reference.
 */
package com.bk.android.time.ui;

import android.widget.PopupWindow;

class ActivityPopupDismissListener implements PopupWindow.OnDismissListener {
	final ShowPopupRunnable owner;

	ActivityPopupDismissListener(ShowPopupRunnable paramShowPopupRunnable) {
		this.owner = paramShowPopupRunnable;
	}

	@Override
	public void onDismiss() {
		if (((BaseAppActivity) this.owner.activity).popPanelView != null) {
			((BaseAppActivity) this.owner.activity).popPanelView.setFocusable(false);
			((BaseAppActivity) this.owner.activity).popPanelView.setDismissGuard(null);
			((BaseAppActivity) this.owner.activity).popPanelView.setOnDismissListener(null);
			((BaseAppActivity) this.owner.activity).popPanelView = null;
		}
	}
}
