package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

/**
 * 填写邀请人的邀请码
 */
public class InputInvitationViewModel extends BaseNetDataViewModel {

	public final StringObservable bInvitationCode = new StringObservable();

	public final ClickCommand bSubmitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			String code = bInvitationCode.get();
			if (code != null) {
				code = code.trim();
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showShortResToast(getContext(), R.string.invite_code_not_null_tip);
				return;
			}
			invitationModel.submitInvitation(code);
		}
	};

	private InvitationModel invitationModel = new InvitationModel();

	public InputInvitationViewModel(Context context, FragmentHost host) {
		super(context, host);
		invitationModel.addListener(this);
	}

	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result) {
		if (invitationModel.matchesRequest(key)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_input_invitation_success);
			finish();
		}
		return super.onRequestResult(key, data, result);
	}

	@Override
	public boolean onRequestStart(String key, int type) {
		showDefaultWaitingDialog();
		return false;
	}

	@Override
	public boolean onRequestEnd(String key, int type) {
		dismissWaitingDialog();
		return false;
	}
}
