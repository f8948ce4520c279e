/*
 * Cancels the pending update check when the waiting dialog is dismissed. A null handle, which is
 * passed when the check is shared with other callbacks, makes dismissal do nothing.
 */
package com.bk.android.time.update;

import android.content.DialogInterface;

import com.bk.android.concurrent.ActionHandle;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ActionHandle handle;

    DialogDismissListener(ActionHandle handle) {
        this.handle = handle;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (handle != null) {
            handle.cancel();
        }
    }
}
