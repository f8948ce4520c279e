package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BabyRecord;
import com.google.gson.Gson;

/**
 * 宝宝状态记录的本地存储：保存的记录以JSON存在键值表里（键"BabyRecord"，组"BabyStateStore"），
 * 后保存的替换先保存的
 */
public class BabyStateStore {

	public void saveRecord(BabyRecord record) {
		DBPreferencesProvider.getKeyValueStore().putString("BabyRecord", new Gson().toJson(record), "BabyStateStore");
	}
}
