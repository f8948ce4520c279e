/*
 * Persists a DataResult as two JSON strings in the shared cache ObjectStore: the exposed metadata
 * (create time, cache time, payload class name) and the payload itself, serialized by its runtime
 * class. Loading reverses this, using the stored class name to parse the payload and returning
 * null if either part is missing or unreadable.
 */
package com.bk.android.data;

import android.text.TextUtils;

import com.bk.android.dao.ObjectStore;
import com.bk.android.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DataCache {

	private final static String TAG = "DBCache";
	private static final String DATA_RESULT_KEY_PRE = "DATA_RESULT_KEY_PRE";
	private static final String DATA_KEY_PRE = "DATA_KEY_PRE";
	private static final String DATA_KEY_TYPE = "DATA_KEY_TYPE";
	private Gson gson;
	private Gson exposeGson;
	private static DataCache instance;

	private DataCache() {
		gson = new Gson();
		GsonBuilder gsonBuilder = new GsonBuilder();
		this.exposeGson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
	}

	static DataCache getInstance() {
		
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	private static ObjectStore getCacheDb() {
		
		return DBCacheProvider.getReadableDb();
	}

	<T> DataResult<T> parseResult(DataResult<T> result, String json, Class<T> dataClass) {
		
		T data = null;
		if (!TextUtils.isEmpty(json)) try {
			data = gson.fromJson(json, dataClass);
		} catch (Exception ex) {
			Logger.error(TAG, ex);
			data = null;
		} catch (Error err) {
			Logger.error(TAG, err);
			data = null;
		}
		if (data == null) {
			result = null;
		} else {
			result.setData(data);
		}
		return result;
	}

	void saveData(int type, int formattedId, DataResult<Object> data) {
		
		long time = System.currentTimeMillis();
		String jsonOfResult = exposeGson.toJson(data, DataResult.class);
		String jsonData = gson.toJson(data.getData(), data.getDataClass());
		// For type 7 and formattedId 42, the metadata goes under "DATA_RESULT_KEY_PRE7" and the
		// payload under "DATA_KEY_PRE7", both with "42".
		getCacheDb().putString(DATA_RESULT_KEY_PRE + type, jsonOfResult, "" + formattedId);
		getCacheDb().putString(DATA_KEY_PRE + type, jsonData, "" + formattedId);
		// save data type
		getCacheDb().putInt("" + type, formattedId, DATA_KEY_TYPE);
		time = System.currentTimeMillis() - time;
		Logger.debug(TAG, "saveData time=" + time);
	}

	boolean hasData(int type, int formattedId) {
		
		// Checks only the payload string, so this can be true while loadData still returns null
		// for missing or unreadable metadata.
		return getCacheDb().contains(DATA_KEY_PRE + type, "" + formattedId);
	}

	DataResult<Object> loadData(int type, int formattedId) {
		
		DataResult<Object> data = null;
		long time = System.currentTimeMillis();
		String jsonData = getCacheDb().getString(DATA_KEY_PRE + type, "" + formattedId, null);
		String jsonOfResult = getCacheDb().getString(DATA_RESULT_KEY_PRE + type, "" + formattedId, null);
		if (!TextUtils.isEmpty(jsonOfResult)) try {
			data = exposeGson.fromJson(jsonOfResult, DataResult.class);
		} catch (Exception ex) {
			Logger.error(TAG, ex);
			data = null;
		} catch (Error err) {
			Logger.error(TAG, err);
			data = null;
		}
		time = System.currentTimeMillis() - time;
		Logger.debug(TAG, "getData time=" + time);
		if (data == null)
			return null;
		else
			return parseResult(data, jsonData, data.getDataClass());
	}
}
