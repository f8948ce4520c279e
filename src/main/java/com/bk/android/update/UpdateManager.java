package com.bk.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 版本更新管理：更新对话框（config.activityClass）、下载与安装
 */
public class UpdateManager {
	private static UpdateManager instance;
	private static UpdateConfig config;
	Context context;
	// 当前更新对话框（对话框界面关闭后仍保留，直到新的更新）
	ActiveDialog activeDialog;
	// 当前下载
	UpdateDownloader downloader;
	private UpdateHandler handler;

	static class ActiveDialog {
		final UpdateInfo info;
		// 已显示的对话框界面（未显示时为null）
		UpdateDialogs dialogs;
		// 用户选择了稍后更新
		boolean deferred;
		// 界面已打开（或正在打开）
		boolean open;

		ActiveDialog(UpdateInfo info) {
			this.info = info;
		}
	}

	private UpdateManager(Context context) {
		this.context = context.getApplicationContext();
		this.handler = new UpdateHandler(this, Looper.getMainLooper());
	}

	/**
	 * 初始化（配置下载目录、网络、通知、对话框界面）
	 */
	public static void init(Context context, UpdateConfig config) {
		UpdateManager.config = config;
		instance = new UpdateManager(context);
	}

	public static UpdateManager getInstance() {
		return instance;
	}

	public static UpdateConfig getConfig() {
		return config;
	}

	static UpdateManager getCompleteListener() {
		return instance;
	}

	/**
	 * 非静默下载完成：安装
	 */
	void onDownloadComplete(UpdateInfo info) {
		UpdateFiles.installApk(context, info);
	}

	/**
	 * 用户主动检查到的更新：显示更新对话框
	 */
	public void showUpdate(UpdateInfo info) {
		showUpdate(info, true);
	}

	/**
	 * @param userAction false时（自动检查）静默更新的版本先在后台下载，下载完成后再提示
	 */
	public void showUpdate(UpdateInfo info, boolean userAction) {
		// 同一版本的对话框已打开时不再重复打开
		if (activeDialog != null && (activeDialog.open || activeDialog.dialogs != null)
				&& TextUtils.equals(activeDialog.info.getUpdateVersionName(), info.getUpdateVersionName())) {
			return;
		}
		if (!userAction && info.isSilenceUpdate() && !info.isMustUpdate()) {
			startSilentDownload(info);
			return;
		}
		activeDialog = new ActiveDialog(info);
		openDialog(info);
	}

	private void openDialog(UpdateInfo info) {
		activeDialog.open = true;
		Intent intent = new Intent(context, config.activityClass);
		intent.putExtra("ACTION_TYPE", 0);
		intent.putExtra("EXTRA_UPDATE_INFO", info);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 对话框界面创建：按启动它的意图（ACTION_TYPE 0 提示更新，1 下载进度，3 下载失败）显示
	 */
	public void attach(UpdateDialogs dialogs) {
		Intent intent = dialogs.getActivity().getIntent();
		UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("EXTRA_UPDATE_INFO");
		if (info == null) {
			if (activeDialog == null) {
				dialogs.getActivity().finish();
				return;
			}
			info = activeDialog.info;
		}
		if (activeDialog == null || activeDialog.info != info) {
			activeDialog = new ActiveDialog(info);
		}
		activeDialog.dialogs = dialogs;
		int actionType = intent.getIntExtra("ACTION_TYPE", 0);
		if (actionType == 1) {
			showProgressDialog(intent.getLongExtra("EXTRA_UPDATE_DOWNLAOD_CURRENT_BYTES", 0),
					intent.getLongExtra("EXTRA_UPDATE_DOWNLAOD_TOTAL_BYTES", 0));
		} else if (actionType == 3) {
			dialogs.showExitDialog(info, new RetryClickListener(this), new ExitClickListener(this));
		} else {
			promptUpdate();
		}
	}

	/**
	 * 对话框界面关闭。强制更新且没有在下载时，退出应用（config.handler.register 发送关闭广播）
	 */
	public void detach(Activity activity) {
		if (activeDialog != null && activeDialog.dialogs != null && activeDialog.dialogs.getActivity() == activity) {
			activeDialog.dialogs = null;
			activeDialog.open = false;
			if (activeDialog.info.isMustUpdate() && downloader == null) {
				config.handler.register(context);
			}
		}
	}

	/**
	 * 提示更新（界面未显示时打开界面）
	 */
	void promptUpdate() {
		if (activeDialog == null) {
			return;
		}
		if (activeDialog.dialogs != null) {
			activeDialog.dialogs.showUpdateDialog(activeDialog.info, new InstallClickListener(this), new LaterClickListener(this));
		} else if (!activeDialog.deferred) {
			openDialog(activeDialog.info);
		}
	}

	/**
	 * 开始下载（已下载则直接安装）。强制更新在对话框中显示进度，否则在通知栏
	 */
	void startDownload(Context context, UpdateInfo info) {
		if (UpdateFiles.isApkDownloaded(context, info)) {
			UpdateFiles.installApk(context, info);
			return;
		}
		if (downloader == null) {
			downloader = new UpdateDownloader(context, info, handler);
			downloader.start();
		}
		downloader.setSilent(info.isMustUpdate());
	}

	/**
	 * 后台静默下载，已下载则提示安装
	 */
	void startSilentDownload(UpdateInfo info) {
		if (UpdateFiles.isApkDownloaded(context, info)) {
			if (activeDialog == null || activeDialog.info != info) {
				activeDialog = new ActiveDialog(info);
			}
			promptUpdate();
		} else if (downloader == null) {
			downloader = new UpdateDownloader(context, info, handler);
			downloader.start();
		}
	}

	void showProgressDialog(long loaded, long total) {
		if (activeDialog != null && activeDialog.dialogs != null) {
			activeDialog.dialogs.showUpdateDialogWithProgress(activeDialog.info, new CloseClickListener(this),
					new CancelClickListener(this), loaded, total);
		}
	}

	void updateProgress(long loaded, long total) {
		if (activeDialog != null && activeDialog.dialogs != null) {
			activeDialog.dialogs.showProgress(activeDialog.info, loaded, total);
		}
	}

	/**
	 * 对话框中的下载失败：提示重试
	 */
	void onDownloadStopped(boolean success) {
		if (!success && activeDialog != null && activeDialog.dialogs != null) {
			activeDialog.dialogs.showRetryDialog(activeDialog.info, new RetryClickListener(this), new QuitClickListener(this));
		}
	}
}
