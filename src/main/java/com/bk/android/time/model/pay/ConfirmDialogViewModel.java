/*
 * Shows a good's price, details, size and material text and cover in a bottom dialog with a
 * quantity counter. On submit it opens the single-order confirm screen with the chosen count. bind
 * must run before the add or submit buttons are used, since both read the good info it stores.
 */
package com.bk.android.time.model.pay;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.GoodPrintInfo;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

public class ConfirmDialogViewModel extends AbsDialog {
    public final StringObservable bGoodPriceStr = new StringObservable();
    public final StringObservable bGoodMaterialStr = new StringObservable();
    public final StringObservable bGoodSizeMaterialStr = new StringObservable();
    public final StringObservable bGoodCoverUrl = new StringObservable();
    /**
     * The quantity is kept as text starting at 1 and parsed on every click.
     */
    public final StringObservable bCountStr = new StringObservable("1");

    GoodPrintInfo printInfo;
    int orderType;

    public final ClickCommand bOnCloseClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    public final ClickCommand bOnMinusClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            // 减
            EventReporter.trackPayOrder(2);
            // The count never drops below 1, and a click at 1 is still reported to EventReporter.
            if (Integer.valueOf(bCountStr.get()) > 1) {
                bCountStr.set(String.valueOf(Integer.valueOf(bCountStr.get()) - 1));
            }
        }
    };

    public final ClickCommand bOnAddClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            // 加
            EventReporter.trackPayOrder(1);
            // The count may rise only up to the good's count. For example, at 3 with a count of 3,
            // the order_not_good tip is shown instead.
            if (Integer.valueOf(bCountStr.get()) < printInfo.getGoodInfo().getCount()) {
                bCountStr.set(String.valueOf(Integer.valueOf(bCountStr.get()) + 1));
            } else {
                ToastUtils.showShortResToast(getContext(), R.string.order_not_good);
            }
        }
    };

    public final ClickCommand bOnOrderSubmitClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            // The count is passed as the displayed string, together with the good's id, ext and
            // from values.
            OrderModel.OrderGoodInfo orderGoodInfo = new OrderModel.OrderGoodInfo(printInfo.getGoodInfo().getId(), bCountStr.get(),printInfo.getGoodInfo().getExt(),printInfo.getGoodInfo().getFrom(),null);
            Navigator.openOrderConfirmSingle(ConfirmDialogViewModel.this.getActivity(), orderType, orderGoodInfo, printInfo.getJsonurl());
        }
    };

    public ConfirmDialogViewModel(Context context) {
        super(context, R.style.TransparentDialogTheme);
        View dialogView = bindView(R.layout.uniq_order_confirm_dialog_lay, null, this);
        setContentView(dialogView);
        TextView tv = (TextView) dialogView.findViewById(R.id.good_size_material_tv);
        // Lets the size and material text scroll inside its view when it is longer than the view.
        tv.setMovementMethod(new ScrollingMovementMethod());
    }

    public void bind(GoodPrintInfo printInfo, int orderType) {
        this.orderType = orderType;
        this.printInfo = printInfo;
        GoodInfo goodInfo = printInfo.getGoodInfo();
        // The price is prefixed with the yuan sign, so 39.9 shows as ¥39.9.
        bGoodPriceStr.set("¥" + goodInfo.getPrice());
        // Empty details leave the previous material text in place.
        if (!TextUtils.isEmpty(goodInfo.getDetails())) {
            bGoodMaterialStr.set(goodInfo.getDetails());
        }
        if (printInfo.getPinfo() != null &&printInfo.getPinfo().getContent()!=null) {
            String str = printInfo.getPinfo().getContent();
            // Both the two-character sequence backslash n and <br> tags become real line breaks.
            str = str.replace("\\n", "\n");
            str = str.replace("<br>", "\n");
            bGoodSizeMaterialStr.set(str);
        } else{
            // Cleared so a rebind with no content does not show the earlier good's text.
            bGoodSizeMaterialStr.set("");
        }
        bGoodCoverUrl.set(goodInfo.getIcon());
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.BOTTOM;
    }
}
