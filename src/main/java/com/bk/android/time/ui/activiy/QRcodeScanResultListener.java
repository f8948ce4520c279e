/*
 * Receives viewfinder events in the QR scan activity. A restart request goes to the capture
 * handler as a restart_preview message. Finding an invite code shows a long toast. Both events are
 * also tracked.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.mining.app.zxing.view.ViewfinderView;

class QRcodeScanResultListener implements ViewfinderView.OnResultListener {

	final QRcodeScanActivity activity;

	QRcodeScanResultListener(QRcodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanRestart() {
		// Without a capture handler the restart is dropped, and its tracking calls are skipped
		// with it.
		if (activity.captureHandler != null) {
			activity.captureHandler.sendEmptyMessage(R.id.restart_preview);
			UserTrackModel.getInstance().track(95);
			EventReporter
					.trackQrcode(1);
		}

	}

	@Override
	public void onInviteCodeFound() {
		ToastUtils.showLongResToast(activity, R.string.qrcode_find_invitecode);
		UserTrackModel.getInstance().track(96);
		EventReporter.trackQrcode(2);

	}

}
