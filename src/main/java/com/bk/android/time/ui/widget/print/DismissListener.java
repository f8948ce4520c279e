package com.bk.android.time.ui.widget.print;

import android.content.DialogInterface;

/**
 * When the print dialog is dismissed, clears its pendingCallback and dialog fields, so the
 * PrintDialog keeps neither reference afterwards.
 */
class DismissListener implements DialogInterface.OnDismissListener{
    final MagazinePrintActivity.PrintDialog owner;

    DismissListener(MagazinePrintActivity.PrintDialog owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.pendingCallback = null;
        this.owner.dialog = null;
    }
}
