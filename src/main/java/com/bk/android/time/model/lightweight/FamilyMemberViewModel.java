/*
 * Backs one family member's display by filling observable fields for avatar, name, relation label
 * and role flags from a Family and a UserInfo. Delete, quit and relation-edit clicks are handed to
 * the shared BabyFamilyManager. The constructor registers this model as a listener on that manager
 * and on a UserInfoModel, so request start, end and result callbacks arrive keyed by request key.
 * An edited relation returns through onRelationEdited and updates the member in place, and
 * saveRelation sends it only if it differs from the value captured by refreshMemberState.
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
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.Family;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class FamilyMemberViewModel extends BaseNetDataViewModel {
	//家庭成员头像链接
	public final StringObservable bHeadUrl = new StringObservable();
	//家庭成员名字
	public final StringObservable bNickName = new StringObservable();
	//家庭成员关系，如：爸爸，儿子等
	public final StringObservable bRelation = new StringObservable();
	//家庭成员操作，我是否能对其操作
	public final BooleanObservable bCanHostEdit = new BooleanObservable(false);
	//家庭成员操作，是否是家长
	public final BooleanObservable bIsHost = new BooleanObservable(false);
	//是否是自己
	public final BooleanObservable bIsSelf = new BooleanObservable(false);
	//删除按钮
	public final ClickCommand bDeleteCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable(){
				@Override
				public void run() {
					// The request needs a member with a non-empty id; family itself is not
					// null-checked.
					if (member != null && !TextUtils.isEmpty(member.getId())) {
						memberActions.requestQuitFamily(family.getId(), member.getId());
					}
				}
			});
		}
	};
	//退出按钮
	public final ClickCommand bQuitCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable(){
				@Override
				public void run() {
					// Unlike delete, only the family id is sent, with no member check.
					memberActions.requestQuitSelf(family.getId());
				}
			});
		}
	};
	//设置关系
    public final ClickCommand bHostEditCommand = new ClickCommand(){

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable(){
				@Override
				public void run() {
					if (bCanHostEdit.get()) {
						// 1000 is the request code that onRelationEdited accepts, and the cast
						// requires the context to be an Activity.
						Navigator.openFamilyRelation((Activity)getContext(), 1000);
					}
				}
			});
		};
	};
	
	//Model
	
	//家庭成员独立模型
	BabyFamilyManager memberActions;
	//成员UserInfo
	UserInfo member;
	//家庭Family
	Family family;
	//记录上次传出的关系，用于与编辑后的结果对比
	private String lastRelation;
	
	
	private UserInfoModel userDataListener;
	
	
	public FamilyMemberViewModel(Context context, Family f, UserInfo u, FragmentHost host) {
		super(context, host);
		family = f;
		member = u;
		memberActions = BabyFamilyManager.getInstance();
		// Registering here is what routes quit and delete request callbacks to onRequestStart,
		// onRequestEnd and onRequestResult below.
		memberActions.addListener(this);
		userDataListener = new UserInfoModel();
		userDataListener.addListener(this);
	}

	@Override
	public void loadDetail() {
		refreshMemberState();
	}
	
	/**
	 * When viewing yourself, bIsSelf is true and bIsHost is false. For another member, bIsHost is
	 * true only if the current user owns the family. bCanHostEdit depends on ownership alone, so
	 * an owner viewing their own entry gets bIsHost false but bCanHostEdit true.
	 */
	private void refreshMemberState(){
		//设置身份
		if(UserData.getUserId().equals(member.getId())){
			//是我自己
			bIsHost.set(false);
			bIsSelf.set(true);
		}else{
			//不是我自己
			if(UserData.getUserId().equals(family.getOwnerId())){
				bIsHost.set(true);
			}else{
				bIsHost.set(false);
			}
			bIsSelf.set(false);
		}
		//设置可改变Family的可能性
		if(UserData.getUserId().equals(family.getOwnerId())){
			bCanHostEdit.set(true);
		}else{
			bCanHostEdit.set(false);
		}
		bHeadUrl.set(member.getIcon());
		bNickName.set(member.getName());
		bRelation.set(RelationUtils.getFamilyRelationName(member.getFamilyRelation()
				, null));
		// This is the baseline for saveRelation, so an unedited relation is not resent.
		lastRelation = member.getFamilyRelation();
	}
	
	//关系编辑结果
	public void onRelationEdited(int requestCode, int resultCode, Intent intent){
		// Only request 1000 with RESULT_OK applies. An empty "value" extra leaves both the label
		// and the member's relation unchanged.
		if (1000 == requestCode && resultCode == Activity.RESULT_OK) {
			String relation = intent.getStringExtra("value");
			if (!TextUtils.isEmpty(relation)) {
				bRelation.set(RelationUtils.getFamilyRelationName(
						relation, null));
				// Mutating member directly is what lets saveRelation detect a difference from
				// lastRelation.
				member.setFamilyRelation(relation);
			}
		}
	}
	
	@Override
	protected boolean isRetryable(String cmdKey) {
		return false;
	}
	
	@Override
	public void onDetailLoaded() {}

	@Override
	protected boolean hasNetwork() {
		return false;
	}
	
	@Override
	public boolean handleTaskError(Runnable runnable, String key, Object result) {
		// The cast assumes every error result is a BaseEntity.
		BaseEntity _result = (BaseEntity)result;
		if("70000".equals(_result.getResultCode())){
			//家庭存在多个
			ToastUtils.showShortResToast(getContext(), R.string.result_code_err_family_exists_more);
			return true;
		}else if("70001".equals(_result.getResultCode())){
			//家庭邀请编号错误
			ToastUtils.showShortResToast(getContext(), R.string.result_code_err_family_invite_code_err);
			return true;
		}else if("70002".equals(_result.getResultCode())){
			//不需要邀请自己
			ToastUtils.showShortResToast(getContext(), R.string.result_code_err_family_invite_code_self);
			return true;
		}else if("70006".equals(_result.getResultCode())){
			// Result code 70006 closes the screen without a toast.
			finish();
			return true;
		}else{
			return super.handleTaskError(runnable, key, result);
		}
	}
	
	@Override
	public boolean onModelAttached(String key, DataModel model) {
		if(model.equals(userDataListener)){
			if("USER_DATA_GROUP_KEY".equals(key)){
				
			}
		}
		return super.onModelAttached(key, model);
	}
	
	@Override
	public boolean onRequestStart(String key, int privateProgress) {
		// Both quit kinds share the default waiting dialog, and every other key goes to the base
		// class.
		if (memberActions.isQuitSelfResponse(key) || memberActions.isQuitResponse(key)) {
			showDefaultWaitingDialog();
			return true;
		}
		return super.onRequestStart(key, privateProgress);
	}
	
	@Override
	public boolean onRequestEnd(String key, int reqResultCode) {
		// Returning true dismisses the dialog here instead of leaving it to the base class.
		if (memberActions.isQuitSelfResponse(key) || memberActions.isQuitResponse(key)) {
			dismissWaitingDialog();
			return true;
		}
		return super.onRequestEnd(key, reqResultCode);
	}
	
	@Override
	public boolean onRequestResult(String key, Object result, DataResult<?> task) {
		if (memberActions.isQuitSelfResponse(key)) {
			ToastUtils.showShortResToast(getContext(), R.string.family_quit_success);
			finish();
		} else if (memberActions.isQuitResponse(key)) {
			ToastUtils.showShortResToast(getContext(), R.string.family_delete_member_success);
			finish();
		} else {
			return super.onRequestResult(key, result, task);
		}
		// Quit and delete results are fully handled after the toast and finish, so the base class
		// never sees them.
		return true;
	}
	
	public void saveRelation(){
		// TextUtils.equals treats two nulls as equal, so no request is sent then. Because
		// lastRelation is not updated after sending, calling this again resends the same relation.
		if(member != null && !TextUtils.equals(member.getFamilyRelation(), lastRelation)){
			memberActions.requestSetRelation(family.getId(), member.getId(), member.getFamilyRelation(), null);
		}
	}

}
