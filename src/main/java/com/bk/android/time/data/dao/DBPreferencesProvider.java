package com.bk.android.time.data.dao;

import android.net.Uri;

import com.bk.android.app.BaseApp;
import com.bk.android.dao.DBKeyValueProvider;
import com.bk.android.dao.KeyValueStore;

/**
 * The app's preference table (KEY, VALUE, TYPE), read and written through one KeyValueStore.
 */
public class DBPreferencesProvider extends DBKeyValueProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://" + DBPreferencesProvider.class.getName() + "/rw");

	private static KeyValueStore store;

	/**
	 * Creates one store over CONTENT_URI on first use; synchronized so concurrent first calls
	 * share it.
	 */
	public static synchronized KeyValueStore getKeyValueStore() {
		if (store == null) {
			store = new KeyValueStore(BaseApp.getInstance(), CONTENT_URI);
		}
		return store;
	}

	@Override
	protected String getDatabaseName() {
		return "PreferencesDB";
	}

	@Override
	protected String getTableName() {
		return "PreferencesTable";
	}
}
