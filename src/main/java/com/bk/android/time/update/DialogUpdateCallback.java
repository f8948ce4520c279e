/*
 * Drives the waiting dialog for a manual update check. It shows the dialog on start. On result it
 * either presents the update through UpdateManager, shows a "no update needed" toast when the
 * check succeeded with no info, or shows a server-error toast.
 */
package com.bk.android.time.update;

import android.app.Activity;

import com.bk.android.assistant.R;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.update.UpdateManager;

final class DialogUpdateCallback implements UpdateHelper.UpdateCallback
{
    final Activity activity;
    
    final CommonDialogViewModel dialog;
    
    DialogUpdateCallback(Activity host, CommonDialogViewModel dialog)
    {
        this.activity = host;
        this.dialog = dialog;
    }
    
    @Override
    public void onStart()
    {
        // Skips dialog work on an activity that is already finishing.
        if (!activity.isFinishing()){
            dialog.show();
        }
    }
    
    @Override
    public void onResult(boolean success, ClientInfo result)
    {
        // A non-null result takes priority over the success flag.
        if (result != null){
            UpdateManager.getInstance().showUpdate(UpdateHelper.toUpdateInfo(result));
        }else if (success){
            ToastUtils.showShortResToast(activity, R.string.check_client_no_need_update);
        }else {
            ToastUtils.showShortResToast(activity, R.string.tip_err_server);
        }
    }
    
    @Override
    public void onFinish()
    {
        if (!activity.isFinishing()){
            dialog.finish();
        }
        // Clearing the static field lets a later showUpdateDialog create a new dialog, and lets
        // ForwardingUpdateCallback show its automatic prompt again.
        UpdateHelper.dialogCallback = null;
    }
}
