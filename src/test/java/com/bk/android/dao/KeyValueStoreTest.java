package com.bk.android.dao;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.bk.android.data.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Preferences are stored through KeyValueStore in a DBKeyValueProvider table: a row is found by
 * its key and type together, and writing a key again replaces its value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KeyValueStoreTest {

	public static class PrefsProvider extends DBKeyValueProvider {
		@Override
		protected String getDatabaseName() {
			return "TestPrefsDB";
		}

		@Override
		protected String getTableName() {
			return "TestPrefsTable";
		}
	}

	@Test
	public void valueIsStoredPerKeyAndTypeAndReplacedOnWrite() {
		Robolectric.setupContentProvider(PrefsProvider.class, "test.prefs");
		KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication(), Uri.parse("content://test.prefs/rw"));

		store.putString("TAG_NAME", "first", "TYPE_A");
		store.putString("TAG_NAME", "other", "TYPE_B");
		store.putString("TAG_NAME", "second", "TYPE_A");
		store.putLong("TAG_TIME", 42L, "TYPE_A");

		assertEquals("second", store.getString("TAG_NAME", "TYPE_A", null));
		assertEquals("other", store.getString("TAG_NAME", "TYPE_B", null));
		assertEquals(42L, store.getLong("TAG_TIME", "TYPE_A", 0L));
		assertEquals(2, store.getKeysByType("TYPE_A").size());
		assertEquals("none", store.getString("TAG_NAME", "TYPE_C", "none"));
	}
}
