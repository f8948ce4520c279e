/*
 * Stores praise rows for records in a local SQLite table behind a content provider, and converts
 * them to and from RecordPraise objects. Static helpers reach the table through the app content
 * resolver at contentUri, the only path onOperation accepts. Saving stamps times and touches the
 * parent record's local update time, then lets checkExists choose between update and insert.
 * Deleting a row that has a cloud id only flags _DELETE and clears _UPLOAD. Every read here skips
 * flagged rows except getUnuploadedIds, which lists rows with _UPLOAD 0.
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
import com.bk.android.time.entity.RecordPraise;

import java.util.ArrayList;

public class RecordPraiseProvider extends BaseContentProvider {

	/**
	 * Result of queryPraises: praises may be cut to the first three, while totalCount keeps the
	 * full number of matching rows.
	 */
	public static class PraiseQueryResult{
		public ArrayList<RecordPraise> praises;
		public int totalCount;
	}
	
	@Override
	protected int getDatabaseVersion() {
		// Databases at version 2 or below lack the _ORDER column and get it in onUpgradeDatabase.
		return 3;
	}

	@Override
	protected String getDatabaseName() {
		return "RecordPraiseDB";
	}

	@Override
	protected String getTableName() {
		return "RecordPraiseTable";
	}

	// 唯一id
	private static final String _ID = "_ID";
	// 云端id
	private static final String _NET_ID = "_NET_ID";
	// 用户id
	private static final String _USER_ID = "_USER_ID";
	// 更新时间
	private static final String _UPDATE_TIME = "_UPDATE_TIME";
	// 创建时间
	private static final String _CREATE_TIME = "_CREATE_TIME";
	// type
	private static final String _TYPE = "_TYPE";
	// 传记id
	private static final String _BR_ID = "_BR_ID";
	// 传记云端id
	private static final String _BR_NET_ID = "_BR_NET_ID";
	// 是否上传
	private static final String _UPLOAD = "_UPLOAD";
	// 是否删除
	private static final String _DELETE = "_DELETE";
	// 排序
	private static final String _ORDER = "_ORDER";

	private static final String authority = RecordPraiseProvider.class.getName();
	/**
	 * The only URI this provider serves; any other path makes onOperation throw.
	 */
	static public final Uri contentUri = Uri.parse("content://" + authority + "/rw");
	static private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "rw", 0);
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		// Times and cloud ids are TEXT columns, so queries cast _CREATE_TIME to INTEGER to sort by
		// number; the delete, order and upload columns default to 0.
		sb.append("CREATE TABLE ").append(getTableName()).append("(")
		// 唯一id
				.append(primaryKeyColumn(_ID)).append(",")
				// netId
				.append(textColumn(_NET_ID)).append(",")
				// userId
				.append(textColumn(_USER_ID)).append(",")
				// 更新时间
				.append(textColumn(_UPDATE_TIME)).append(",")
				// 创建时间
				.append(textColumn(_CREATE_TIME)).append(",")
				// type
				.append(integerColumn(_TYPE)).append(",")
				.append(integerColumn(_BR_ID)).append(",")
				.append(integerColumn(_BR_NET_ID)).append(",")
				// 是否删除
				.append(integerColumnWithDefault(_DELETE, 0)).append(",")
				// 顺序
				.append(integerColumnWithDefault(_ORDER, 0)).append(",")
				// 是否上传
				.append(integerColumnWithDefault(_UPLOAD, 0))
				.append(");");

		db.execSQL(sb.toString());
	}
	

	@Override
	protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion <= 2){
			// Adds the _ORDER column with default 0 to databases built at version 2 or earlier;
			// new databases already get it from onCreateTables.
			db.execSQL("ALTER TABLE "+getTableName()+" ADD "+integerColumnWithDefault(_ORDER, 0));
		}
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
	 * _ID is left out, so an update never changes it and callers match rows by it in the where
	 * clause instead. Create time is stored divided by 1000, so 5000 becomes 5.
	 */
	static public ContentValues toContentValues(RecordPraise recordPraise) {
		ContentValues values = new ContentValues();
		values.put(_NET_ID, recordPraise.getNetId());
		values.put(_USER_ID, recordPraise.getUid());
		values.put(_UPLOAD, recordPraise.getIsUpload());
		values.put(_DELETE, recordPraise.getIsDelete());
		values.put(_ORDER, recordPraise.getRpOrder());
		values.put(_UPDATE_TIME, recordPraise.getUpdateTime());
		values.put(_CREATE_TIME, recordPraise.getCreateTime()/1000);
		values.put(_TYPE, recordPraise.getType());
		values.put(_BR_ID, recordPraise.getRecordId());
		values.put(_BR_NET_ID, recordPraise.getRecordNetId());
		return values;
	}
	
	static public PraiseQueryResult queryPraises(int recordId,boolean needAll){
		PraiseQueryResult result = new PraiseQueryResult();
		ArrayList<RecordPraise> list = new ArrayList<RecordPraise>();
		result.praises = list;
		// The cast makes the sort numeric: as text, "9" sorts above "10" in descending order,
		// while as integers 10 comes first. Only this record's praises that are not flagged
		// deleted match.
		Cursor cursor = getAppContentResolver().query(contentUri, null, _BR_ID+"=? AND "+_DELETE+"!=1", new String[]{String.valueOf(recordId)}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
		if(cursor != null){
			// The count is taken before the loop. With 10 matching rows and needAll false, praises
			// holds the 3 newest and totalCount is 10.
			result.totalCount = cursor.getCount();
			while(cursor.moveToNext()){
				list.add(fromCursor(cursor));
				if(!needAll&&list.size()>=3){
					break;
				}
			}
			cursor.close();
			return result;
		}
		// A null cursor leaves an empty list and totalCount 0.
		return result;
	}
	
	static public RecordPraise getById(int id){
		RecordPraise recordPraise = null;
		// Soft-deleted rows are hidden, so a flagged praise gives null just like a missing one.
		Cursor cursor = getAppContentResolver().query(contentUri, null, _ID+"=? AND "+_DELETE+"!=1", new String[]{String.valueOf(id)}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
		if(cursor != null){
			if(cursor.moveToFirst()){
				recordPraise = fromCursor(cursor);
			}
			cursor.close();
		}
		return recordPraise;
	}
	
	/**
	 * Reads every column by name, so the cursor must include all columns, as the null-projection
	 * queries here do.
	 */
	static public RecordPraise fromCursor(Cursor cursor){
		RecordPraise recordPraise = new RecordPraise();
		//create time
		recordPraise.setCreateTime(cursor.getLong(cursor.getColumnIndex(_CREATE_TIME)));
		//delete
		recordPraise.setIsDelete(cursor.getInt(cursor.getColumnIndex(_DELETE)));
		//order
		recordPraise.setRpOrder(cursor.getInt(cursor.getColumnIndex(_ORDER)));
		//upload
		recordPraise.setIsUpload(cursor.getInt(cursor.getColumnIndex(_UPLOAD)));
		//userid
		recordPraise.setUid(cursor.getString(cursor.getColumnIndex(_USER_ID)));
		//id
		recordPraise.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		//netId
		recordPraise.setNetId(cursor.getString(cursor.getColumnIndex(_NET_ID)));
		//update time
		recordPraise.setUpdateTime(cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME)));
		//type
		recordPraise.setType(cursor.getInt(cursor.getColumnIndex(_TYPE)));
		//record id
		recordPraise.setRecordId(cursor.getInt(cursor.getColumnIndex(_BR_ID)));
		recordPraise.setRecordNetId(cursor.getString(cursor.getColumnIndex(_BR_NET_ID)));
		return recordPraise;
	}
	static public RecordPraise getByNetId(String netId,int recordId){
		RecordPraise recordPraise = null;
		// Matches the cloud id only within the given local record.
		Cursor cursor = getAppContentResolver().query(contentUri, null, _NET_ID+"=? AND "+_BR_ID+"=? AND "+_DELETE+"!=1", new String[]{netId,String.valueOf(recordId)}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
		if(cursor != null){
			if(cursor.moveToFirst()){
				recordPraise = fromCursor(cursor);
			}
			cursor.close();
		}
		return recordPraise;
	}

	static public boolean updateBrNetId(int recordId,String brNetId){
		ContentValues values = new ContentValues();
		values.put(_BR_NET_ID, brNetId);
		// Sets the record's cloud id on every praise row of that local record, deleted ones
		// included, and returns true if any row changed.
		return getAppContentResolver().update(contentUri,values,_BR_ID+"=?",new String[]{String.valueOf(recordId)}) > 0;
	}
	
	static public boolean save(RecordPraise recordPraise,boolean isUpload){
		// A plain save, without the stale-update check.
		return saveRecord(recordPraise, isUpload, false);
	}
	
	
	/**
	 * With isCompare true, an incoming praise whose update time is not newer than the stored row's
	 * is refused, and false is returned.
	 */
	static public boolean saveRecord(RecordPraise recordPraise,boolean isUpload,boolean isCompare){
		// Saves with isUpload set, and praises with no update time, get the current time and
		// _UPLOAD 0, which puts them in getUnuploadedIds. Other saves keep their given time and
		// upload flag.
		if(isUpload||recordPraise.getUpdateTime() == 0){
			recordPraise.setUpdateTime(System.currentTimeMillis());
			recordPraise.setIsUpload(0);
		}
		// This runs before the existence check, so the parent record is touched even when the save
		// is then refused.
		RecordInfoProvider.touchLocalUpdateTime(recordPraise.getRecordId());
		ContentValues values = toContentValues(recordPraise);
		// checkExists may copy the stored row's id into the praise, and the update below relies on
		// that id.
		Boolean isExists = checkExists(recordPraise, isCompare);
		if(isExists==null){
			return false;
		}
		if(isExists){
			return getAppContentResolver().update(contentUri,values,_ID+"=?",new String[]{String.valueOf(recordPraise.getId())}) > 0;
		}else{
			Uri uri = getAppContentResolver().insert(contentUri, values);
			if(uri != null){
				// parseId reads the new row id from the last segment of the returned URI.
				recordPraise.setId((int)ContentUris.parseId(uri));
				return recordPraise.getId() != -1;
			}
		}
		return false;
	}
	
	/**
	 * Finds a stored row that is not flagged deleted by the first key the praise has: local id,
	 * then cloud id, then local record id plus user, then record cloud id plus user. True or false
	 * chooses update or insert. Null means the cursor was null, or isCompare is on and the stored
	 * update time is equal or later; an incoming 100 against a stored 100 gives null.
	 */
	static public Boolean checkExists(RecordPraise recordPraise,boolean isCompare){
		Boolean isExists = null;
		// -1 marks a praise with no local row id.
		if(recordPraise.getId() != -1){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID,_UPDATE_TIME}, _ID+"=? AND "+_DELETE+"!=1", new String[]{String.valueOf(recordPraise.getId())}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					long updateTime = cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME));
					if(recordPraise.getUpdateTime()<=updateTime&&isCompare){
						cursor.close();
						return null;
					}
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}else if(!TextUtils.isEmpty(recordPraise.getNetId())){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID,_UPDATE_TIME}, _NET_ID+"=? AND "+_DELETE+"!=1", new String[]{recordPraise.getNetId()}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					// Copies the stored id so the caller updates that row instead of inserting a
					// second one.
					recordPraise.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
					long updateTime = cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME));
					if(recordPraise.getUpdateTime()<=updateTime&&isCompare){
						cursor.close();
						return null;
					}
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}else if(recordPraise.getRecordId() != -1){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID,_UPDATE_TIME}, _BR_ID+"=? AND "+_USER_ID+"=? AND "+_DELETE+"!=1", new String[]{String.valueOf(recordPraise.getRecordId()),recordPraise.getUid()}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					recordPraise.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
					long updateTime = cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME));
					if(recordPraise.getUpdateTime()<=updateTime&&isCompare){
						cursor.close();
						return null;
					}
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}else if(!TextUtils.isEmpty(recordPraise.getRecordNetId())){
			Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID,_UPDATE_TIME}, _BR_NET_ID+"=? AND "+_USER_ID+"=? AND "+_DELETE+"!=1", new String[]{recordPraise.getRecordNetId(),recordPraise.getUid()}, "CAST("+_CREATE_TIME+" AS INTEGER) DESC");
			if(cursor != null){
				if(cursor.moveToFirst()){
					isExists = true;
					recordPraise.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
					long updateTime = cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME));
					if(recordPraise.getUpdateTime()<=updateTime&&isCompare){
						cursor.close();
						return null;
					}
				}else{
					isExists = false;
				}
				cursor.close();
			}
		}else{
			// With no key to match on, the praise counts as new and is inserted.
			return false;
		}
		return isExists;
	}
	
	/**
	 * A praise with a non-null cloud id is flagged deleted, with _UPLOAD 0 and a new update time,
	 * so it stays in getUnuploadedIds. A null cloud id removes the row outright.
	 */
	static public boolean delete2(RecordPraise recordPraise){
		if(recordPraise.getNetId()!=null){
			ContentValues values = new ContentValues();
			values.put(_DELETE, 1);
			values.put(_UPLOAD, 0);
			values.put(_UPDATE_TIME, System.currentTimeMillis());
			RecordInfoProvider.touchLocalUpdateTime(recordPraise.getRecordId());
			return getAppContentResolver().update(contentUri,values,_ID+"=?",new String[]{String.valueOf(recordPraise.getId())}) > 0;
		}else{
			return getAppContentResolver().delete(contentUri, _ID+"=?", new String[]{String.valueOf(recordPraise.getId())}) > 0;
		}
	}
	
	/**
	 * Returns the ids of the user's rows with _UPLOAD 0, deleted ones included, ordered by update
	 * time with the oldest first.
	 */
	static public ArrayList<Integer> getUnuploadedIds(String uid){
		ArrayList<Integer> ids = new ArrayList<Integer>();
		String selection = _USER_ID+"=? AND "+ _UPLOAD+"=0";
		String[] selectionArgs = new String[]{uid};
		String sortOrder = "CAST("+_UPDATE_TIME+" AS INTEGER) ASC";
		Cursor cursor = getAppContentResolver().query(contentUri, new String[]{_ID}, selection, selectionArgs, sortOrder);
		if(cursor!=null){
			while(cursor.moveToNext()){
				ids.add(cursor.getInt(cursor.getColumnIndex(_ID)));
			}
			cursor.close();
		}
		return ids;
	}
}
