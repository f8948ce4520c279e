/*
 * Drives the write-a-record entry screen. The header shows today's day, weekday label, year.month
 * and the location text. Buttons open the single-photo editor, the multi-photo template, the
 * camera, the photo picker or the video picker. onActivityResult routes picker and effect results,
 * either into RecordSyncModel's import or into the record editor. onRequestResult handles
 * asynchronous results from the image, import and photo-import requests. Records created here are
 * filled with fields from the recordInfo template passed in.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.LogionModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.PhotoSelectActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Calendar;

public class WriteTabViewModel extends BaseNetDataViewModel {

	public static final int REQUEST_CODE_PHOTO_SELECT_RESULT = 5001;
	public static final int REQUEST_CODE_IMAGE_EFFECT = 5002;
	public static final int REQUEST_CODE_CAMERA_EFFECT = 5003;
	private RecordSyncModel uploadManager = new RecordSyncModel();
	AddImgModel imageModel;
	private LogionModel locationModel;

	public WriteTabViewModel(Context context, FragmentHost child,
			RecordInfo recordInfo) {
		super(context, child);
		uploadManager.addCallback(this);
		imageModel = new AddImgModel(false);
		imageModel.addCallback(this);

		// bDay, bWeek, bDate and bLogion are declared below the constructor. They are still
		// non-null here, because Java runs all field initializers before the constructor body.
		Calendar cal = Calendar.getInstance();
		bDay.set(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		bWeek.set(weekdayName(cal.get(Calendar.DAY_OF_WEEK)));
		// Calendar.MONTH is zero-based, so 1 is added, and twoDigits pads the result. Month index
		// 2 therefore becomes 03.
		bDate.set(cal.get(Calendar.YEAR) + "."
				+ twoDigits(cal.get(Calendar.MONTH) + 1));

		locationModel = new LogionModel();
		locationModel.addCallback(this);

		bLogion.set(locationModel.getLogionText());

		this.recordInfo = recordInfo;
	}

	public final ClickCommand bSinglePhotoClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// The navigation runs inside runDeferred, while the tracking events below fire
			// immediately on each click.
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openRecordEditNew(getContext(), recordInfo);
					finish();
				}
			});

			UserTrackModel.getInstance().track(46);

			EventReporter.trackWriteRecordType(0);
			EventReporter.trackAddRecordPath(102);
			EventReporter.trackNewUserPath(36);
		}
	};

	public final ClickCommand bMultiPhotoClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openPhotoAlbumTemplate(getContext(), recordInfo);
					finish();
				}
			});
			UserTrackModel.getInstance().track(80);

			EventReporter.trackWriteRecordType(1);
			EventReporter.trackAddRecordPath(105);
			EventReporter.trackNewUserPath(37);
		}
	};

	public final ClickCommand bCameraClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					imageModel.startCapture((Activity) getContext());
				}
			});
			EventReporter.trackWriteRecordType(2);
			EventReporter.trackAddRecordPath(202);
			EventReporter.trackNewUserPath(34);
		}
	};

	/**
	 * Set by the photo and video buttons. It decides how a photo-select result is read in
	 * onActivityResult.
	 */
	boolean isPhotoPicking;
	public final ClickCommand bLoadPhotoClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					isPhotoPicking = true;
					ImageHandler handler = ImageHandler.create(
							100, true, true);
					Navigator.openPhotoSelect(getContext(),
							REQUEST_CODE_PHOTO_SELECT_RESULT, handler);
				}
			});
			EventReporter.trackWriteRecordType(3);
			EventReporter.trackAddRecordPath(300);
			EventReporter.trackNewUserPath(35);
		}
	};

	public final ClickCommand bLoadVideoClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					isPhotoPicking = true;
					ImageHandler handler = ImageHandler.create(
							100, true, true);
					handler.setMediaType(1);
					Navigator.openPhotoSelect(getContext(),
							REQUEST_CODE_PHOTO_SELECT_RESULT, handler);
				}
			});
			EventReporter.trackWriteRecordType(5);
			EventReporter.trackAddRecordPath(400);
			EventReporter.trackNewUserPath(43);
		}
	};

	public final StringObservable bDay = new StringObservable();
	public final StringObservable bWeek = new StringObservable();
	public final StringObservable bDate = new StringObservable();
	public final StringObservable bLogion = new StringObservable();

	/**
	 * Pads single-digit values with a leading zero. 7 becomes 07, while 12 stays 12.
	 */
	private String twoDigits(int n) {
		return n < 10 ? "0" + n : n + "";
	}

	/**
	 * Maps Calendar weekday constants to label strings. An unmatched value falls back to the same
	 * label as MONDAY.
	 */
	private String weekdayName(int weekday) {
		String weekdayName = "星期一";
		switch (weekday) {
		case Calendar.SUNDAY:
			weekdayName = "星期日";
			break;
		case Calendar.MONDAY:
			weekdayName = "星期一";
			break;
		case Calendar.TUESDAY:
			weekdayName = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekdayName = "星期三";
			break;
		case Calendar.THURSDAY:
			weekdayName = "星期四";
			break;
		case Calendar.FRIDAY:
			weekdayName = "星期五";
			break;
		case Calendar.SATURDAY:
			weekdayName = "星期六";
			break;
		}
		return weekdayName;
	}

	RecordInfo recordInfo;

	/**
	 * Copies thread, first flag, day and time info slot 2 from the template into r in place. The
	 * title is copied only when r has none. With no template, r is returned unchanged.
	 */
	private RecordInfo fillRecordInfo(RecordInfo r) {
		if (recordInfo != null) {
			if (TextUtils.isEmpty(r.getTitle()))
				r.setTitle(recordInfo.getTitle());
			r.setThId(recordInfo.getThId());
			r.setThName(recordInfo.getThName());
			r.setFirst(recordInfo.getFirst());
			r.setDay(recordInfo.getDay());
			r.setTimeInfoAt(2, recordInfo.getTimeInfo(2));
		}
		return r;
	}

	private void saveRecord(RecordInfo r) {
		Navigator.openRecordEditNew(getContext(), fillRecordInfo(r));
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PHOTO_SELECT_RESULT) {// 相册返回
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// When isPhotoPicking is set, the result carries a serialized photo info list
					// that goes straight to addBitmapRecords. Otherwise the selected paths go to
					// the image effect screen.
					if (isPhotoPicking) {
						ArrayList photos = (ArrayList) data
								.getSerializableExtra("extra_name_photo_info_select_list");
						uploadManager.addBitmapRecords(photos, true);

					} else {
						ArrayList<String> photos = PhotoSelectActivity
								.extractPaths(data);
						if (photos != null && photos.size() > 0) {
							Navigator.openImgEffect(getContext(), photos,
									REQUEST_CODE_IMAGE_EFFECT);
							EventReporter
									.trackAddRecordPath(3);
						}
					}
				}
			} else {
				// Cancelling the photo selector closes this screen.
				finish();
			}
		} else if (requestCode == REQUEST_CODE_IMAGE_EFFECT
				|| requestCode == REQUEST_CODE_CAMERA_EFFECT) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					ArrayList photos = (ArrayList) data
							.getSerializableExtra("EXTRA_BITMAPINFO_LIST");
					// Only the first record built from the returned bitmaps goes to the editor,
					// after being filled from the template.
					if (photos != null)
						saveRecord((RecordInfo) RecordSyncModel.buildRecordsFromBitmaps(photos,
								false).get(0));
				}
				finish();
			} else if (requestCode == REQUEST_CODE_IMAGE_EFFECT) {
				finish();
			} else {
				bCameraClickCommand.onClick(null);
			}
		} else {
			// All other request codes, such as the camera capture started by imageModel, are
			// handled by imageModel.
			imageModel.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onSaveState(Bundle outState) {
		imageModel.saveState(outState);
	}

	public void onRestoreState(Bundle savedInstanceState) {
		imageModel.restoreState(savedInstanceState);
	}

	@Override
	public boolean handleTask(Runnable task, String HandleKey, int arg) {
		return true;
	}

	@Override
	public boolean handleTaskError(Runnable task, String HandleKey,
			Object errorResult) {
		return true;
	}

	@Override
	protected boolean hasNetwork() {
		// Always reports network as available.
		return true;
	}

	@Override
	public boolean onRequestStart(String HandleKey, int position) {
		// The waiting dialog is shown and dismissed only for photo-import requests.
		if (uploadManager.isPhotoImportKey(HandleKey)) {
			showDefaultWaitingDialog();
		}
		return true;
	}

	@Override
	public boolean onRequestEnd(String HandleKey, int position) {
		if (uploadManager.isPhotoImportKey(HandleKey)) {
			dismissWaitingDialog();
		}
		return true;
	}

	@Override
	public boolean onRequestResult(String HandleKey,
			Object result, DataResult<?> dataResult) {
		// A result under imageModel's key is a single image path, which is wrapped in a list and
		// sent to the image effect screen under the camera-effect request code.
		if (imageModel.isAddImgKey(HandleKey)) {
			ArrayList<String> photos = new ArrayList<String>();
			photos.add((String) result);
			Navigator.openImgEffect(getContext(), photos,
					REQUEST_CODE_CAMERA_EFFECT);
			EventReporter
					.trackAddRecordPath(3);
			return true;
		} else if (uploadManager.isImportKey(HandleKey)) {
			ToastUtils.showLongToast(getContext(), result.toString());
			finish();
			return true;
		} else if (uploadManager.isPhotoImportKey(HandleKey)) {
			// Each imported record is filled from the template before being passed to
			// importRecords. A null list is passed through unchanged.
			ArrayList<RecordInfo> records = (ArrayList<RecordInfo>) result;
			if(records != null) for (RecordInfo r : records) {
				fillRecordInfo(r);
			}
			uploadManager.importRecords(records);
			return true;
		}
		return super.onRequestResult(HandleKey, result, dataResult);
	}

	@Override
	public void loadDetail() {

	}

	@Override
	public void onDetailLoaded() {
	}
}
