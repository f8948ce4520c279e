/*
 * Manages the signed-in user's profile: load and edit requests for it and for baby info go through
 * DataModel, and each response is routed by its remembered request name in notifyRequestResult.
 * Profiles are mirrored into the static UserData store, baby lists into BabyInfoManager, and every
 * local save invalidates the user data cache group. Login-state changes are announced with a
 * broadcast Intent.
 */
package com.bk.android.time.model.lightweight;

import android.content.Intent;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.EditBabyInfoRequest;
import com.bk.android.time.data.request.net.EditUserInfoRequest;
import com.bk.android.time.data.request.net.UserInfoRequest;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyInfoData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.DataModel;

/**
 * 处理用户信息相关需求
 * 
 */
public class UserInfoModel extends DataModel {
	
	public static String requestCodeA = "10066";
	
	public static String requestCodeB = "10057";

	/** 资料含屏蔽词 */
	public static final String EDIT_ERROR_RESULT_CODE = BaseEntity.CODE_ILLEGAL_WORDS;
	
	/**
	 * Each request id holds the name of the latest request of its kind and is overwritten by the
	 * next one; notifyRequestResult compares incoming methodIds against them.
	 */
	private String editUserRequestId;
	private String userInfoRequestId;
	// 加载其他用户的信息
	private String userInfoByIdRequestId;
	private String editBabyRequestId;
	// 是否需要重新登录（App启动后的登录检查设置）
	private boolean needLogin;

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	/**
	 * 清除本地用户数据
	 */
	private void clearUserData() {
		// Invalidates the cache group so readers of user data reload it; runs after every local
		// profile save and each baby edit.
		invalidateCache("USER_DATA_GROUP_KEY");
	}

	/**
	 * 编辑宝宝信息
	 * 
	 * @param babyInfo
	 */
	public void editBabyInfo(BabyInfo babyInfo) {
		// All eight fields of babyInfo are copied into the request, unchanged ones included.
		EditBabyInfoRequest request = new EditBabyInfoRequest(babyInfo.getId(), babyInfo.getName(), babyInfo.getSex(),
				babyInfo.getIconUrl(), babyInfo.getCoverUrl(), babyInfo.getBrithday(), babyInfo.getRelation(),babyInfo.getRelationName());
		editBabyRequestId = request.getRequestName();
		executeRequest(request);
	}
	
