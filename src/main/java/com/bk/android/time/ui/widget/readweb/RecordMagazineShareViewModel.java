/*
 * Drives the share screen for one record, which must be uploaded and given a server id before any
 * share entity exists. When no entity is set yet, a share button remembers itself as the pending
 * command, starts an upload and shows a cancelable waiting dialog. When the result carries a net
 * id, the entity is built and the pending command is replayed; this time it takes the share path
 * and closes the screen. Upload callbacks are recognised by RecordSyncModel's upload key and
 * update a bound status string, and failures store a retry action for the retry button.
 */
package com.bk.android.time.ui.widget.readweb;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareHelper;
import com.bk.android.time.model.common.WaitingDialogViewModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.NetworkUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

public class RecordMagazineShareViewModel extends BaseNetDataViewModel {

	/**
	 * Bound status text; after a failure it holds HTML markup for a red, underlined retry hint.
	 */
	public final StringObservable bStateStr = new StringObservable();
	/**
	 * Turned on in loadDetail only when the system config supports album printing.
	 */
	public final BooleanObservable bCanPrint = new BooleanObservable(false);

	public RecordMagazineShareViewModel(Context context, FragmentHost host,
			RecordInfo recordInfo, StateCallback callback) {
		super(context, host);
		this.recordInfo = recordInfo;
		shareDelegate = new ShareHelper(context, null);
		recordModel = new RecordSyncModel();
		// Registers this view model for the upload callbacks handled below.
		recordModel.addListener(this);
		this.callback = callback;
	}

