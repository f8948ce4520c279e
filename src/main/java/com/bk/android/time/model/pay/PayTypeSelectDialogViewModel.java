/*
 * Shows a centred dialog for choosing how to pay. Each of the two click commands records an
 * analytics event, passes a type code to the listener given in the constructor, and closes the
 * dialog. The window width is 80% of the screen width when isFullWidth is set, and wraps its
 * content otherwise.
 */
package com.bk.android.time.model.pay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.util.EventReporter;

public class PayTypeSelectDialogViewModel extends AbsDialog {

    /**
     * Receives the chosen type: 2 from the ZFB command and 1 from the WX command. Implementations
     * must use the same codes.
     */
    public interface OnSelectPayTypeListener {
        void onPayTypeSelected(int type);
    }

    public final ClickCommand bOnZFBClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            EventReporter.trackPayOrder(12);
            // 跳转支付宝支付
            if (listener != null) {
                listener.onPayTypeSelected(2);
            }
            finish();
        }
    };

    public final ClickCommand bOnWXClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            EventReporter.trackPayOrder(13);
            // 微信支付
            if (listener != null) {
                listener.onPayTypeSelected(1);
            }
            finish();
        }
    };

    /**
     * May be null. Both commands check it before calling and close the dialog either way.
     */
    OnSelectPayTypeListener listener;

    public PayTypeSelectDialogViewModel(Context context, OnSelectPayTypeListener list) {
        super(context, R.style.AppCenterDialogTheme);
        View root = bindView(R.layout.uniq_pay_type_select_dialog_lay, null, this);
        setContentView(root);
        // The listener is read only inside the click handlers, so setting it after the view is
        // bound is enough.
        this.listener = list;
    }
    
    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }
    
    @Override
    protected void setupWindowAttributes() {
        WindowManager.LayoutParams lpParam = getWindow().getAttributes();
        
        // For example, with widthPixels 1080 the width becomes (int)(1080 × 0.8f) = 864 pixels.
        if (isFullWidth) {
            // 让对话框宽度占满整个屏幕的80%
            lpParam.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        } else {
            lpParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        
        // The modified attributes must be written back for the new width to take effect.
        getWindow().setAttributes(lpParam);
    }

}
