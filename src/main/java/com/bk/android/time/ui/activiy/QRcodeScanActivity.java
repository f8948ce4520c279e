/*
 * Scans QR codes with the camera to submit an invite code. The camera opens only when the preview
 * surface exists and the activity is resumed: onResume either opens it at once or waits for
 * surfaceCreated, and onPause stops the decode handler and closes the camera. The decode handler
 * calls back into handleDecode, which takes the text after "invitecode=" and hands it to
 * InputInviteCodeViewModel. The other menu button switches to manual code entry.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.lightweight.InputInviteCodeViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QRcodeScanActivity extends BaseAppActivity implements
		SurfaceHolder.Callback {
	/**
	 * Created by initCamera and set to null in onPause, so a new one is made after each resume.
	 */
	CaptureActivityHandler captureHandler;
	/**
	 * Tells onResume whether the preview surface is already alive or whether it must wait for
	 * surfaceCreated.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InputInviteCodeViewModel inviteCodeViewModel;

	/**
	 * Uses startActivityForResult only when a request code is given and the context is an
	 * Activity; otherwise it starts the screen normally. Tracking events fire either way.
	 */
	public static void start(Context context, Integer requestCode) {
		Intent intent = new Intent(context, QRcodeScanActivity.class);
		if (requestCode != null && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
		EventReporter.trackClickNewBaby(3);
		EventReporter.trackQrcode(0);
		UserTrackModel.getInstance().track(94);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera fails to open, the method returns without a handler, so no decoding
			// runs until a later resume.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	private void initBeep() {
		if (playBeep && mediaPlayer == null) {

		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new com.bk.android.time.ui.activiy.QRcodeBeepCompletionListener(this);

	private void playBeepAndVibrate() {
		// The beep needs both the ringer-mode flag from onResume and a player instance. Vibration
		// lasts 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = rawResult.getText();
		if (!TextUtils.isEmpty(resultString)) {
			Logger.logDebug("barcode: " + resultString);
			// Takes everything after the marker. For example, "a?invitecode=AB12&x=1" gives
			// "AB12&x=1", which is submitted as is.
			int startIndex = resultString.indexOf("invitecode=");
			if (startIndex > -1) {
				String inviteCode = resultString.substring(startIndex
						+ "invitecode=".length());
				if (!TextUtils.isEmpty(inviteCode)) {
					inviteCodeViewModel.submitInviteCode(inviteCode);
					EventReporter.trackQrcode(3);
					return;
				}
			}
		}
		// Reached when there is no text, no marker, or nothing after the marker.
		if (viewfinderView != null) {
			viewfinderView.setModel(false);
		}
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		if (!isRight) {
			// A click that is not on the right-hand menu opens manual invite-code entry and closes
			// the scanner.
			Navigator.openInputInviteCode(this, null, (byte) 0);
			finish();
			return true;
		} else {
			return super.onMenuClick(isRight);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_qr_code_scan);
		setContentView(R.layout.uniq_qr_code_scan_lay);
		inviteCodeViewModel = new InputInviteCodeViewModel(this, this, null,
				(byte) 0);
		View rootView = bindView(R.layout.uniq_qr_code_scan_lay,
				inviteCodeViewModel);
		setContentView(rootView);
		inviteCodeViewModel
				.setCallback(new QRcodeInviteCodeListener(this));
		// The camera height is the screen height minus the status bar and the head bar. For
		// example, 1920 − 60 − 144 = 1716 pixels is passed to CameraManager.init.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int contentHeight = metric.heightPixels;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		contentHeight -= statusBarHeight
				+ getResources().getDimensionPixelOffset(
						R.dimen.head_bar_height);
		CameraManager.init(getApplication(), contentHeight);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setTouchListener(new QRcodeScanResultListener(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// When this preference returns true, the toast is shown and hideQrCodeScanTip is called
		// right after.
		if (AppPreferences.getInstance().isQrCodeScanTipShown()) {
			ToastUtils.showLongResToast(this, R.string.qrcode_find_invitecode);
			AppPreferences.getInstance().hideQrCodeScanTip();
		}
		setTitleText(getString(R.string.btn_text_input), 0, 0);
		setLeftButtonVisible(true);
	}

	@Override
	protected void onDestroy() {
		// The inactivity timer is shut down before the base teardown runs.
		inactivityTimer.shutdown();
		super.onDestroy();
		inviteCodeViewModel.onDetailLoaded();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The decode thread must stop before the camera is closed below, because it may still
			// be using the preview.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.getInstance().stopPreview();
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view))
				.getHolder();
		// When the surface already exists, the camera opens now; otherwise surfaceCreated opens it
		// later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers is the surface type used for camera preview on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		playBeep = true;
		// The beep is off in silent and vibrate ringer modes.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for a new surface before opening the camera.
		hasSurface = false;
	}
}
