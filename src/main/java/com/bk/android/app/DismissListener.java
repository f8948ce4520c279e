/*
 * Forwards a PopupWindow's dismiss callback to its BasePopup, which lets notifyDismiss stay
 * package-private.
 */
package com.bk.android.app;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final BasePopup popup;
    
    DismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        popup.notifyDismiss();
    }
}
