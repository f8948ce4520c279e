/*
 * Supplies province and district map data, trying an in-memory copy, then a JSON string in the
 * key-value store, then a bundled asset file. requestDistrictData sends the version of the current
 * data to the network. When the matching result arrives, notifyRequestResult stores it, replaces
 * the in-memory copy and clears the parsed provinces. getProvinces parses the nested JSON into
 * ProvinceInfo[] once, then nulls that JSON string, so later calls rely on the cached array.
 */
package com.bk.android.time.model.pay;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.DistrictDataRequest;
import com.bk.android.time.entity.DistrictMapData;
import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.util.FileUtil;
import com.google.gson.Gson;

public class DistrictModel extends DataModel{
	private String requestTag;
	private DistrictMapData mapData;
	private ProvinceInfo[] provinces;
	
	public static void saveDistrictData(DistrictMapData districtMapData) {
		// The class-level lock pairs with the read in getDistrictData, so a write and a read of
		// the stored string do not interleave.
		synchronized (DistrictModel.class) {
			getPreferences().putString("TAG_DISTRICT_DATA_STR", new Gson().toJson(districtMapData), "TAG_DISTRICT_DATA_TYPE");
		}
	}
	
	public static boolean isDistrictData(Object object) {
		if (object instanceof DistrictMapData) {
			if (object != null) {
				if ((((DistrictMapData) object).getData() != null) && (!TextUtils.isEmpty(((DistrictMapData) object).getData().getJson()))) {
					return true;
				}
			}
		}
		return false;
	}

	private static KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}
	
	@Override
	protected void handleTask(Runnable task, String taskId, int handleId) {
		// Tasks of the current district request are not passed to the base handler; every other
		// task is.
		if (!isCurrentRequest(taskId)) {
			super.handleTask(task, taskId, handleId);
		}
	}
	
	@Override
	protected void handleTaskError(Runnable task, String taskId,
			Object extraObj) {
		if (!isCurrentRequest(taskId)) {
			super.handleTaskError(task, taskId, extraObj);
		}
	}
	
	@Override
	protected void notifyRequestResult(String requestTag, Object dataTag, DataResult<?> result) {
		if (isCurrentRequest(requestTag)) {
			if (isDistrictData(dataTag)) {
				DistrictMapData districtMapData = (DistrictMapData) dataTag;
				saveDistrictData(districtMapData);
				mapData = districtMapData;
				// Clearing the array makes the next getProvinces call parse the new data.
				provinces = null;
			}
		}
		super.notifyRequestResult(requestTag, dataTag, result);
	}
	
	public void requestDistrictData() {
		DistrictMapData districtMapData = getDistrictData();
		String data = null;
		if (districtMapData != null) {
			// Only the version is sent; it stays null when neither the store nor the asset yields
			// data.
			data = districtMapData.getData().getVersion();
		}
		DistrictDataRequest districtDataRequest = new DistrictDataRequest(data);
		// isCurrentRequest matches callbacks against this name; a later call replaces it.
		this.requestTag = districtDataRequest.getRequestName();
		executeRequest(districtDataRequest);
	}

	public boolean isCurrentRequest(String requestName) {
		// requestName must not be null; before any request, requestTag is null and this returns
		// false.
		return requestName.equals(requestTag);
	}
	
	public DistrictMapData getDistrictData() {
		if (mapData == null) {
			String jsonString = null;
			synchronized (DistrictModel.class) {
				jsonString=getPreferences().getString("TAG_DISTRICT_DATA_STR", "TAG_DISTRICT_DATA_TYPE", null);
			}
			// If the stored JSON fails to parse, mapData stays null and the asset fallback below
			// runs.
			if (jsonString!=null) {
				try {
					mapData = new Gson().fromJson(jsonString, DistrictMapData.class);
				} catch (Exception e) {
				}	
			}
		}
		if (mapData == null) {
			String string = FileUtil.readAssetText("DistrictMapData.json");
			if (string != null) {
				try {
					mapData = new Gson().fromJson(string, DistrictMapData.class);
				} catch (Exception e) {
				}
			}
		}
		return mapData;
	}
	
	public ProvinceInfo[] getProvinces() {
		DistrictMapData districtMapData = getDistrictData();
		if (provinces == null) {
			if (isDistrictData(districtMapData)) {
				provinces = new Gson().fromJson(districtMapData.getData().getJson(), ProvinceInfo[].class);
				// After this, isDistrictData is false for this object, and provinces stays cached
				// until a new result resets it.
				districtMapData.getData().setJson(null);
			}
		}
		return provinces;
	}

}