	public void setUserInfo(UserInfo userInfo){
		// A null userInfo is ignored: no data changes and no broadcast.
		if(userInfo != null){
			applyUserInfo(userInfo);
			// 设置下次登录时，是否需要重新登陆
			AppPreferences.getInstance().setCheckReloginPre(userInfo.getId(), "0");
			// Sent after local data and the relogin flag are saved, so receivers read the new
			// user.
			getContext().sendBroadcast(new Intent(
					"com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
		}
	}

	@Override
	protected void notifyRequestResult(String methodId, Object responseData, DataResult<?> result) {
		// Local stores are updated in each branch before super is called, so listeners see the new
		// data.
		if (isUserInfoResult(methodId)) {
			UserInfo userInfo = ((UserInfoData)responseData).getData();
			// 设置下次登录时，是否需要重新登陆
			if(userInfo != null && userInfo.getIsRelogin() != null){
				AppPreferences.getInstance().setCheckReloginPre(userInfo.getId(), userInfo.getIsRelogin());
			}
			// A response without a user resets the local profile to guest defaults via
			// saveLocalUserInfo.
			applyUserInfo(userInfo);
		} else if (isEditUserInfoResult(methodId)) {
			UserInfo userInfo = ((UserInfoData)responseData).getData();
			// Edit responses update only the profile fields; the baby list is left as it is.
			saveLocalUserInfo(userInfo);
		} else if (methodId.equals(editBabyRequestId)) {
			BabyInfoData babyListData = (BabyInfoData)responseData;
			// 保存宝宝列表
			BabyInfoManager.getInstance().saveBaby(UserData.getUserId(), babyListData.getData());
			clearUserData();
			
		} 
		else if (methodId.equals(userInfoByIdRequestId)) {
			// 由id加载的用户信息
			responseData = ((UserInfoData)responseData).getData();
		}
		super.notifyRequestResult(methodId, responseData, result);
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param city
	 * @param userName
	 * @param sex
	 * @param birthday
	 */
	public void editUserInfo(String city,String userName, String sex,
			String birthday) {
		EditUserInfoRequest request = new EditUserInfoRequest(city, userName,
				sex, birthday);
		editUserRequestId = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param fieldCode
	 * @param pushStatus
	 */
	public void editUserInfo(String fieldCode, boolean pushStatus) {
		EditUserInfoRequest request = new EditUserInfoRequest(fieldCode,
				pushStatus);
		editUserRequestId = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo(boolean pullFromServer) {
		// Its response replaces the local profile and baby list, unlike loadUserInfoById.
		UserInfoRequest request = new UserInfoRequest(null, pullFromServer);
		userInfoRequestId = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * 注销
	 */
	public void logout() {
		// Resets UserData to guest defaults before clearing the baby cache and broadcasting the
		// change.
		applyUserInfo(null);
		BabyInfoManager.getInstance().clearCache();
		getContext().sendBroadcast(new Intent("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	public void applyUserInfo(UserInfo userInfo) {
		saveLocalUserInfo(userInfo);
		if (userInfo != null) {
			// The baby list is saved only for a non-null user; logout clears it separately.
			BabyInfoManager.getInstance().saveBabyList(userInfo.getId(), userInfo.getBabyArr());
		}
	}

	public boolean isUserInfoByIdResult(String methodId) {
		return methodId.equals(userInfoByIdRequestId);
	}

	/**
	 * 从本地读取用户信息
	 * 
	 * @return
	 */
	public UserInfo readLocalUserInfo() {
		// Builds a fresh UserInfo from UserData on each call; the unread message count is not
		// included.
		UserInfo userInfo = new UserInfo();
		userInfo.setId(UserData.getUserId());
		userInfo.setUuid(UserData.getUid());
		userInfo.setName(UserData.getName());
		userInfo.setIcon(UserData.getUserIcon());
		userInfo.setSex(UserData.getSex());
		userInfo.setCity(UserData.getCity());
		userInfo.setHobby(UserData.getHobby());
		userInfo.setBrithday(UserData.getBirthday());
		userInfo.setBabyInfo(UserData.getBabyInfo());
		userInfo.setWorkedCount(UserData.getWorkedCount());
		userInfo.setAddress(UserData.getAddress());
		userInfo.setConsignee(UserData.getConsignee());
		userInfo.setZipCode(UserData.getZipcode());
		userInfo.setContact(UserData.getContact());
		userInfo.setCoin(UserData.getCoin());
		userInfo.setRole(UserData.getRole());
		userInfo.setLevel(UserData.getLevel());
		userInfo.setFans(UserData.getFans());
		userInfo.setFocus(UserData.getFocus());
		userInfo.setBgolds(UserData.getBgolds());
		userInfo.setGolds(UserData.getGolds());
		userInfo.setCover(UserData.getCover());
		userInfo.setSignature(UserData.getSignature());
		userInfo.setCollection(UserData.getCollection());
		userInfo.setDynamicCount(UserData.getDynamicCount());
		// The stored boolean is turned back into the 1 or 0 that UserInfo holds.
		userInfo.setIsAdminRole(UserData.isAdminRole() ? 1 :0);
		userInfo.setIsVip(UserData.isVip());
		return userInfo;
	}

	/**
	 * 更新本地用户信息
	 * 
	 * @param userInfo
	 */
	public void saveLocalUserInfo(UserInfo userInfo) {
		// With null the store is reset to guest values: a fixed guest name, empty strings, zero
		// counts, role 1 and not VIP.
		if (userInfo == null) {
			UserData.setName("游客");
			UserData.setUserIcon("");
			UserData.setSex("");
			UserData.setBirthday("");
			UserData.setCity("");
			UserData.setHobby("");
			UserData.setWorkedCount(0);
			UserData.setAddress("");
			UserData.setConsignee("");
			UserData.setZipcode("");
			UserData.setContact("");
			UserData.setUserId("");
			UserData.setCoin("");
			UserData.setUid("");
			// The unread message count is reset here but never written from a UserInfo.
			UserData.setUnreadMsgCount(0);
			UserData.setRole(1);
			UserData.setLevel(0);
			UserData.setFans(0);
			UserData.setFocus(0);
			UserData.setBgolds(0.0F);
			UserData.setGolds(0);
			UserData.setCover("");
			UserData.setSignature("");
			UserData.setCollection(0);
			UserData.setDynamicCount(0);
			UserData.setAdminRole(0);
			UserData.setVip(false);
		} else {
			UserData.setUserId(userInfo.getId());
			UserData.setUid(userInfo.getUuid());
			UserData.setName(userInfo.getName());
			UserData.setUserIcon(userInfo.getIcon());
			UserData.setSex(userInfo.getSex());
			UserData.setCity(userInfo.getCity());
			UserData.setHobby(userInfo.getHobby());
			UserData.setBirthday(userInfo.getBrithday());
			UserData.setWorkedCount(userInfo.getWorkedCount());
			UserData.setAddress(userInfo.getAddress());
			UserData.setConsignee(userInfo.getConsignee());
			UserData.setZipcode(userInfo.getZipCode());
			UserData.setContact(userInfo.getContact());
			UserData.setCoin(userInfo.getCoin());
			UserData.setRole(userInfo.getRole());
			UserData.setSignature(userInfo.getSignature());
			UserData.setLevel(userInfo.getLevel());
			UserData.setFans(userInfo.getFans());
			UserData.setFocus(userInfo.getFocus());
			UserData.setBgolds(userInfo.getBgolds());
			UserData.setGolds(userInfo.getGolds());
			UserData.setCollection(userInfo.getCollection());
			UserData.setDynamicCount(userInfo.getDynamicCount());
			UserData.setAdminRole(userInfo.getIsAdminRole());
			UserData.setCover(userInfo.getCover());
			UserData.setVip(userInfo.getIsVip());
		}
		// Runs for both branches, so any cached user data is dropped after each save.
		clearUserData();
	}

	// 根据用户ID加载用户信息。
	public void loadUserInfoById(String userId) {
		UserInfoRequest request = new UserInfoRequest(userId);
		userInfoByIdRequestId = request.getRequestName();
		executeRequest(request);
	}
	// 更新用户信息
	public void refreshUserInfo(){
		// Same as loadUserInfo with pullFromServer false.
		loadUserInfo(false);
	}
	/**
	 * 判断是否需要更新用户信息,当用户信息不一致时发起更新请求
	 * @param userInfo
	 * @return
	 */
	public boolean updateUserInfoIfChanged(UserInfo userInfo){
		UserInfo localUserInfo = readLocalUserInfo();
		// Only a profile for the same user id as the local one can trigger an edit; another user's
		// profile returns false.
		if(localUserInfo.getId().equals(userInfo.getId())){
			// Differences are judged by UserInfo.equals; returns true once an edit request is
			// sent.
			if(!localUserInfo.equals(userInfo)){
				EditUserInfoRequest request = new EditUserInfoRequest(userInfo.getName(), userInfo.getSex(), userInfo.getSex(), userInfo.getCity(), userInfo.getHobby(), userInfo.getIcon(),userInfo.getBrithday() , userInfo.getCover(), userInfo.getSignature());
				editUserRequestId = request.getRequestName();
				executeRequest(request);
				return true;
			}
		}
		return false;
	}
	public boolean isEditUserInfoResult(String methodId) {
		return methodId.equals(editUserRequestId);
	}

	public boolean isUserInfoResult(String methodId) {
		return methodId.equals(userInfoRequestId);
	}

	public boolean isEditBabyInfoResult(String methodId) {
		return methodId.equals(editBabyRequestId);
	}

}
