/*
 * Work run for ConfirmBtnClickListener through RelationUtils: it reaches the activity via the
 * listener's fillDataListener and calls onMenuClick(false).
 */
package com.bk.android.time.ui.activiy;

class ConfirmCallbackRunnable implements Runnable {
    final ConfirmBtnClickListener clickListener;

    ConfirmCallbackRunnable(ConfirmBtnClickListener confirmbtnclicklistener) {
        this.clickListener = confirmbtnclicklistener;
    }

    @Override
    public void run() {
        this.clickListener.fillDataListener.activity.onMenuClick(false);
    }
}
