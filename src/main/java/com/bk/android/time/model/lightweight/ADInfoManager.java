package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.SplashADInfoRequest;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.entity.SplashADInfoData;
import com.bk.android.time.model.DataModel;

import java.util.HashMap;

/**
 * 带浏览、点赞数的闪屏广告（动作类型"28"）：按广告id保存广告详情，加载最新计数，记录是否点过赞。
 * 新详情到达时通知"HAS_NEW_AD_INFO"，点赞后通知"HAS_CLICK_AD_INFO"。
 */
public class ADInfoManager extends DataModel {
	private static ADInfoManager instance;

	private HashMap<String, SplashADInfo> ads = new HashMap<String, SplashADInfo>();
	private String currentAdId;

	private ADInfoManager() {
	}

	public static ADInfoManager getInstance() {
		if (instance == null) {
			instance = new ADInfoManager();
		}
		return instance;
	}

	/**
	 * 设为当前广告，并请求它的最新计数
	 */
	public void prepare(boolean force, String adId) {
		currentAdId = adId;
		executeRequest(new SplashADInfoRequest(adId), force);
	}

	public SplashADInfo findAd(String adId) {
		return ads.get(adId);
	}

	public void saveAd(SplashADInfo info) {
		ads.put(info.getAdId(), info);
		currentAdId = info.getAdId();
		AppPreferences.getInstance().setSplashLastShowAdInfoId(info.getAdId());
	}

	public void saveAdInfo(SplashADInfo info) {
		saveAd(info);
	}

	public SplashADInfo getAdInfo() {
		return ads.get(currentAdId);
	}

	public SplashADInfo getAdInfo(String adId) {
		return ads.get(adId);
	}

	public SplashADInfo getSplashAdById(String adId) {
		return ads.get(adId);
	}

	public boolean isPraised(String adId) {
		return DBPreferencesProvider.getKeyValueStore().getBoolean("TAG_AD_PRAISED_" + adId,
				"PREFERENCE_TYPE_PERMANENT", false);
	}

	public void markAdClicked(String adId) {
		DBPreferencesProvider.getKeyValueStore().putBoolean("TAG_AD_PRAISED_" + adId, true,
				"PREFERENCE_TYPE_PERMANENT");
		invalidateCache("HAS_CLICK_AD_INFO");
	}

	/**
	 * 详情请求成功（在请求线程上）：结果随后由notifyRequestResult保存
	 */
	public void onAdInfoLoaded() {
	}

	@Override
	protected void notifyRequestResult(String requestKey, Object data, DataResult<?> result) {
		if (data instanceof SplashADInfoData && ((SplashADInfoData) data).getData() != null) {
			saveAd(((SplashADInfoData) data).getData());
			invalidateCache("HAS_NEW_AD_INFO");
		}
		super.notifyRequestResult(requestKey, data, result);
	}
}
