package com.bk.android.data;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.bk.android.app.BaseApp;
import com.bk.android.dao.DBKeyValueBlobProvider;
import com.bk.android.dao.ObjectStore;

public class DBCacheProvider extends DBKeyValueBlobProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.bk.android.DBCacheProvider/rw");
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Code 0 is the only match; every other URI maps to NO_MATCH, which the four overrides
		// below reject.
		URI_MATCHER.addURI("com.bk.android.DBCacheProvider", "rw", 0);
	}
	private static ObjectStore dbCache;

	/**
	 * Synchronized so that concurrent first calls create one ObjectStore, built on the BaseApp
	 * instance.
	 */
	public static synchronized ObjectStore getReadableDb() {

		if (null == dbCache) {
			dbCache = new ObjectStore(BaseApp.getInstance(), CONTENT_URI);
		}
		return dbCache;
	}
	@Override
	protected String getTableName() {
		return "CacheDBTable";
	}

	@Override
	protected String getDatabaseName() {
		return "CacheDB";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Any URI other than CONTENT_URI, even another path under the same authority, throws
		// IllegalArgumentException before the base provider is reached; insert, query and update
		// check the same way.
		if (URI_MATCHER.match(uri) != 0) {
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		}
		return super.delete(uri, selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		if (URI_MATCHER.match(uri) != 0) {
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		}
		return super.insert(uri, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		if (URI_MATCHER.match(uri) != 0) {
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		}
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		if (URI_MATCHER.match(uri) != 0) {
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		}
		return super.update(uri, values, selection, selectionArgs);
	}
}
