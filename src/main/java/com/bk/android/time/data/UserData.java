/*
 * Gives static access to the current user's profile, counters and flags in the shared
 * KeyValueStore, all under PREFERENCE_TYPE_USER_DATA. Only the user id is also kept in memory.
 * getUserId loads it once and maps a missing or empty id to 000000, which isLoggedIn treats as
 * logged out, and setUserId updates the cached copy before the store. The permission helpers get a
 * BabyInfo from BabyInfoManager for a user id and test its owner and relation fields; a matching
 * user id can also pass.
 */
package com.bk.android.time.data;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;

/**
 * 当前用户数据的本地存储
 * KEY_GOLDS 金币
 * KEY_BGOLDS B币
 * KEY_ISVIP 是否是vip用户
 * KEY_ISVIP_GOODS 是否是vip商品
 */
public class UserData {
	/** 图片字幕等单行输入的最大字数 */
	public static final int MAX_SHOW_LEN = 30;

	
	/**
	 * Guards only the cached userId; getUserId does its first store read while holding it, and
	 * setUserId writes the store after releasing it.
	 */
	private static Object lock = new Object();
	
	/**
	 * null means not loaded yet; getUserId fills it on first use and setUserId replaces it.
	 */
	private static String userId;
	
	/**
	 * 获取配置存储实例
	 * 
	 * @return 配置存储实例
	 */
	private static KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}
	
	/**
	 * 获取当前用户ID 未保存或为空时为"000000"
	 * @return 当前用户ID 不可能为空
	 */
	public static String getUserId() {
		synchronized (lock) {
			// The store is read only while the cached value is null, so a stored id changed
			// without setUserId is not seen here.
			if (userId == null) {
				userId = getPreferences().getString("KEY_USER_ID","PREFERENCE_TYPE_USER_DATA", "000000");
			}

			// Also covers an empty value passed to setUserId: after setUserId(""), the next call
			// caches and returns 000000.
			if (TextUtils.isEmpty(userId)) {
				userId = "000000";
			}
			return UserData.userId;
		}
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 *            用户ID
	 */
	public static void setUserId(String userId) {
		synchronized (lock) {
			// The cached value changes before the store write below, so getUserId already returns
			// the new id. Passing null clears the cache, and the next getUserId reads the store
			// again.
			UserData.userId = userId;
		}
		getPreferences().putString("KEY_USER_ID", userId,"PREFERENCE_TYPE_USER_DATA");
	}
	
	/**
	 * 设置当前用户在指定宝宝上的隐私级别
	 * 
	 * @param baid
	 *            小宝ID
	 * @param privacy
	 *            隐私级别
	 */
	public static void setBannelJoinPrivacy(String baid, int privacy){
		// Uses getUserId, which gives 000000 when no user is saved.
		setBannelJoinPrivacy(baid, getUserId(), privacy);
	}
	
	/**
	 * 设置指定用户在指定宝宝上的隐私级别
	 * 
	 * @param baid
	 *            小宝ID
	 * @param uid
	 *            用户ID
	 * @param privacy
	 *            隐私级别
	 */
	public static void setBannelJoinPrivacy(String baid, String uid, int privacy){
		// Key format is KEY_BANNEL_JOIN_PRIVACY_<uid>_<baid>. For uid 42 and baid 7 that is
		// KEY_BANNEL_JOIN_PRIVACY_42_7, which getBannelJoinPrivacy("7") reads while user 42 is
		// current.
		getPreferences().putInt("KEY_BANNEL_JOIN_PRIVACY_" + uid + "_" + baid, privacy,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getName() {
		// Like the other profile strings, this defaults to empty text rather than null.
		return getPreferences().getString("KEY_NAME", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setName(String name) {
		getPreferences().putString("KEY_NAME", name,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getSex() {
		return getPreferences().getString("KEY_SEX", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setSex(String sex) {
		getPreferences().putString("KEY_SEX", sex,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getBirthday() {
		return getPreferences().getString("KEY_BRITHDAY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setBirthday(String birthday) {
		getPreferences().putString("KEY_BRITHDAY", birthday,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getRole() {
		// Numeric profile fields default to 0 when never saved.
		return getPreferences().getInt("KEY_ROLE", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setRole(int role) {
		getPreferences().putInt("KEY_ROLE", role,"PREFERENCE_TYPE_USER_DATA");
	}
	
	public static void setVip(boolean isvip){
		getPreferences().putBoolean("KEY_ISVIP", isvip, "PREFERENCE_TYPE_USER_DATA");
	}
	/**
	 * 是否是VIP会员
	 */
	public static boolean isVip(){
		return getPreferences().getBoolean("KEY_ISVIP", "PREFERENCE_TYPE_USER_DATA", false);
	}
	
	public static void setVipGoods(boolean isvip){
		getPreferences().putBoolean("KEY_ISVIP_GOODS", isvip, "PREFERENCE_TYPE_USER_DATA");
	}
	
	public static boolean isVipGoods(){
		return getPreferences().getBoolean("KEY_ISVIP_GOODS", "PREFERENCE_TYPE_USER_DATA", false);
	}

	public static int getLevel() {
		return getPreferences().getInt("KEY_LEVEL", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setLevel(int level) {
		getPreferences().putInt("KEY_LEVEL", level,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getFans() {
		return getPreferences().getInt("KEY_FANS", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setFans(int fans) {
		getPreferences().putInt("KEY_FANS", fans,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getFocus() {
		return getPreferences().getInt("KEY_FOCUS", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setFocus(int focus) {
		getPreferences().putInt("KEY_FOCUS", focus,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getDynamicCount() {
		return getPreferences().getInt("KEY_DYNAMIC_COUNT", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setDynamicCount(int dynamicCount) {
		getPreferences().putInt("KEY_DYNAMIC_COUNT", dynamicCount,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getCollection() {
		return getPreferences().getInt("KEY_COLLECTION", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setCollection(int collection) {
		getPreferences().putInt("KEY_COLLECTION", collection,"PREFERENCE_TYPE_USER_DATA");
	}

	public static int getWorkedCount() {
		return getPreferences().getInt("KEY_WORKEDCOUNT", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setWorkedCount(int workedCount) {
		getPreferences().putInt("KEY_WORKEDCOUNT", workedCount,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getCoin() {
		return getPreferences().getString("KEY_COIN", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setCoin(String coin) {
		getPreferences().putString("KEY_COIN", coin,"PREFERENCE_TYPE_USER_DATA");
	}
	/**
	 * 获取用户B币
	 * @return float
	 */
	public static float getBgolds() {
		// Stored as a float, unlike golds, which use int.
		return getPreferences().getFloat("KEY_BGOLDS", "PREFERENCE_TYPE_USER_DATA", 0.0f);
	}
	
	public static void setBgolds(float bgolds) {
		getPreferences().putFloat("KEY_BGOLDS",bgolds,"PREFERENCE_TYPE_USER_DATA");
	}
	
	/**
	 * 获取用户金币
	 * @return int
	 */
	public static int getGolds() {
		return getPreferences().getInt("KEY_GOLDS", "PREFERENCE_TYPE_USER_DATA", 0);
	}
	
	public static void setGolds(int golds) {
		getPreferences().putInt("KEY_GOLDS",golds,"PREFERENCE_TYPE_USER_DATA");
	}
	
	public static String getCity() {
		return getPreferences().getString("KEY_CITY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setCity(String city) {
		getPreferences().putString("KEY_CITY", city,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getAddress() {
		return getPreferences().getString("KEY_ADDRESS", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setAddress(String address) {
		getPreferences().putString("KEY_ADDRESS", address,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getZipcode() {
		return getPreferences().getString("KEY_ZIPCODE", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setZipcode(String zipcode) {
		getPreferences().putString("KEY_ZIPCODE", zipcode,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getConsignee() {
		return getPreferences().getString("KEY_CONSIGNEE", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setConsignee(String consignee) {
		getPreferences().putString("KEY_CONSIGNEE", consignee,"PREFERENCE_TYPE_USER_DATA");
	}
	
	public static String getHobby() {
		return getPreferences().getString("KEY_HOBBY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setHobby(String hobby) {
		getPreferences().putString("KEY_HOBBY", hobby,"PREFERENCE_TYPE_USER_DATA");
	}
	

	public static String getUid() {
		return getPreferences().getString("KEY_UID", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setUid(String uid) {
		getPreferences().putString("KEY_UID", uid,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getContact() {
		return getPreferences().getString("KEY_CONTACT", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setContact(String contact) {
		getPreferences().putString("KEY_CONTACT", contact,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getCover() {
		return getPreferences().getString("KEY_COVER", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setCover(String cover) {
		getPreferences().putString("KEY_COVER", cover,"PREFERENCE_TYPE_USER_DATA");
	}
	
	public static String getUserIcon() {
		return getPreferences().getString("KEY_USER_ICON", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	public static void setUserIcon(String icon) {
		getPreferences().putString("KEY_USER_ICON", icon,"PREFERENCE_TYPE_USER_DATA");
	}

	public static boolean isAdminRole() {
		// Only a stored 1 counts as admin; the default 0 or any other number gives false.
		return getPreferences().getInt("KEY_ADMIN_ROLE", "PREFERENCE_TYPE_USER_DATA", 0) == 1;
	}

	public static void setAdminRole(int adminRole) {
		getPreferences().putInt("KEY_ADMIN_ROLE", adminRole,"PREFERENCE_TYPE_USER_DATA");
	}

	public static String getSignature() {
		return getPreferences().getString("KEY_SIGNATURE", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static void setSignature(String signature) {
		getPreferences().putString("KEY_SIGNATURE", signature,"PREFERENCE_TYPE_USER_DATA");
	}
	
	/**
	 * 获取当前用户在指定宝宝上的隐私级别
	 * 
	 * @param baid
	 *            小宝ID
	 * @return 隐私级别 未设置时为0
	 */
	public static int getBannelJoinPrivacy(String baid) {
		// Reads only the current user's entry. Values saved for another uid through the
		// three-argument setter are seen here only while that uid is current.
		return getPreferences().getInt("KEY_BANNEL_JOIN_PRIVACY_" + getUserId() + "_" + baid, "PREFERENCE_TYPE_USER_DATA", 0);
	}
	
	public static int getMainTab(){
		return getPreferences().getInt("KEY_MAIN_TAB", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static void setMainTab(int loginType){
		getPreferences().putInt("KEY_MAIN_TAB", loginType,"PREFERENCE_TYPE_USER_DATA");
	}
	
	public static int getUnreadMsgCount() {
		return getPreferences().getInt("KEY_UNREAD_MSG_COUNT", "PREFERENCE_TYPE_USER_DATA", 0); 
	}
	
	public static void setUnreadMsgCount(int count){
		getPreferences().putInt("KEY_UNREAD_MSG_COUNT", count,"PREFERENCE_TYPE_USER_DATA");
	}
	/**
	 * 不再显示习惯添加设置提示
	 */
	public static void setHabitAddSettingIgnore() {
		getPreferences().putBoolean("KEY_HABIT_ADD_SETTING_IGNORE", true, "PREFERENCE_TYPE_USER_DATA");
	}
	
	/***
	 * 判断当前用户是否是宝宝的管理者
	 * @return 是否是管理者
	 */
	public static boolean isBabyManager(BabyInfo babyInfo) {
		// Passes null for matchUid, so only the baby's own fields decide.
		return isBabyManager(babyInfo, null);
	}
	
	/***
	 * @param matchUid 验证的用户id
	 * @return 指定用户是否是管理者
	 */
	public static boolean isBabyManager(BabyInfo babyInfo, String matchUid) {
		// Supplies the current user as myUid, so a non-null matchUid equal to the current id
		// grants permission even without baby info.
		return UserData.hasBabyPermission(getUserId(), babyInfo, matchUid);
	}
	
	/***
	 * @param matchUid 验证的用户id 若为null 则为判断当前用户
	 * @return 指定用户是否有操作宝宝的权限
	 */
	public static boolean hasBabyPermission(String myUid, BabyInfo babyInfo, String matchUid) {
		// Needs a non-null babyInfo that either passes isUidOf for myUid or has relation "1" or
		// "2"; any other relation, null included, fails this part.
		boolean selfHas = babyInfo != null && (babyInfo.isUidOf(myUid) || "1".equals(babyInfo.getRelation()) || "2".equals(babyInfo.getRelation()));
		if(matchUid != null){
			// When matchUid is set, myUid must be non-null because equals is called on it. For
			// myUid "42" and matchUid "42" the result is true even with null babyInfo.
			selfHas = selfHas || myUid.equals(matchUid);
		}
		return selfHas;
	}
	
	/***
	 * @return 指定用户是否有操作宝宝的权限
	 */
	public static boolean hasBabyPermission(String myUid, String babyId, String matchUid) {
		// Looks up the baby under myUid, not the current user. A null result leaves only the
		// matchUid test able to grant permission.
		BabyInfo info = BabyInfoManager.getInstance().getBabyInfo(myUid, babyId);
		return hasBabyPermission(myUid, info, matchUid);
	}
	
	public static boolean hasBabyPermission(String babyId, String matchUid) {
		BabyInfo info = BabyInfoManager.getInstance().getBabyInfo(getUserId(), babyId);
		// Goes through isBabyManager, which supplies getUserId() as myUid, so this equals the
		// three-argument overload called with the current id.
		return isBabyManager(info, matchUid);
	}
	
	public static boolean hasBabyPermission(String babyId) {
		// With matchUid null, the answer depends only on the current user's BabyInfo for babyId.
		return hasBabyPermission(babyId, null);
	}
	
	public static String getBabyInfoList() {
		// Returns the current user's chosen baby id as one string from BabyInfoManager, not a
		// list.
		return BabyInfoManager.getInstance().getChosenBabyId(getUserId());
	}
	
	public static BabyInfo getBabyInfo() {
		// Returns the chosen baby for the current user, whatever BabyInfoManager gives for that
		// id.
		return BabyInfoManager.getInstance().getChosenBaby(getUserId());
	}
	
	public static boolean isLoggedIn() {
		// getUserId never returns null or empty text, so this is false exactly when no non-empty
		// id is saved or the saved id is 000000.
		return !getUserId().equals("000000");
	}
}