	public final ClickCommand bWXClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// Without an entity the upload has to finish first, and onShareSucceeded then replays
			// this same command.
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				shareDelegate.shareToWeixin();
				exit();
			}
		}
	};
	public final ClickCommand bFriendnClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				shareDelegate.shareToWeixinFriends();
				exit();
			}
		}
	};
	public final ClickCommand bQQClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				shareDelegate.shareToQQ();
				exit();
			}
		}
	};
	public final ClickCommand bWeiboClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				shareDelegate.shareToWeibo();
				exit();
			}
		}
	};
	public final ClickCommand bQZoneClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				shareDelegate.shareToQZone();
				exit();
			}
		}
	};
	public final ClickCommand bUrlClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				shareWith(this);
			} else {
				ClipboardManager cmb = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the album URL from the entity that buildShareEntity created.
				cmb.setText(shareEntity.webUrl);
				ToastUtils.showShortResToast(getContext(),
						R.string.btn_text_save_clipBoard);
				exit();
			}
		}
	};
	public final ClickCommand bPrintClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (!shareDelegate.hasShareEntity()) {
				// Shows the uploading message instead of the sharing one; the command is still
				// replayed after the upload.
				startShare(this, false);
			} else {
				exit();
				// 印刷
				Navigator.sendTypedShare(getContext(), true,
						recordInfo.getNetId(), null);
				EventReporter.trackPrintEdit(3, 17);
			}
		}
	};

	public final ClickCommand bRetryClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			if (retryAction != null) {
				retryAction.run();
				// Cleared after one use; showShareFailure sets it again if the retry also fails.
				retryAction = null;
			}
		}
	};

	/**
	 * Command to replay after the upload; the dialog's dismiss listener clears it, so cancelling
	 * the dialog drops the share.
	 */
	ClickCommand pendingCommand;
	RecordInfo recordInfo;
	ShareHelper shareDelegate;
	RecordSyncModel recordModel;
	ShareEntity shareEntity;
	Runnable retryAction;
	private StateCallback callback;

	private void shareWith(ClickCommand command) {
		startShare(command, true);
	}

	private WaitingDialogViewModel waitingDialog;

	/**
	 * Reuses one dialog instance and replaces its cancelable flag and dismiss listener on each
	 * call.
	 */
	private void showWaitingDialog(boolean cancelable, DialogInterface.OnDismissListener listener) {
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialogViewModel(getContext());
		}
		waitingDialog.setCancelable(cancelable);
		waitingDialog.setOnDismissListener(listener);
		waitingDialog.show();
	}

	private void setWaitingMessage(String message) {
		if (waitingDialog != null) {
			waitingDialog.setWaitingTip(message);
		}
	}

	private boolean isWaitingDialogShowing() {
		return waitingDialog != null && waitingDialog.isShowing();
	}

	private void updateProgress(int progress, int total, int resId) {
		if (waitingDialog != null) {
			waitingDialog.updateProgress(progress, total, resId);
		}
	}

	@Override
	public void dismissWaitingDialog() {
		super.dismissWaitingDialog();
		if (isWaitingDialogShowing()) {
			waitingDialog.finish();
		}
	}

	private void startShare(ClickCommand command, boolean showUI) {
		pendingCommand = command;
		// Uploads by the local record id; the server id arrives later through onRequestResult.
		recordModel.uploadRecord(recordInfo.getId());
		showWaitingDialog(true, new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pendingCommand = null;
			}
		});
		setWaitingMessage(getString3(
				showUI ? R.string.tag_record_shareing
						: R.string.tag_record_uploading_p, new Object[] { "" }));
	}

	private void buildShareEntity() {
		shareEntity = new ShareEntity();
		String babyId = recordInfo.getBabyId();
		BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(babyId,
				recordInfo.getUserid());
		String babyName;
		if (babyInfo != null) {
			babyName = babyInfo.getName();
		} else {
			babyName = "";
		}
		shareEntity.title = getString3(
				R.string.record_share_baby_album_title_pre,
				new Object[] { recordInfo.getTitle() });
		BabyFamilyMember member = BabyFamilyManager.getInstance()
				.getMember(babyId, recordInfo.getUserid());
		// The summary names the baby and relation only when a baby name and a family member both
		// exist and the relation resolves; otherwise the default text is used.
		if (!TextUtils.isEmpty(babyName) && member != null) {
			String relation = RelationUtils.getFamilyRelationName(
					member.getRelation(), member.getDisplayName());
			if (TextUtils.isEmpty(relation)) {
				shareEntity.summary = getString2(R.string.record_share_default_baby_album);
			} else {
				shareEntity.summary = getString3(
						R.string.record_share_baby_album,
						new Object[] { babyName + relation });
			}
		} else {
			shareEntity.summary = getString2(R.string.record_share_default_baby_album);
		}
		shareEntity.type = 17;
		shareEntity.id = recordInfo.getNetId();
		shareEntity.webUrl = ShareEntity.buildAlbumUrl(recordInfo.getNetId());
		// Only the first image with a non-empty URL becomes the share image; if there is none,
		// imgUrls is left unset.
		List<MixDataInfo> dataInfoList = MixDataInfo.fromHtml(recordInfo
				.getMix());
		String url;
		for (MixDataInfo dataInfo : dataInfoList) {
			url = dataInfo.getImgUrl();
			if (!TextUtils.isEmpty(url)) {
				shareEntity.imgUrls = new ArrayList<String>();
				shareEntity.imgUrls.add(url);
				break;
			}
		}
		shareDelegate.setShareEntity(shareEntity);
	}

	private void showShareFailure() {
		// Retry repeats only the upload, not the share that was pending.
		retryAction = new Runnable() {

			@Override
			public void run() {
				recordModel.uploadRecord(recordInfo.getId());
			}
		};
		bStateStr.set("<u><font color=\"#ff0000\">"
				+ getString2(R.string.tag_record_upload_fail_retry)
				+ "</font></u>");
		// Toasts appear only when the user is waiting in the dialog; otherwise only the status
		// text changes.
		if (isWaitingDialogShowing()) {
			if (NetworkUtil.isNetworkConnected(getContext())) {
				ToastUtils.showShortResToast(getContext(),
						R.string.tag_record_share_fail);
			} else {
				ToastUtils.showShortResToast(getContext(),
						R.string.tip_on_net);
			}
			dismissWaitingDialog();
		}
	}

	private void onShareSucceeded() {
		retryAction = null;
		bStateStr.set(getString2(R.string.tag_record_upload_finish));
		// Tells the activity that the upload finished, before the entity is built.
		callback.isFullScreen();
		buildShareEntity();
		if (isWaitingDialogShowing()) {
			// The replay must come before the dismiss, because the dismiss listener clears
			// pendingCommand; the replayed command now finds the entity and shares.
			if (pendingCommand != null)
				pendingCommand.onClick(null);
			dismissWaitingDialog();
		}
	}

	final void exit() {
		finish();
	}

	@Override
	public boolean handleTask(Runnable runnable, String key, int resultCode) {
		// Upload tasks are handled here; all other keys go to the base class.
		if (recordModel.isUploadKey(key)) {
			showShareFailure();
			return false;
		}
		return super.handleTask(runnable, key, resultCode);
	}

	@Override
	public boolean handleTaskError(Runnable runnable, String key,
			Object extendData) {
		if (recordModel.isUploadKey(key)) {
			showShareFailure();
			return false;
		}
		return super.handleTaskError(runnable, key, extendData);
	}

	@Override
	public boolean onRequestStart(String key, int resultCode) {
		if (recordModel.isUploadKey(key)) {
			retryAction = null;
			bStateStr.set(getString2(R.string.tag_record_uploading));
			return false;
		}
		return super.onRequestStart(key, resultCode);
	}

	@Override
	public boolean onRequestProgress(String key, int progress, int rate) {
		if (recordModel.isUploadKey(key)) {
			if (isWaitingDialogShowing()) {
				// While the dialog shows, the raw counts go to its progress display.
				updateProgress(progress, rate, R.string.tag_record_shareing);
			} else {
				// For example, progress 30 of rate 120 gives 25, appended to the uploading text as
				// 25%.
				bStateStr.set(getString2(R.string.tag_record_uploading)
						+ (int) ((float) progress / (float) rate * 100) + "%");
			}
			return false;
		}
		return super.onRequestProgress(key, progress, rate);
	}

	@Override
	public boolean onRequestResult(String key, Object arg1, DataResult<?> arg2) {
		if (recordModel.isUploadKey(key)) {
			// The record is reloaded from local storage; an empty net id counts as failure even
			// though a result arrived.
			recordInfo = RecordSyncModel.loadLocalRecord(recordInfo.getId());
			if (TextUtils.isEmpty(recordInfo.getNetId())) {
				showShareFailure();
			} else {
				onShareSucceeded();
			}
			return false;
		}
		return super.onRequestResult(key, arg1, arg2);
	}

	@Override
	public boolean onRequestEnd(String key, int resultCode) {
		if (recordModel.isUploadKey(key)) {
			return false;
		}
		return super.onRequestEnd(key, resultCode);
	}

	@Override
	public void onDetailLoaded() {

	}

	@Override
	public void loadDetail() {
		// Saves the record through the sync model, then enables printing if the system config
		// allows it.
		recordModel.saveRecordWithoutShare(recordInfo);
		SystemConfig systemConfig = ApiClient.getSystemConfig();
		if (systemConfig != null && systemConfig.isSupportAlbumPrint()){
			bCanPrint.set(true);	
		}
	}

	/**
	 * Implemented by the hosting activity and called once an upload succeeds.
	 */
	public interface StateCallback {
		void isFullScreen();
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

}
