package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.SplashADListRequest;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.entity.SplashADInfoList;
import com.bk.android.time.entity.SplashADInfoListEntity;
import com.bk.android.time.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 闪屏广告缓存：保存服务器下发的广告列表，供下次启动时显示；
 * 记录当前广告的展示、点击次数，随下次列表请求上报。
 */
public class SplashADStatsCache extends DataModel {
	private static SplashADStatsCache instance;

	private ArrayList<SplashADInfo> adList;

	private SplashADStatsCache() {
	}

	public static SplashADStatsCache getInstance() {
		if (instance == null) {
			instance = new SplashADStatsCache();
		}
		return instance;
	}

	private KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/**
	 * 请求广告列表，带上当前广告的统计
	 */
	public void refresh(boolean force) {
		SplashADListRequest request = new SplashADListRequest();
		executeRequest(request, force);
	}

	/**
	 * 返回当前时间处于展示期内的第一条缓存广告，没有则返回null
	 */
	public SplashADInfo getCachedAd() {
		ArrayList<SplashADInfo> list = getAdList();
		long now = System.currentTimeMillis();
		for (SplashADInfo info : list) {
			if (info.getAdStartShowtime() <= now && now <= info.getAdEndShowtime()) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 记下本次展示的广告，并累计其展示次数；换了广告则统计重新开始
	 */
	public void saveAd(SplashADInfo info) {
		if (!info.getAdId().equals(AppPreferences.getInstance().getSplashLastShowAdId())) {
			AppPreferences.getInstance().setSplashLastShowAdId(info.getAdId());
			clearStats();
		}
		getPreferences().putInt("TAG_SPLASH_AD_SHOW_COUNT",
				getPreferences().getInt("TAG_SPLASH_AD_SHOW_COUNT", "PREFERENCE_TYPE_PERMANENT", 0) + 1,
				"PREFERENCE_TYPE_PERMANENT");
	}

	/**
	 * 累计广告点击次数
	 */
	public void recordAdStats(SplashADInfo info) {
		getPreferences().putInt("TAG_SPLASH_AD_CLICK_COUNT",
				getPreferences().getInt("TAG_SPLASH_AD_CLICK_COUNT", "PREFERENCE_TYPE_PERMANENT", 0) + 1,
				"PREFERENCE_TYPE_PERMANENT");
	}

	/**
	 * {广告id, 点击次数, 展示次数}
	 */
	public String[] getCurrentAdStats() {
		String adId = AppPreferences.getInstance().getSplashLastShowAdId();
		return new String[] { adId != null ? adId : "",
				"" + getPreferences().getInt("TAG_SPLASH_AD_CLICK_COUNT", "PREFERENCE_TYPE_PERMANENT", 0),
				"" + getPreferences().getInt("TAG_SPLASH_AD_SHOW_COUNT", "PREFERENCE_TYPE_PERMANENT", 0) };
	}

	/**
	 * 统计已上报，清零
	 */
	public void onAdListLoaded() {
		clearStats();
	}

	private void clearStats() {
		getPreferences().putInt("TAG_SPLASH_AD_CLICK_COUNT", 0, "PREFERENCE_TYPE_PERMANENT");
		getPreferences().putInt("TAG_SPLASH_AD_SHOW_COUNT", 0, "PREFERENCE_TYPE_PERMANENT");
	}

	private ArrayList<SplashADInfo> getAdList() {
		if (adList == null) {
			String json = getPreferences().getString("TAG_SPLASH_AD_LIST", "PREFERENCE_TYPE_PERMANENT", "");
			if (!TextUtils.isEmpty(json)) {
				adList = new Gson().fromJson(json, new TypeToken<ArrayList<SplashADInfo>>() {
				}.getType());
			}
			if (adList == null) {
				adList = new ArrayList<SplashADInfo>();
			}
		}
		return adList;
	}

	@Override
	protected void notifyRequestResult(String requestKey, Object data, DataResult<?> result) {
		if (data instanceof SplashADInfoListEntity) {
			SplashADInfoList list = ((SplashADInfoListEntity) data).getData();
			if (list != null && list.getDataList() != null) {
				adList = list.getDataList();
				getPreferences().putString("TAG_SPLASH_AD_LIST", new Gson().toJson(adList),
						"PREFERENCE_TYPE_PERMANENT");
			}
		}
		super.notifyRequestResult(requestKey, data, result);
	}
}
