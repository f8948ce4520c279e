package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

/**
 * 输入邀请码加入宝宝家庭（输入页和扫码页共用）
 */
public class InputInviteCodeViewModel extends BaseNetDataViewModel {

	public final StringObservable bInviteCode = new StringObservable();

	public final ClickCommand bSubmitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			submitInviteCode(bInviteCode.get());
		}
	};

	private BabyFamilyManager familyManager = BabyFamilyManager.getInstance();
	private byte comeFromType;
	private String relation;
	private InviteCodeListener callback;

	public InputInviteCodeViewModel(Context context, FragmentHost host, String inviteCode, byte comeFromType) {
		super(context, host);
		this.comeFromType = comeFromType;
		bInviteCode.set(inviteCode);
		familyManager.addListener(this);
	}

	public void setCallback(InviteCodeListener callback) {
		this.callback = callback;
	}

	/**
	 * 邀请码可带亲情类型前缀（见RelationUtils.parseBabyInfo），加入成功后再设置关系
	 */
	public void submitInviteCode(String inviteCode) {
		if (inviteCode != null) {
			inviteCode = inviteCode.trim();
		}
		BabyInfo code = RelationUtils.parseBabyInfo(inviteCode);
		if (code == null || TextUtils.isEmpty(code.getInviteCode())) {
			ToastUtils.showShortResToast(getContext(), R.string.invite_code_not_null_tip);
			return;
		}
		relation = code.getRelation();
		familyManager.requestJoinFamily(code.getInviteCode(), String.valueOf(comeFromType));
		if (callback != null) {
			callback.onInviteCodeSubmitted();
		}
	}

	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result) {
		if (familyManager.isJoinResponse(key)) {
			BabyInfo babyInfo = ((BabyInfoData) data).getData();
			if (babyInfo != null) {
				String userId = UserData.getUserId();
				if (RelationUtils.isValidRelationType(relation)) {
					familyManager.requestSetRelation(babyInfo.getId(), userId, relation, null);
				}
				BabyInfoManager.getInstance().chooseBaby(userId, babyInfo.getId());
			}
			ToastUtils.showShortResToast(getContext(), R.string.invite_code_join_success);
			if (getContext() instanceof Activity) {
				((Activity) getContext()).setResult(Activity.RESULT_OK);
			}
			finish();
		}
		return super.onRequestResult(key, data, result);
	}

	@Override
	public boolean onRequestStart(String key, int type) {
		if (familyManager.isJoinResponse(key)) {
			showDefaultWaitingDialog();
		}
		return false;
	}

	@Override
	public boolean onRequestEnd(String key, int type) {
		if (familyManager.isJoinResponse(key)) {
			dismissWaitingDialog();
		}
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object data) {
		// 只处理本页发出的加入请求，错误提示用服务端返回的消息
		if (familyManager.isJoinResponse(key)) {
			return super.handleTaskError(task, key, data);
		}
		return false;
	}

	public interface InviteCodeListener {
		void onInviteCodeSubmitted();
	}
}
