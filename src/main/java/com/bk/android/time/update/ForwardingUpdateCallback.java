/*
 * Wraps the callback given to UpdateHelper.setCallback and forwards only results to it. When it is
 * still the installed main callback and no manual dialog is active, it also decides whether to
 * show the update prompt itself.
 */
package com.bk.android.time.update;

import com.bk.android.time.data.AppPreferences;
import com.bk.android.update.UpdateManager;

final class ForwardingUpdateCallback implements UpdateHelper.UpdateCallback
{
    final UpdateHelper.UpdateCallback wrapped;
    
    ForwardingUpdateCallback(UpdateHelper.UpdateCallback callback)
    {
        this.wrapped = callback;
    }
    
    @Override
    public void onStart()
    {
    	
    }
    
    @Override
    public void onResult(boolean success, ClientInfo result)
    {
        if (wrapped != null) {
            wrapped.onResult(success, result);
        }
        // equals is identity here, so only the wrapper installed by the latest setCallback acts,
        // and older wrappers still in a check group stay quiet.
        if (UpdateHelper.dialogCallback == null && result != null && equals(UpdateHelper.callback)) {
            String shownText = AppPreferences.getInstance().getUpdateShownText();
            // Prompts when the version name differs from the stored shown text, and always for a
            // forced update. For example, stored "2.1" with a non-forced result of "2.1" stays
            // silent.
            if (!result.getVersionName().equals(shownText) || result.isMustUpdate()) {
                UpdateManager.getInstance().showUpdate(UpdateHelper.toUpdateInfo(result), false);
            }
        }
    }
    
    @Override
    public void onFinish()
    {
    	
    }
}
