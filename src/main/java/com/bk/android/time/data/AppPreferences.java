/*
 * Persists app-wide settings, one-shot tip flags, timestamps and cached objects in the shared
 * KeyValueStore from DBPreferencesProvider. Each write is tagged with a preference type such as
 * PREFERENCE_TYPE_PERMANENT or PREFERENCE_TYPE_NORMAL. Every getter passes the default that comes
 * back when the key is absent, so the defaults live here and not in the store. Keys that must be
 * per user append UserData.getUserId(), and growth-record keys append a suffix from
 * buildKeySuffix. A getter must build exactly the same key and type as its setter to see the
 * value, and ClientInfo and the Weibo token are stored as Gson JSON strings.
 */
package com.bk.android.time.data;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.update.ClientInfo;
import com.bk.android.util.SystemUtil;
import com.bk.android.time.weixin.WxAuthManager;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AppPreferences{
	
	/**
	 * Created lazily by getInstance; the object has no fields of its own, so every value lives in
	 * the store.
	 */
	private static AppPreferences instance;
	
	/**
	 * Evaluated once when the class loads. The environment type is part of the prefix, so sync
	 * times saved under one environment sit under different keys from another's.
	 */
	private static final String recordSyncTimeKeyPrefix = "TAG_RECORD_SYNC_TIME_NEW_4_"+App.initCrashHandler().getEnvironmentType();
	
	private AppPreferences() {
	}
	
	/**
	 * Fetched on every call rather than kept in a field, so each access goes to whatever store the
	 * provider returns at that moment.
	 */
	private static KeyValueStore preferences(){
		return DBPreferencesProvider.getKeyValueStore();
	}
	
	public static AppPreferences getInstance() {
		if(instance == null){
			instance = new AppPreferences();
		}
		return instance;
	}
	
	// 构建后缀
	private String buildKeySuffix(String myUid, String yid, String guid, String id) {
		// Joins the ids with a leading underscore and a trailing one even when id is null. For
		// example ("u1", "y2", "g3", null) gives "_u1_y2_g3_", and with id "p" it gives
		// "_u1_y2_g3_p". A null uid, yid or guid becomes the text null through string
		// concatenation.
		return "_" + myUid + "_" + yid + "_" + guid + "_"
				+ (id == null ? "" : id);
	}
	
	/**
	 * @return 是否显示扫码提示
	 */
	public boolean isQrCodeScanTipShown() {
		// Defaults to true, so the tip counts as shown until hideQrCodeScanTip writes false.
		return preferences().getBoolean("TAG_QR_CODE_SCAN_TIP", "PREFERENCE_TYPE_PERMANENT", true);
	}
	
	/**
	 * 设置不显示扫码提示
	 */
	public void hideQrCodeScanTip() {
		preferences().putBoolean("TAG_QR_CODE_SCAN_TIP", false, "PREFERENCE_TYPE_PERMANENT");
	}
	
	
	public boolean isPrintEditImgTipShown() {
		// Defaults to false, the reverse of the QR tip, and flips to true only through
		// markPrintEditImgTipShown.
		return preferences().getBoolean("TAG_PRINT_EDIT_IMG_TIP", "PREFERENCE_TYPE_PERMANENT", false);
	}
	
	public void markPrintEditImgTipShown() {
		preferences().putBoolean("TAG_PRINT_EDIT_IMG_TIP", true, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public int getOpenAppDays() {
		// Returns 0 until setOpenAppDays stores a count; this class only stores the value and does
		// no counting itself.
		return preferences().getInt("TAG_OPEN_APP_DAYS", "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	public String getSplashLastShowAdId() {
		return preferences().getString("TAG_SPLASH_LAST_SHOW_AD_ID", "PREFERENCE_TYPE_PERMANENT", null);
	}
	
	public String getSplashLastShowAdInfoId() {
		return preferences().getString("TAG_SPLASH_LAST_SHOW_AD_INFO_ID", "PREFERENCE_TYPE_PERMANENT", null);
	}
	
	public long getGuardActivityLaunchLastTime() {
		return preferences().getLong("TAG_GUARD_ACTIVITY_LAUNCH_LAST_TIME", "PREFERENCE_TYPE_PERMANENT", 0L);
	}
	
	/**
	 * 获取新手引导条目提示保存的提示项
	 */
	public int getNewUserGuideRecord() {
		return preferences().getInt("TAG_NEW_USER_GUIDE_RECORD", "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	/**
	 * 获取指定type的最后动作消息记录时间
	 */
	public long getActionMessageLastTime(String type) {
		// The type is appended with no separator, matching setActionMessageLastTime; 0 means no
		// time has been saved for that type.
		return preferences().getLong("TAG_ACTION_MESSAGE_LAST_TIME_" + type, "PREFERENCE_TYPE_PERMANENT", 0L);
	}
	
	/**
	 * 获取成长记录同步时间
	 */
	public long getRecordSyncTime(String myUid, String yid, String gid,
			String page_id) {
		// Reads the key that setRecordSyncTime writes, the prefix plus the suffix of the four ids,
		// and returns 0 when that combination was never saved.
		return preferences()
				.getLong(recordSyncTimeKeyPrefix
						+ buildKeySuffix(myUid, yid, gid, page_id), "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	public void setVaccineState(int state){
		// The user id is appended with no separator. With no saved user the id is 000000, so those
		// values share one key; getVaccineState reads it back with default -1.
		preferences().putInt("TAG_VACCIEN" + UserData.getUserId(), state, "PREFERENCE_TYPE_NORMAL");
	}
	
	public void setLastMarkCategory(int markType, String category){
		// Keyed by mark type and the current user, so getLastMarkCategory sees this value only
		// while the same user is current.
		preferences().putString("TAG_LAST_MARK_CATEGORY_" + markType + "_" + UserData.getUserId(), category, "PREFERENCE_TYPE_NORMAL");
	}
	
	public void setLastPostsUnreadTime(long time){
		preferences().putLong("TAG_LAST_POSTS_UNREAD_TIME" + UserData.getUserId(), time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setUpdateInfo(ClientInfo clientInfo){
		// A null clientInfo or a Gson exception leaves value null, and that null is still passed
		// to putString under this key.
		String value = null;
		if(clientInfo != null){
			try {
				value = new Gson().toJson(clientInfo);
			} catch (Exception e) {
			}
		}
		// The key carries the current version code. After an upgrade getUpdateInfo looks under a
		// new key and gets null until this method runs again.
		preferences().putString("TAG_UPDATE_INFO_"+SystemUtil.getVersionCode(App.initCrashHandler()), value, "PREFERENCE_TYPE_NORMAL");
	}
	
	public void setWeiboAccessToken(com.sina.weibo.sdk.auth.a_2 accessToken){
		// A null token is ignored, so any earlier stored token stays; otherwise its Gson JSON is
		// stored, which getWeiboAccessToken parses as Oauth2AccessToken.
		if(accessToken != null){
			String value = new Gson().toJson(accessToken);
			preferences().putString("TAG_WEIBO_ACCESS_TOKEN", value, "PREFERENCE_TYPE_PERMANENT");
		}
	}
	
	public void setActionMessageLastTime(String type, long time) {
		preferences().putLong("TAG_ACTION_MESSAGE_LAST_TIME_" + type, time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setCheckReloginPre(String type, String value){
		preferences().putString("TAG_CHECK_RELOGIN_PRE" + type, value, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setLastPostContentItem(String category, String str, String json){
		// Combines the current user id, category and str; getLastPostContentItem builds the same
		// key, so both need matching arguments under the same user.
		preferences().putString("TAG_LAST_POST_CONTENT_ITEM_" + UserData.getUserId() + "_" + category + "_" + str, json, "PREFERENCE_TYPE_PERMANENT");
	}
	
	/**
	 * 设置成长同步时间
	 */
	public void setRecordSyncTime(String myUid, String yid, String guid,
			String page_id, long time) {
		// Same key and permanent type as getRecordSyncTime for identical ids.
		preferences().putLong(recordSyncTimeKeyPrefix
						+ buildKeySuffix(myUid, yid, guid, page_id), time, "PREFERENCE_TYPE_PERMANENT");
		
	}
	
	public void setUpdateShown(String version, boolean isShown){
		// When shown, stores the current time; when not shown, stores 0. The version is saved in
		// both cases. A time of 0 makes getUpdateShownText skip its age check and return the saved
		// version directly.
		if(isShown){
			long time = System.currentTimeMillis();
			preferences().putLong("TAG_SHOW_UPDATE_TIME", time, "PREFERENCE_TYPE_NORMAL");
		} else {
			preferences().putLong("TAG_SHOW_UPDATE_TIME", 0L, "PREFERENCE_TYPE_NORMAL");
		}
		preferences().putString("TAG_SHOW_UPDATE_AGAIN", version, "PREFERENCE_TYPE_NORMAL");
	}
	
	public void setNormalServer(boolean normal){
		preferences().putBoolean("TAG_NORMAL_SERVER", normal, "PREFERENCE_TYPE_NORMAL");
	}
	
	public long getRecordPageTime(String myUid, String yid, String guid,
			String page_id) {
		// Default 0 marks an unset page time; setRecordMinPageTime and getRecordPageTimeText both
		// rely on that marker.
		return preferences().getLong("TAG_RECORD_PAGE_TIME" + buildKeySuffix(myUid, yid, guid, page_id), "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	public String getLastMarkCategory(int markType){
		return preferences().getString("TAG_LAST_MARK_CATEGORY_" + markType + "_" + UserData.getUserId(), "PREFERENCE_TYPE_NORMAL", null);
	}
	
	public String getCheckReloginPre(String key){
		return preferences().getString("TAG_CHECK_RELOGIN_PRE" + key, "PREFERENCE_TYPE_PERMANENT", null);
	}
	
	public String getLastPostContentItem(String category, String str){
		return preferences().getString("TAG_LAST_POST_CONTENT_ITEM_" + UserData.getUserId() + "_" + category + "_" + str, "PREFERENCE_TYPE_PERMANENT", null);
	}
	
	public void setNewPhotoTip(long time){
		preferences().putLong("TAG_NEW_PHOTO_TIP", time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setRecordPageTime(String myUid, String yid, String guid,
			String page_id, long time) {
		preferences().putLong("TAG_RECORD_PAGE_TIME" + buildKeySuffix(myUid, yid, guid, page_id), time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setMessagePush(boolean isPush) {
		preferences().putBoolean("TAG_MESSAGE_PUSH", isPush, "PREFERENCE_TYPE_NORMAL");
	}
	
	public boolean isNormalServer(){
		// Defaults to true, so the normal server stays selected until setNormalServer(false) is
		// stored.
		return preferences().getBoolean("TAG_NORMAL_SERVER", "PREFERENCE_TYPE_NORMAL", true);
	}
	
	/**
	 * @return 服务器地址（如 http://127.0.0.1:8080/），空则使用默认服务器
	 */
	public String getServerHost(){
		return preferences().getString("TAG_SERVER_HOST", "PREFERENCE_TYPE_NORMAL", "");
	}
	
	public void setServerHost(String host){
		preferences().putString("TAG_SERVER_HOST", host, "PREFERENCE_TYPE_NORMAL");
	}
	
	/**
	 * @return 获取成长记录时间最小值
	 */
	public long getRecordMinPageTime(String myUid, String yid, String guid,
			String page_id) {
		// Defaults to -1 rather than 0, so an unset minimum can be told apart from a saved time of
		// 0.
		return preferences().getLong("TAG_RECORD_MIN_PAGE_TIME" + buildKeySuffix(myUid, yid, guid, page_id), "PREFERENCE_TYPE_PERMANENT", -1);
	}
	
	/**
	 * 显示切换正式服务器设置项
	 */
	public void enableSwitchNormalServerVisibility() {
		preferences().putBoolean("TAG_SWITCH_NORMAL_SERVER_VISIBILITY", true, "PREFERENCE_TYPE_NORMAL");
	}
	
	/**
	 * @param mode 播放模式
	 */
	public void setPlayMode(int mode) {
		preferences().putInt("TAG_PLAY_MODE_" + UserData.getUserId(), mode, "PREFERENCE_TYPE_NORMAL");
	}
	
	/**
	 * @param time 最近一次应用守护程序活动时间
	 */
	public void setGuardActivityLaunchLastTime(long time) {
		preferences().putLong("TAG_GUARD_ACTIVITY_LAUNCH_LAST_TIME", time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setSplashLastShowAdId(String id) {
		preferences().putString("TAG_SPLASH_LAST_SHOW_AD_ID", id, "PREFERENCE_TYPE_PERMANENT");
	}
	
	/**
	 * 设置成长记录时间最小值 若已记录的时间小于指定时间 则记录时间也更新为此指定时间
	 */
	public void setRecordMinPageTime(String myUid, String yid, String guid,
			String page_id, long time) {
		// The page time is read first so it can be raised before the minimum is stored. For
		// example, page time 100 and time 150 raise the page time to 150, then write minimum 150.
		// A page time of 0 (unset), or one already at or above time, is left as is.
		long recordPageTime = getRecordPageTime(myUid, yid, guid, page_id);
		if (recordPageTime != 0 && recordPageTime < time) {
			setRecordPageTime(myUid, yid, guid, page_id, time);
		}
		preferences().putLong("TAG_RECORD_MIN_PAGE_TIME" + buildKeySuffix(myUid, yid, guid, page_id), time, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setMessageSystem(boolean isSystem) {
		preferences().putBoolean("TAG_MESSAGE_SYSTEM", isSystem, "PREFERENCE_TYPE_NORMAL");
	}
	
	/**
	 * @return 获取成长记录时间
	 */
	public String getRecordPageTimeText(String myUid, String yid, String guid,
			String page_id) {
		long time = getRecordPageTime(myUid, yid, guid, page_id);
		// Turns the unset marker 0 into empty text; any other value, such as 1500, becomes "1500".
		return time == 0 ? "" : String.valueOf(time);
	}
	
	public void setOpenAppDays(int count){
		preferences().putInt("TAG_OPEN_APP_DAYS", count, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setSplashLastShowAdInfoId(String id) {
		preferences().putString("TAG_SPLASH_LAST_SHOW_AD_INFO_ID", id, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setMessageMyPost(boolean isMyPost) {
		preferences().putBoolean("TAG_MESSAGE_MY_POST", isMyPost, "PREFERENCE_TYPE_NORMAL");
	}
	
	/**
	 * @return 切换正式服务器设置项是否可见
	 */
	public boolean isSwitchNormalServerVisible() {
		return preferences().getBoolean("TAG_SWITCH_NORMAL_SERVER_VISIBILITY", "PREFERENCE_TYPE_NORMAL", false);
	}
	
	/**
	 * @param record 更新新手引导条目提示保存的提示项
	 */
	public void setNewUserGuideRecord(int record) {
		preferences().putInt("TAG_NEW_USER_GUIDE_RECORD", record, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setMessageMyComment(boolean isMyComment) {
		preferences().putBoolean("TAG_MESSAGE_MY_COMMENT", isMyComment, "PREFERENCE_TYPE_NORMAL");
	}
	
	public boolean isMessagePush(){
		// Push and the other message switches default to true until a false is stored.
		return preferences().getBoolean("TAG_MESSAGE_PUSH", "PREFERENCE_TYPE_NORMAL", true);
	}
	
	public void setRecordShareQzone(boolean b) {
		preferences().putBoolean("TAG_RECORD_SHARE_QZONE", b, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public boolean isMessageSystem() {
		return preferences().getBoolean("TAG_MESSAGE_SYSTEM", "PREFERENCE_TYPE_NORMAL", true);
	}
	
	public void setRecordShareFriend(boolean b) {
		preferences().putBoolean("TAG_RECORD_SHARE_FRIEND", b, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public boolean isMessageMyPost() {
		return preferences().getBoolean("TAG_MESSAGE_MY_POST", "PREFERENCE_TYPE_NORMAL", true);
	}
	
	public void setRecordShareWeibo(boolean b) {
		preferences().putBoolean("TAG_RECORD_SHARE_WEIBO", b, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public boolean isMessageMyComment() {
		return preferences().getBoolean("TAG_MESSAGE_MY_COMMENT", "PREFERENCE_TYPE_NORMAL", true);
	}
	
	public int getVaccineState(){
		// -1 signals that no state was saved for the current user.
		return preferences().getInt("TAG_VACCIEN" + UserData.getUserId(), "PREFERENCE_TYPE_NORMAL", -1);
	}
	
	/**
	 * @return 播放模式 默认为1
	 */
	public int getPlayMode() {
		return preferences().getInt("TAG_PLAY_MODE_"+UserData.getUserId(), "PREFERENCE_TYPE_NORMAL", 1);
	}
	
	public String getUpdateShownText(){
		// Holds empty text, which is returned when the prompt is too old or the clock ran
		// backwards, and is also the default for the stored version.
		String result = "";
		long time = preferences().getLong("TAG_SHOW_UPDATE_TIME", "PREFERENCE_TYPE_NORMAL", 0);
		if(time > 0){
			long now = System.currentTimeMillis();
			// 距上次显示的天数
			float v = (now - time) / 8.64E07F;
			// Divides by 86,400,000 ms per day. A prompt shown 3 days ago gives v 3 and falls
			// through to return the saved version, while 8 days gives v above 7 and returns empty.
			// A negative v, when the clock is behind the saved time, also returns empty.
			if (v > 7 || v < 0) {
				return result;
			}
		}
		return preferences().getString("TAG_SHOW_UPDATE_AGAIN", "PREFERENCE_TYPE_NORMAL", result);
	}
	
	public ClientInfo getUpdateInfo(){
		// Looks under the current version code, the key setUpdateInfo writes; missing data or JSON
		// that Gson cannot parse yields null.
		String str = preferences().getString("TAG_UPDATE_INFO_"+SystemUtil.getVersionCode(App.initCrashHandler()), "PREFERENCE_TYPE_NORMAL", null);
		if(str != null){
			try {
				return new Gson().fromJson(str, ClientInfo.class);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public long getLastPostsUnreadTime(){
		return preferences().getLong("TAG_LAST_POSTS_UNREAD_TIME" + UserData.getUserId(), "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	/**
	 * 标记被忽略的去应用商店评价的时间
	 */
	public void markGoToMarketIgnoreDate() {
		// Overwrites any earlier date with the current time in milliseconds.
		preferences().putLong("TAG_CLICK_GO_TO_MARKET_IGNORE_DATE", System.currentTimeMillis(), "PREFERENCE_TYPE_PERMANENT");
	}
	
	/**
	 * 若未添加才添加一次去市场评价忽略项
	 */
	public void checkGoToMarketIgnoreDate() {
		// Default 0 means never marked. An existing date is kept, because only
		// markGoToMarketIgnoreDate replaces it.
		long date = preferences().getLong("TAG_CLICK_GO_TO_MARKET_IGNORE_DATE", "PREFERENCE_TYPE_PERMANENT", 0);
		if (date == 0) {
			markGoToMarketIgnoreDate();
		}
	}
	
	public void clearFamilyVisit(){
		// Removes every entry stored with the family-visit type; no method in this class writes
		// that type.
		preferences().removeByType("PREFERENCE_TYPE_FAMILY_VISIT");
	}
	
	public Oauth2AccessToken getWeiboAccessToken(){
		// Returns null when nothing is stored or when Gson throws while parsing.
		String value = preferences().getString("TAG_WEIBO_ACCESS_TOKEN", "PREFERENCE_TYPE_PERMANENT", null);
		if(value != null){
			try {
				return new Gson().fromJson(value, Oauth2AccessToken.class);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	public long getNewPhotoTip(){
		return preferences().getLong("TAG_NEW_PHOTO_TIP", "PREFERENCE_TYPE_PERMANENT", 0);
	}
	
	/**
	 * @return 是否显示引导欢迎页
	 */
	public boolean isGuideWelcome() {
		return preferences().getBoolean("TAG_GUIDE_WELCOME", "PREFERENCE_TYPE_PERMANENT", true);
	}
	
	/**
	 * 隐藏引导欢迎页
	 */
	public void hideGuideWelcome() {
		preferences().putBoolean("TAG_GUIDE_WELCOME", false, "PREFERENCE_TYPE_PERMANENT");
	}
	
	 /**
	 * @return 是否显示首次导入照片引导
	 */
	public boolean isGuideFirstImportPhoto() {
		return preferences().getBoolean("TAG_GUIDE_FIRST_IMPORT_PHOTO", "PREFERENCE_TYPE_PERMANENT", true);
	}
	
	/**
	 * 隐藏首次导入照片引导
	 */
	public void hideGuideFirstImportPhoto() {
		preferences().putBoolean("TAG_GUIDE_FIRST_IMPORT_PHOTO", false, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public boolean isRecordShareQzone() {
		return preferences().getBoolean("TAG_RECORD_SHARE_QZONE", "PREFERENCE_TYPE_PERMANENT", false);
	}
	
	public boolean isRecordShareFriend() {
		// The default is computed on every call from WxAuthManager's isWeChatInstalled check, so
		// until a choice is saved, this follows whether that app is installed.
		return preferences().getBoolean("TAG_RECORD_SHARE_FRIEND", "PREFERENCE_TYPE_PERMANENT", WxAuthManager.getInstance(App.initCrashHandler()).isWeChatInstalled());
	}
	
	public boolean isRecordShareWeibo() {
		return preferences().getBoolean("TAG_RECORD_SHARE_WEIBO", "PREFERENCE_TYPE_PERMANENT", false);
	}
	
	public boolean isFirstLaunch(){
		// hasValue tests only presence, so any stored value, even false, ends the first launch;
		// this class itself never writes that key.
		return !preferences().hasValue("TAG_NEW_USER", "PREFERENCE_TYPE_PERMANENT");
	}
}
