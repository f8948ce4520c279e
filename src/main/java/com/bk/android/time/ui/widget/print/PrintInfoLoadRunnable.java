package com.bk.android.time.ui.widget.print;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.GoodPrintInfo;
import com.bk.android.time.util.ToastUtils;

/**
 * Runs on the loader's result. On a successful entity it stores the GoodPrintInfo and its JSON URL
 * on the owner and activity, then shows the confirmation. Otherwise it shows a server-error toast
 * and closes the waiting dialog.
 */
class PrintInfoLoadRunnable implements Runnable{
    final MagazinePrintActivity.PrintLoader owner;

    PrintInfoLoadRunnable(MagazinePrintActivity.PrintLoader owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null printLoader means loading was abandoned, so the result is dropped without
        // touching the UI.
        if (owner.activity.printLoader == null) {
            return ;
        }
        if (owner.goodPrintEntity != null
                && owner.goodPrintEntity.isSuccess()) {
            owner.goodPrintInfo = (GoodPrintInfo) owner.goodPrintEntity.getData();
            owner.activity.printDataSource = owner.goodPrintInfo.getJsonurl();
            owner.showConfirm();
        } else {
            ToastUtils.showShortResToast(owner.activity.activity, R.string.tip_err_server);
            owner.dismissWaitingDialog();
        }
    }
}
