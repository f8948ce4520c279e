/*
 * Backs a screen that shows, creates or edits one baby's profile through bound observables and
 * click commands. loadDetail takes the baby from BabyInfoManager when an id is given, or else
 * makes a fresh record, and refreshViews copies it into the observables. Edits flow back into
 * babyInfo: images go through AddImgModel and then an image-edit screen (request 2001), the
 * relation comes back from request 2003, and the birthday comes from a date-picker dialog.
 * saveBabyInfo validates the record and hands it to UserInfoModel, whose callbacks show a waiting
 * dialog and close the page after a successful edit. babyInfo must be loaded before any edit
 * command or save runs.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.DatePickerViewModel;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.QRCodeDialog;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.data.UserData;

import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Collection;

public class BabyInfoViewModel extends BaseNetDataViewModel implements Observer {

	public final StringObservable bBabyeCode = new StringObservable();

	public final StringObservable bHeadUrl = new StringObservable();
	public final StringObservable bBabyCoverUrl = new StringObservable();
	public final StringObservable bBabyNicknameText = new StringObservable();
	public final StringObservable bBabyBrithdayText = new StringObservable();

	public final StringObservable bRelation = new StringObservable();

	public final StringObservable bSex = new StringObservable();

	public final BooleanObservable bIsMan = new BooleanObservable(true);

	/**
	 * Set in the constructor and kept current by onUserLoginStateChange.
	 */
	public final BooleanObservable bIsLogin = new BooleanObservable();
	// 给我的宝宝增加编辑权限
	public final BooleanObservable bCanEdit = new BooleanObservable(true);
	// 新增宝宝
	public final BooleanObservable bCreateBaby = new BooleanObservable(false);
	
	/**
	 * True only when the logged-in user's sex string is "1"; set once in the constructor.
	 */
	public final BooleanObservable bIsFather = new BooleanObservable(true);

	public final ClickCommand bOnGotoAddBabyCodeClickCommand = new ClickCommand() {

		@Override
		public void onClick(View gestureView) {
			// A RESULT_OK reply to request 2004 closes the page in handleActivityResult.
			Navigator.openQRcodeScan(getContext(), Integer.valueOf(2004));
		}
	};

	public final ClickCommand bQRCodeCommand = new ClickCommand() {
		@Override
		public void onClick(View gestureView) {
			new QRCodeDialog(getContext(),babyInfo).show();
		}
	};

	public final ClickCommand bEditBrithdayClickCommand = new ClickCommand() {

		@Override
		public void onClick(View gestureView) {
			if (bCanEdit.get()) {
				// Seeds the picker with the stored birthday so the dialog opens on it.
				mDatePickerViewModel.setDateString(babyInfo.getBrithday());
				DialogFactory.createDialogWithMessageObject(
						getContext(),
						R.string.edit_person_info_baby_brithday,
						R.layout.uniq_dialog_brithday_lay,
						mDatePickerViewModel,
						new BaseDialogViewModel.OnBtnClickCallBack() {

							@Override
							public void onClick(View gestureView,
									BaseDialogViewModel model) {
								// The picker's month is zero-based, hence the +1, and no field is
								// zero-padded, so year 2020, month index 2 and day 5 give
								// "2020-3-5".
								babyInfo.setBrithday(mDatePickerViewModel
										.getYear()
										+ "-"
										+ (mDatePickerViewModel.getMonth() + 1)
										+ "-"
										+ mDatePickerViewModel.getDay());
								// The constructor subscribed this observable, so this set also
								// runs onDataChanged.
								bBabyBrithdayText.set(babyInfo.getBrithday());
								model.finish();
							}
						}).show();
			}
		}
	};

	public final ClickCommand bHeadClickCommand = new ClickCommand() {

		@Override
		public void onClick(View gestureView) {
			if (bCanEdit.get()) {
				// Tells the 2001 branch of handleActivityResult that the picked image replaces the
				// head icon rather than the cover.
				editingCover = false;
				addImgModel.startGalleryPick((Activity) getContext());
			}
		}
	};

	public final ClickCommand bBabyCoverClickCommand = new ClickCommand() {

		@Override
		public void onClick(View gestureView) {
			if (bCanEdit.get()) {
				editingCover = true;
				addImgModel.startGalleryPick((Activity) getContext());
			}
		}
	};

	public final ClickCommand bSaveClickCommand = new ClickCommand() {

		@Override
		public void onClick(View gestureView) {
			saveBabyInfo();
		}
	};

	/**
	 * Shared by refreshViews and the birthday dialog, so the dialog starts from the loaded
	 * birthday.
	 */
	public final DatePickerViewModel mDatePickerViewModel = new DatePickerViewModel();

	protected BabyInfo babyInfo;
	private String babyId;

	/**
	 * Set just before each gallery pick and read when the edited image returns.
	 */
	boolean editingCover;

	/**
	 * Its activity results get the first chance in handleActivityResult, and its request results
	 * arrive in onRequestResult under isAddImgKey.
	 */
	AddImgModel addImgModel = new AddImgModel(true);
	private UserInfoModel babyInfoDataSource;
	protected RecordSyncModel babyRecordModel;

	public final ClickCommand bRelationClickCommand = new ClickCommand() {
		@Override
		public void onClick(View gestureView) {
			// The chosen relation comes back in handleActivityResult under request 2003.
			Navigator.openRelationForResult((Activity) getContext(),
					2003);
		}
	};

	private BabyInfoManager babyInfoRepository;

	/**
	 * An empty or null babyId means create mode, which forces editing on whatever canEdit says.
	 * Registering this as a listener on four models routes all their request callbacks back here.
	 */
	public BabyInfoViewModel(Context context, FragmentHost fragmentHost,
			String babyId, boolean canEdit) {
		super(context, fragmentHost);

		addImgModel.addListener(this);
		babyInfoDataSource = new UserInfoModel();
		babyInfoDataSource.addListener(this);
		babyRecordModel = new RecordSyncModel();
		babyRecordModel.addListener(this);
		babyInfoRepository = BabyInfoManager.getInstance();
		babyInfoRepository.addListener(this);
		this.babyId = babyId;
		bCanEdit.set(canEdit);
		if (TextUtils.isEmpty(this.babyId)) {
			bCanEdit.set(true);
			bCreateBaby.set(true);
		} else {
			bCreateBaby.set(false);
		}

		bIsLogin.set(UserData.isLoggedIn());
		bIsFather.set("1".equals(UserData.getSex()));

		// Later changes to birthday, nickname or sex each run onDataChanged.
		bBabyBrithdayText.subscribe(this);
		bBabyNicknameText.subscribe(this);
		bIsMan.subscribe(this);
	}

	/**
	 * Needs a non-null babyInfo. bIsMan is set first because the choice of bSex reads it.
	 */
	private void refreshViews() {
		bIsMan.set(babyInfo.isMale());

		bHeadUrl.set(babyInfo.getIconUrl());
		bBabyCoverUrl.set(babyInfo.getCoverUrl());
		bBabyNicknameText.set(babyInfo.getName());
		bBabyBrithdayText.set(babyInfo.getBrithday());
		mDatePickerViewModel.setDateString(babyInfo.getBrithday());
		if (bIsMan.get()) {
			bSex.set(getString(R.string.edit_person_info_boy));
		} else {
			bSex.set(getString(R.string.edit_person_info_girl));
		}
		bRelation.set(RelationUtils.getFamilyRelationName(
				babyInfo.getRelation(), babyInfo.getRelationName()));
	}

	public void handleActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

		// Only when AddImgModel does not consume the result are the request codes below checked.
		if (!addImgModel.onActivityResult(activity, requestCode, resultCode, data)) {
			if (requestCode == 2003) {
				if (resultCode == Activity.RESULT_OK) {
					// The relation code and its custom name come back as extras and are stored on
					// the record as well as shown.
					String relation = data
							.getStringExtra("EXTRA_NAME_RELATION");
					String relationName = data
							.getStringExtra("EXTRA_NAME_RELATION_NAME");
					bRelation.set(RelationUtils.getFamilyRelationName(relation,
							relationName));
					babyInfo.setRelation(relation);
					babyInfo.setRelationName(relationName);
					onDataChanged();
				}
			} else if (requestCode == 2001) {
				// Handled whenever data is present, whatever the result code.
				if (data != null) {
					String filePath = data.getStringExtra("EXTRA_URL");
					if (editingCover) {
						bBabyCoverUrl.set("file://" + filePath);
						babyInfo.setCoverUrl(bBabyCoverUrl.get());
					} else {
						bHeadUrl.set("file://" + filePath);
						babyInfo.setIconUrl(bHeadUrl.get());
					}
					onDataChanged();
				}
			}else if (requestCode == 2004) {
				if (resultCode == Activity.RESULT_OK) {
					closePage(false);
				}
			}

		}
	}

	/**
	 * Finishes the screen and reports the new-baby event with 0; it is protected so subclasses can
	 * change it.
	 */
	protected void closePage(boolean updated) {
		finish();
		EventReporter.trackNewBaby(0);
	}

	@Override
	public boolean handleTaskError(final Runnable current, String key,
			Object data) {

		// For a user-info result whose code equals requestCodeA, this returns false without
		// calling the base handler.
		if (babyInfoDataSource.isUserInfoResult(key)) {
			if (UserInfoModel.requestCodeA
					.equals(((BaseEntity) data).getResultCode())) {
				return false;
			}
		}
		return super.handleTaskError(current, key, data);
	}

	@Override
	public boolean onRequestStart(String key, int startPage) {
		// Paired with onRequestEnd, which dismisses the dialog.
		showDefaultWaitingDialog();
		return false;
	}
	
	@Override
	public boolean onRequestResult(String key, Object resultData,
			DataResult<?> dataResult) {
		// A picked image opens the editor under request 2001, and its output returns through
		// handleActivityResult.
		if (addImgModel.isAddImgKey(key)) {
			Navigator.openImgEdit(getContext(),
					(String) resultData, Integer.valueOf(2001), true);
		} else if (babyInfoDataSource.isUserInfoResult(key)) {
			// Replaces the local record with the server copy and redraws the views.
			babyInfo = ((UserInfoData) resultData).getData().getBabyInfo();
			refreshViews();
		} else if (babyInfoDataSource.isEditBabyInfoResult(key)) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.SAVE_SUCCESS_TIP);
			closePage(true);
		}
		// Always delegates to the base class after handling the key.
		return super.onRequestResult(key, resultData, dataResult);
	}

	/**
	 * Hook that supplies the blank record used by loadDetail when nothing is found.
	 */
	protected BabyInfo createBabyInfo() {
		return new BabyInfo();
	}
	
	@Override
	public boolean onRequestEnd(String key, int startPage) {
		dismissWaitingDialog();
		return false;
	}

	@Override
	protected boolean hasNetwork() {
		// Reports the network as always available to the base class.
		return true;
	}

	@Override
	public void loadDetail() {
		// The repository lookup is keyed by the current user id and baby id; create mode or a miss
		// falls back to createBabyInfo.
		if (!TextUtils.isEmpty(babyId)) {
			babyInfo = babyInfoRepository.getBabyInfo(UserData.getUserId(),
					babyId);
		}
		if (babyInfo == null) {
			babyInfo = createBabyInfo();
		}
		refreshViews();
	}

	/**
	 * Empty hook, run after each edit and each change to a subscribed observable.
	 */
	protected void onDataChanged() {
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * Checks run in order (name, sex, birthday, then relation only in create mode), and the first
	 * failure shows a toast and returns without sending.
	 */
	public void saveBabyInfo() {
		// Writes the bound sex choice into the record before validation.
		babyInfo.setMaleFlag(bIsMan.get());

		String name = bBabyNicknameText.get();
		// Trimming makes a name of only spaces count as empty, so "  " is rejected.
		if (name != null)
			name = name.trim();
		if (!TextUtils.isEmpty(name)) {
			babyInfo.setName(name);
		} else {
			ToastUtils.showShortResToast(getContext(),
					R.string.edit_baby_nickanme_not_null_tip);
			return;
		}

		if (TextUtils.isEmpty(babyInfo.getSex())) {
			ToastUtils.showShortResToast(getContext(),
					R.string.edit_baby_sex_not_null_tip);
			return;
		}

		if (TextUtils.isEmpty(babyInfo.getBrithday())) {
			ToastUtils.showShortResToast(getContext(),
					R.string.edit_baby_brithda_not_null_tip);
			return;
		}

		if (TextUtils.isEmpty(babyId)) {
			if (TextUtils.isEmpty(babyInfo.getRelation())) {
				ToastUtils.showShortResToast(getContext(),
						R.string.edit_baby_relation_not_null_tip);
				return;
			}
		}

		// Success comes back through the isEditBabyInfoResult branch of onRequestResult.
		babyInfoDataSource.editBabyInfo(babyInfo);
	}

	@Override
	public void onPropertyChanged(IObservable<?> observable,
			Collection<Object> initiators) {
		// Called for the birthday, nickname and sex observables subscribed in the constructor.
		onDataChanged();
	}

	@Override
	public void onUserLoginStateChange(boolean login) {
		// Updates the bound flag before the base class handles the change.
		bIsLogin.set(login);
		super.onUserLoginStateChange(login);
	}
}
