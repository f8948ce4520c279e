package com.bk.android.download;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bk.android.dao.BaseContentProvider;

/**
 * 下载记录（content://&lt;authority&gt;/download 与 /downloadRoot 为同一张表）。
 * 创建时调用{@link DownloadConfig#init}，由清单中的authority得到下载URI
 */
public class DownloadProvider extends BaseContentProvider {
	private static UriMatcher uriMatcher;

	/**
	 * DownloadConfig找到本provider的authority后调用
	 */
	static void init() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(DownloadConfig.authority, "download", 0);
		uriMatcher.addURI(DownloadConfig.authority, "downloadRoot", 1);
	}

	@Override
	public boolean onCreate() {
		DownloadConfig.init(getContext());
		return super.onCreate();
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(getTableName()).append("(")
				.append(primaryKeyColumn("id")).append(",")
				.append(textColumn("file_name")).append(",")
				.append(textColumn("download_url")).append(",")
				.append(textColumn("file_path")).append(",")
				.append(integerColumnWithDefault("state", 0)).append(",")
				.append(integerColumnWithDefault("file_byte_size", 0)).append(",")
				.append(integerColumnWithDefault("file_byte_current_size", 0)).append(",")
				.append(textColumn("data0")).append(")");
		db.execSQL(sb.toString());
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getDatabaseName() {
		return "DownloadDB";
	}

	@Override
	protected String getTableName() {
		return "DownloadTable";
	}

	@Override
	protected void onOperation(Uri uri, int type) {
		if (uriMatcher == null || uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void onDowngradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
