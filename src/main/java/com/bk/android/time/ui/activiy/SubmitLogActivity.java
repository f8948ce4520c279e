/*
 * Screen that either zips the app's database directory with a generated client info text file and
 * uploads it to the storage service, or, in restore mode, takes a typed passcode that switches the
 * stored user id or downloads and unpacks an uploaded archive. The inner view model does the work.
 * The submit command picks the path, each path runs on an ActionHandle kept in task, and the
 * result returns on the UI thread, which resets the state and clears task. While task is non-null,
 * back asks for confirmation, and finish() cancels the running task. Shown progress is whichever
 * is higher: a timer ticking toward 60% or the real transfer callbacks.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.concurrent.ActionHandle;
import com.bk.android.data.http.RequestData.ProgressListener;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.SystemUtil;

import java.io.File;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class SubmitLogActivity extends BaseAppActivity {

	private SubmitLogViewModel viewModel;

	/**
	 * View model bound to the layout; as a ProgressListener it also receives transfer progress
	 * from the storage helper.
	 */
	public class SubmitLogViewModel extends BaseDataViewModel implements ProgressListener {

		public SubmitLogViewModel(Context context, LoadViewHost loadViewHost, boolean bUIDVisible) {
			super(context, loadViewHost);
			// bCanSetUID picks restore mode over log upload, both for the submit click and for the
			// status label.
			bCanSetUID.set(bUIDVisible);
		}

		/**
		 * Non-null only while an upload or restore runs; the exit dialog and the cancel in
		 * onDetailLoaded depend on that.
		 */
		ActionHandle task;

		public static final String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";

		public final BooleanObservable bCanUpload = new BooleanObservable(true);
		public final BooleanObservable bCanSetUID = new BooleanObservable(false);
		public final StringObservable bUIDStr = new StringObservable();
		public final StringObservable bUploadStateStr = new StringObservable();
		public final StringObservable bUploadProgressStr = new StringObservable("");
		public final IntegerObservable bUploadProgress = new IntegerObservable(0);

		public final ClickCommand bSubmitClick = new ClickCommand() {
			@Override
			public void onClick(View v) {
				// Clicks while a task runs are ignored because setUploading(true) clears
				// bCanUpload.
				if (bCanUpload.get()) {
					if (bCanSetUID.get()) {
						restoreData();
					} else {
						uploadLog();
					}
				}
			}
		};

		/**
		 * Toggles the button's enabled state and label and restarts the progress display from
		 * zero; the posted ticker only advances while an upload is running.
		 */
		private void setUploading(boolean uploading) {
			bCanUpload.set(!uploading);
			if (uploading) {
				if (bCanSetUID.get()) {
					bUploadStateStr.set("还原数据中,请稍后...");
				} else {
					bUploadStateStr.set("提交日志中,请稍后...");
				}
			} else {
				if (bCanSetUID.get()) {
					bUploadStateStr.set("还原数据");
				} else {
					bUploadStateStr.set("提交日志");
				}
			}
			progress = 0;
			bUploadProgress.set(0);
			bUploadProgressStr.set("");
			postDelayed(progressTicker, 0);
			if (uploading) {
				postDelayed(progressTicker, 100);
			}
		}

		/**
		 * Shared by the ticker and the real progress callbacks, as a percent with one decimal.
		 */
		float progress;

		@Override
		public void onProgress(final int progress, final int maxProgress) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Percent truncated to one decimal: 1234 of 5000 gives 246.8 per mille, cut to
					// 246, shown as 24.6%.
					float tempProgrss = (int) (progress * 1.0f / maxProgress * 1000) / 10f;
					// Only raises the value, so a real callback never pulls the display below what
					// the ticker already reached.
					if (SubmitLogViewModel.this.progress < tempProgrss) {
						SubmitLogViewModel.this.progress = tempProgrss;
						bUploadProgress.set((int) SubmitLogViewModel.this.progress);
						bUploadProgressStr.set(SubmitLogViewModel.this.progress + "%");
					}
				}
			});
		}

		// Advances the shown progress by small random steps, slowing down, up to 60% while working
		private Runnable progressTicker = new Runnable() {
			@Override
			public void run() {
				// Stops once idle or past 60, leaving the rest to real progress callbacks.
				if (!bCanUpload.get() && !(progress > 60)) {
					// Delay grows in steps: 30 ms up to 20%, 50 ms up to 40%, 70 ms beyond.
					long second = 30;
					if (progress > 40) {
						second = 70;
					} else if (progress > 20) {
						second = 50;
					}
					// Adds a random amount in [0, 1), then truncates to one decimal, e.g. 12.37
					// becomes 12.3.
					progress += (Math.random() * 10) / 10;
					progress = (int) (progress * 10) / 10f;
					bUploadProgress.set((int) progress);
					bUploadProgressStr.set(progress + "%");
					postDelayed(this, second);
				}
			}
		};

		/**
		 * Returns true when it consumed the back press; it asks for confirmation only while a task
		 * runs, and choosing exit calls finish(), which cancels that task.
		 */
		public boolean showExitDialog() {
			if (task != null) {
				CommonDialogViewModel dialogContext = (CommonDialogViewModel) bindDialogViewModel(FINISH_TIP_DIALOG, null);
				dialogContext.setCancelBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						dialog.finish();
					}
				});
				dialogContext.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						dialog.finish();
						finish();
					}
				});
				dialogContext.show();
				return true;
			}
			return false;
		}

		@Override
		public void loadDetail() {
			// Upload needs server config with upload type 1 and a storage service that accepts its
			// upload data and the server time; otherwise the screen closes.
			OssServiceUtil.initService(getContext());
			SystemConfig config = ApiClient.getSystemConfig();
			if (config == null || config.getUploadType() != 1
					|| !OssServiceUtil.configure(ApiClient.getSystemConfig().getUploadData(), ApiClient.getServerTime())) {
				finish();
			}
			setUploading(false);
		}

		@Override
		public void onDetailLoaded() {
			// Used as teardown from finish(): cancels any in-flight upload or restore.
			if (task != null) {
				task.cancel();
			}
		}

		final void uploadLog() {
			setUploading(true);
			task = new ActionHandle() {
				@Override
				public void execute() {
					// The uid names both the local zip file and the remote object key.
					String token = UserData.getUid();
					String zipPath = CachePaths.getSubmitLogDir() + token + ".zip";
					// The info file is placed in the database directory so it is packed into the
					// same zip as the databases.
					File file = getDatabasePath("ClientInfo.txt");
					App app = App.initCrashHandler();
					StringBuffer strInfo = new StringBuffer();
					strInfo.append("x-uid=" + UserData.getUserId() + "\n");
					strInfo.append("x-baby-id=" + UserData.getBabyInfoList() + "\n");
					strInfo.append("x-client-version=" + SystemUtil.getVersionCode(app) + "\n");
					strInfo.append("x-device-id=" + SystemUtil.getDeviceId2(app) + "\n");
					strInfo.append("x-device-name=" + SystemUtil.getDeviceModel() + "\n");
					strInfo.append("x-system-version=" + SystemUtil.getSystemVersion() + "\n");
					strInfo.append("x-channel=" + SystemUtil.getChannelName(app) + "\n");
					strInfo.append("x-storage-size=" + Formatter.formatFileSize(app, FileUtil.getSdcardAvailableBytes()) + "\n");
					strInfo.append("x-client-time=" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\n");
					// Server time may be unknown; then that line is left out.
					Long serverTime = ApiClient.getServerTime();
					if (serverTime != null) {
						strInfo.append("x-server-time=" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", serverTime) + "\n");
					}
					// Deleting first stops appendText from piling up info from earlier
					// submissions.
					file.delete();
					FileUtil.appendText(strInfo.toString(), file.getAbsolutePath());
					FileUtil.zipDirectory(file.getParent(), zipPath);
					// A null result means failure; passing this view model feeds transfer progress
					// into onProgress.
					final String uploadResult = OssServiceUtil.uploadFile(zipPath, "upload/userappdata/batabase_" + token, "zip",
							SubmitLogViewModel.this, true);
					CallbackDispatcher.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setUploading(false);
							if (uploadResult != null) {
								ToastUtils.showShortToast(getContext(), "提交成功!");
							} else {
								ToastUtils.showShortToast(getContext(), "提交失败!");
							}
							// Clearing task lets back leave without the exit dialog again.
							task = null;
						}
					});
				}
			};
			task.start();
		}

		/**
		 * The passcode is read on the UI thread before the background task starts.
		 */
		final void restoreData() {
			final String uid = bUIDStr.get();
			setUploading(true);
			task = new ActionHandle() {
				// Set on the worker thread and read in the UI callback posted after it.
				boolean success = false;
				boolean failed = false;

				@Override
				public void execute() {
					// "bkuu" + id restores that id's uploaded database, "bku" + id switches to that user id
					if (!TextUtils.isEmpty(uid) && uid.length() >= 4 && uid.indexOf("bku") == 0) {
						// Input without the prefix or with non-digit characters leaves success
						// false and ends in the unrecognised-passcode toast.
						final boolean isNewUid;
						String mUID = "";
						if (uid.indexOf("bkuu") == 0) {
							isNewUid = false;
							mUID = uid.substring(4, uid.length());
						} else {
							isNewUid = true;
							mUID = uid.substring(3, uid.length());
						}
						if (TextUtils.isDigitsOnly(mUID)) {
							// Server selection preferences are captured before the cache is
							// cleared and written back afterwards, so they survive the reset.
							boolean isNormalServer = AppPreferences.getInstance().isNormalServer();
							boolean isSwitchNormalServerVisible = AppPreferences.getInstance().isSwitchNormalServerVisible();
							SystemUtil.clearCache(getContext());
							if (isNewUid) {
								UserData.setUserId(mUID);
							} else {
								String zipPath = CachePaths.getSubmitLogDir() + mUID + ".zip";
								OssServiceUtil.downloadFile(zipPath, "upload/userappdata/batabase_" + mUID, SubmitLogViewModel.this);
								try {
									// The target is the parent of the database directory; any
									// exception marks the restore failed and skips the restart.
									FileUtil.unzipFromPath(zipPath, getDatabasePath("ClientInfo.txt").getParentFile().getParent());
								} catch (Exception e) {
									e.printStackTrace();
									failed = true;
								}
							}
							if (!failed) {
								AppPreferences.getInstance().setNormalServer(isNormalServer);
								if (isSwitchNormalServerVisible) {
									AppPreferences.getInstance().enableSwitchNormalServerVisibility();
								}
								// On success the app is told to close and the process exits one
								// second later, so the new id or data takes effect on the next
								// launch.
								App.initCrashHandler().sendCloseAppBroadcast();
								postDelayed(new Runnable() {
									@Override
									public void run() {
										System.exit(0);
									}
								}, 1000);
								success = true;
							}
						}
					}
					CallbackDispatcher.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setUploading(false);
							task = null;
							// Failure covers an unrecognised passcode and a failed unpack alike.
							if (success) {
								ToastUtils.showLongToast(getContext(), "设置成功，请重新打开宝宝助手！");
							} else {
								ToastUtils.showLongToast(getContext(), "无法识别的口令！");
							}
						}
					});
				}
			};
			task.start();
		}

	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, SubmitLogActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Back is consumed when the exit confirmation is shown instead.
		if (!viewModel.showExitDialog()) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Cancels any running task whenever the screen closes, whether through back, the exit
		// dialog or the config check in loadDetail.
		viewModel.onDetailLoaded();
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String key, Object data, Object... params) {
		// Supplies the exit confirmation with cancel and exit buttons; other keys go to the base
		// class.
		if (SubmitLogViewModel.FINISH_TIP_DIALOG.equals(key)) {
			return DialogFactory.createThreeButtonDialog(activity, R.string.tip_upload_log_exit_tip, R.string.btn_text_cancel,
					R.string.btn_text_exit, null);
		}
		return super.bindDialogViewModel(key, data, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore mode needs one of two fixed user ids plus the visible server switch preference;
		// everyone else gets log upload.
		boolean isAdmin = UserData.getUserId().equals("203") || UserData.getUserId().equals("15309");
		boolean canSetUid = isAdmin && AppPreferences.getInstance().isSwitchNormalServerVisible();
		viewModel = new SubmitLogViewModel(this, this, canSetUid);
		setContentView(bindView(R.layout.uniq_submit_log, viewModel));
		// loadDetail may finish the screen at once if uploads are not configured.
		viewModel.loadDetail();
		setTitle(canSetUid ? "还原用户数据" : "提交操作日志");
	}

}
