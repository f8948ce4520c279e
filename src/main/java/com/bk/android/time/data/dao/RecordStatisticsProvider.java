/*
 * Keeps a browse count per record in its own SQLite table behind a content provider, and maps
 * those rows to RecordStatistics objects. save touches the parent record's local update time. It
 * then lets checkExists look for an existing row by local record id or record cloud id and copy
 * its id, so the row is updated, or inserts a new row otherwise. All access goes through the app
 * content resolver at contentUri, the only path onOperation accepts.
 */
package com.bk.android.time.data.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.dao.BaseContentProvider;
import com.bk.android.time.entity.RecordStatistics;

public class RecordStatisticsProvider extends BaseContentProvider {

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getDatabaseName() {
		return "RecordStatisticsDB";
	}

	@Override
	protected String getTableName() {
		return "RecordStatisticsTable";
	}

	// 唯一id
	private static final String _ID = "_ID";
	// 浏览数量
	private static final String _BROWSE_SIZE = "_BROWSE_SIZE";
	// 传记id
	private static final String _BR_ID = "_BR_ID";
	// 传记云端id
	private static final String _BR_NET_ID = "_BR_NET_ID";
	

	private static final String authority = RecordStatisticsProvider.class.getName();
	static public final Uri contentUri = Uri.parse("content://" + authority + "/rw");
	static private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "rw", 0);
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		// The table has no delete or upload flags; rows are found only by their record keys.
		sb.append("CREATE TABLE ").append(getTableName()).append("(")
		// 唯一id
				.append(primaryKeyColumn(_ID)).append(",")
				.append(integerColumn(_BROWSE_SIZE)).append(",")
				.append(integerColumn(_BR_ID)).append(",")
				.append(integerColumn(_BR_NET_ID))
				.append(");");

		db.execSQL(sb.toString());
	}
	

	@Override
	protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void onDowngradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void onOperation(Uri uri, int operation) {
		if (uriMatcher.match(uri) != 0) {
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		}
	}

	/**
	 * _ID is left out; save matches rows by it in the where clause.
	 */
	static public ContentValues toContentValues(RecordStatistics recordStatistics) {
		ContentValues values = new ContentValues();
		values.put(_BROWSE_SIZE, recordStatistics.getBrowseSize());
		values.put(_BR_ID, recordStatistics.getRecordId());
		values.put(_BR_NET_ID, recordStatistics.getRecordNetId());
		return values;
	}
	
	/**
	 * Returns the first row for the local record id, or null if there is none.
	 */
	static public RecordStatistics getByBrId(int recordId){
		RecordStatistics statistics = null;
		Cursor cursor = getAppContentResolver().query(contentUri, null, _BR_ID+"=?", new String[]{String.valueOf(recordId)}, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				statistics = fromCursor(cursor);
			}
			cursor.close();
		}
		return statistics;
	}
	static public RecordStatistics fromCursor(Cursor cursor){
		RecordStatistics statistics = new RecordStatistics();
		//id
		statistics.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		//size
		statistics.setBrowseSize(cursor.getInt(cursor.getColumnIndex(_BROWSE_SIZE)));
		statistics.setRecordId(cursor.getInt(cursor.getColumnIndex(_BR_ID)));
		statistics.setRecordNetId(cursor.getString(cursor.getColumnIndex(_BR_NET_ID)));
		return statistics;
	}
	
	static public boolean save(RecordStatistics statistics){
		RecordInfoProvider.touchLocalUpdateTime(statistics.getRecordId());
		ContentValues values = toContentValues(statistics);
		// Null means neither record key was set or the query returned no cursor, and the save is
		// refused.
		Boolean isExists = checkExists(statistics);
		if(isExists==null){
			return false;
		}
		if(isExists){
			return getAppContentResolver().update(contentUri,values,_ID+"=?",new String[]{String.valueOf(statistics.getId())}) > 0;
		}else{
			Uri uri = getAppContentResolver().insert(contentUri, values);
			if(uri == null){
				return false;
			}
			// The new row id comes from the last segment of the returned URI.
			statistics.setId((int)ContentUris.parseId(uri));
			return uri != null && statistics.getId() != -1;
		}
	}
	
	/**
	 * The local record id is used over the cloud id when both are set, and on a match the stored
	 * id is copied into the object. Returns null when the record id is -1 and the cloud id is
	 * empty, or when the cursor is null.
	 */
	static public Boolean checkExists(RecordStatistics recordStatistics){
		Boolean isExists = null;
		if(recordStatistics.getRecordId() != -1){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID}, _BR_ID+"=?", new String[]{String.valueOf(recordStatistics.getRecordId())}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					recordStatistics.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}else if(!TextUtils.isEmpty(recordStatistics.getRecordNetId())){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID}, _BR_NET_ID+"=?", new String[]{recordStatistics.getRecordNetId()}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					recordStatistics.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}
		return isExists;
	}
}
