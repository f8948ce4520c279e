package com.bk.android.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：由{@link DownloadConfig#startAction}启动、{@link DownloadConfig#stopAction}停止，
 * 下载工作交给{@link DownloadConfig.DownloadSettings#notifier}
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (DownloadConfig.DownloadSettings.notifier != null) {
			DownloadConfig.DownloadSettings.notifier.attach(this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadServiceHandler notifier = DownloadConfig.DownloadSettings.notifier;
		if (notifier != null) {
			if (intent != null && DownloadConfig.stopAction.equals(intent.getAction())) {
				notifier.dismiss();
			} else {
				notifier.launch(intent, startId);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (DownloadConfig.DownloadSettings.notifier != null) {
			DownloadConfig.DownloadSettings.notifier.release();
		}
		super.onDestroy();
	}
}
