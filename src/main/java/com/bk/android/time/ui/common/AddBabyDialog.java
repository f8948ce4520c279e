/*
 * Shows the tip_dialog_fellow layout as a centered dialog that cannot be cancelled; its left and
 * right buttons get listeners that are each given this dialog, and building the dialog logs
 * user-track event 73.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.time.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.lightweight.UserTrackModel;

public class AddBabyDialog extends AbsDialog {

    public AddBabyDialog(Context context) {
        super(context, R.style.NewDialogTheme);
        setWindowGravity(Gravity.CENTER);
        setDialogCancelable(false);
        setContentView(R.layout.tip_dialog_fellow);
        findViewById(R.id.left).setOnClickListener(new AddBabyLeftClickListener(this));
        findViewById(R.id.right).setOnClickListener(new AddBabyRightClickListener(this));
        UserTrackModel.getInstance().track(73);
    }
}
