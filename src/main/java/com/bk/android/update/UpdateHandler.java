/*
 * Main-thread dispatcher for update messages, routing each what code to UpdateManager: 1 is
 * progress from arg1 and arg2, 2 carries an UpdateInfo, 3 is a stop, and 4 clears the finished
 * downloader.
 */
package com.bk.android.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 更新消息处理类
 */
class UpdateHandler extends Handler {
	final UpdateManager owner;

	UpdateHandler(UpdateManager arg1, Looper looper) {
		super(looper);
		owner = arg1;
	}

	@Override
	public void handleMessage(Message arg9) {
		boolean b = true;
		if(arg9.what == 1){
			int load = arg9.arg1;
			int total = arg9.arg2;
			owner.updateProgress(load, total);
		}else if(arg9.what == 2){
            UpdateInfo updateInfo = (UpdateInfo) arg9.obj;
            // A silent download starts only for a non-null info marked silent while no dialog is
            // active; every other case prompts the user.
            if(updateInfo == null || !updateInfo.isSilenceUpdate()){
                b = false;
            }
            if(!b || owner.activeDialog != null) {
                owner.promptUpdate();
            }else{
                owner.startSilentDownload(updateInfo);
            }
		}else if(arg9.what == 3){
			owner.onDownloadStopped(false);
		}else if(arg9.what == 4){
			owner.downloader = null;
		}
	}
}
