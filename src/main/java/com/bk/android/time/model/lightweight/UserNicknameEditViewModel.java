/*
 * Saves a new nickname or signature typed into bBabyNicknameText through UserInfoModel. The save
 * command trims the input, shows a toast and stops if the result is empty, and otherwise calls
 * editUserInfo with isBabyMode. Every request shows a waiting dialog from start to end. On success
 * the listener gets the returned name when isBabyMode is true, and the returned signature
 * otherwise.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.ViewHost;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

public class UserNicknameEditViewModel extends BaseNetDataViewModel {
	public final StringObservable bBabyNicknameText = new StringObservable();
	public final StringObservable bNicknameText = new StringObservable();
	public final StringObservable bHintNicknameText = new StringObservable();
	/**
	 * Input that is only whitespace trims to empty and is rejected like null input.
	 */
	public final ClickCommand bSaveClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			String newNickname = bBabyNicknameText.get();
			if (newNickname != null) {
				newNickname = newNickname.trim();
			}
			if (!TextUtils.isEmpty(newNickname)) {
				nicknameSaver.editUserInfo(newNickname, isBabyMode);
			} else {
				ToastUtils.showShortToast(getContext(), "不能为空哦～");
			}
		}
	};

	private ReturnValueListener listener;

	public void setReturnValueListener(ReturnValueListener returnValueListener) {
		listener = returnValueListener;
	}

	/**
	 * Receives the saved value chosen in onRequestResult, so the caller can show it without
	 * reloading.
	 */
	public static interface ReturnValueListener {
		public void onValueReturned(String returnVal);
	}

	UserInfoModel nicknameSaver;
	/**
	 * Passed to editUserInfo, and also decides whether the name or the signature is returned to
	 * the listener.
	 */
	boolean isBabyMode;

	public UserNicknameEditViewModel(Context context,
			ViewHost fragment, boolean isBabyMode) {
		super(context, fragment);

		this.isBabyMode = isBabyMode;
		nicknameSaver = new UserInfoModel();
		nicknameSaver.addListener(this);
	}

	@Override
	public void loadDetail() {
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object result) {
		// The result is cast to BaseEntity. Only an edit reply with EDIT_ERROR_RESULT_CODE shows
		// the save error toast and returns false; anything else goes to the base class.
		if (nicknameSaver.isEditUserInfoResult(requestKey)
				&& UserInfoModel.EDIT_ERROR_RESULT_CODE.equals(((BaseEntity) result).getResultCode())) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.SAVE_USER_INFO_ERROR_TIP);
			return false;
		} else
			return super.handleTaskError(task, requestKey, result);
	}

	@Override
	public boolean onRequestStart(String requestKey, int startRet) {
		// Every request opens the waiting dialog, and onRequestEnd closes it.
		showDefaultWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object result, DataResult<?> allResult) {
		// The result is cast to UserInfoData, so the returned user supplies the value. The base
		// class still handles the result after this.
		if (nicknameSaver.isEditUserInfoResult(requestKey)) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.editInfoSuccess);

			UserInfo userInfo = ((UserInfoData) result).getData();
			if (listener != null) {
				if (isBabyMode) {
					listener.onValueReturned(userInfo.getName());
				} else {
					listener.onValueReturned(userInfo.getSignature());
				}
			}
		}

		return super.onRequestResult(requestKey, result, allResult);
	}

	@Override
	public boolean onRequestEnd(String requestKey, int endRet) {
		dismissWaitingDialog();
		return false;
	}

	@Override
	public void onDetailLoaded() {
	}
}
