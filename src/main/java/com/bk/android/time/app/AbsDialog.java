/*
 * Dialog base class that closes when touched outside, picks its window animation from the
 * requested gravity, and passes observer registration and dialog creation on to its host context.
 */
package com.bk.android.time.app;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.assistant.R;
import com.bk.android.binding.app.BindingDialog;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.ViewModelDialog;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.util.DialogFactory;

public abstract class AbsDialog extends BindingDialog implements ViewModelDialog {

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setGravity(int gravity) {
        // Bottom gravity is tested as a bit mask, so combinations such as BOTTOM with
        // CENTER_HORIZONTAL also get the bottom animation; the animation is set before the
        // superclass applies the gravity.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            getWindow().setWindowAnimations(R.style.DialogBottomAnimation);
        } else {
            getWindow().setWindowAnimations(R.style.DialogAnimation);
        }
        super.setGravity(gravity);
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public void addViewContextObservable(ContextObserver mLoginStateCallBack2) {
        // Registration is silently dropped when the host context is not a ViewModelHost.
        if (getHostContext() instanceof ViewModelHost) {
            ((ViewModelHost)getHostContext()).addViewContextObservable(mLoginStateCallBack2);
        }
    }

    @Override
    public BaseDialogViewModel bindDialogViewModel(String tag, Object createExtra, Object... args) {
        return DialogFactory.createDialogByTag(getHostContext(), tag, createExtra);
    }
}
