package com.bk.android.time.data.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.dao.BaseContentProvider;
import com.bk.android.time.entity.RecordComment;

import java.util.ArrayList;

/**
 * Comment rows for records, kept like RecordPraiseProvider's: deletion is soft wherever a row
 * carries a net id (_DELETE=1), so reads filter on _DELETE!=1 except getUnuploadedIds and
 * updateBrNetId.
 */
public class RecordCommentProvider extends BaseContentProvider {

	public static class CommentSummary {
		public ArrayList<RecordComment> comments;
		public int totalCount;
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getDatabaseName() {
		return "RecordCommentDB";
	}

	@Override
	protected String getTableName() {
		return "RecordCommentTable";
	}

	// 唯一id
	private static final String _ID = "_ID";
	// 云端id
	private static final String _NET_ID = "_NET_ID";
	// 用户id、名字、头像
	private static final String _USER_ID = "_USER_ID";
	private static final String _USER_NAME = "_USER_NAME";
	private static final String _USER_ICON = "_USER_ICON";
	// 回复的用户和评论
	private static final String _TO_USER_ID = "_TO_USER_ID";
	private static final String _TO_USER_NAME = "_TO_USER_NAME";
	private static final String _TO_NET_ID = "_TO_NET_ID";
	// 内容
	private static final String _CONTENT = "_CONTENT";
	// type
	private static final String _TYPE = "_TYPE";
	// 是否已看
	private static final String _IS_LOOK = "_IS_LOOK";
	// 更新时间
	private static final String _UPDATE_TIME = "_UPDATE_TIME";
	// 创建时间（秒）
	private static final String _CREATE_TIME = "_CREATE_TIME";
	// 传记id
	private static final String _BR_ID = "_BR_ID";
	// 传记云端id
	private static final String _BR_NET_ID = "_BR_NET_ID";
	// 是否上传
	private static final String _UPLOAD = "_UPLOAD";
	// 是否删除
	private static final String _DELETE = "_DELETE";

	private static final String authority = RecordCommentProvider.class.getName();
	static public final Uri contentUri = Uri.parse("content://" + authority + "/rw");
	static private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "rw", 0);
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(getTableName()).append("(")
				.append(primaryKeyColumn(_ID)).append(",")
				.append(textColumn(_NET_ID)).append(",")
				.append(textColumn(_USER_ID)).append(",")
				.append(textColumn(_USER_NAME)).append(",")
				.append(textColumn(_USER_ICON)).append(",")
				.append(textColumn(_TO_USER_ID)).append(",")
				.append(textColumn(_TO_USER_NAME)).append(",")
				.append(textColumn(_TO_NET_ID)).append(",")
				.append(textColumn(_CONTENT)).append(",")
				.append(integerColumn(_TYPE)).append(",")
				.append(textColumn(_IS_LOOK)).append(",")
				.append(textColumn(_UPDATE_TIME)).append(",")
				.append(textColumn(_CREATE_TIME)).append(",")
				.append(integerColumn(_BR_ID)).append(",")
				.append(textColumn(_BR_NET_ID)).append(",")
				.append(integerColumnWithDefault(_DELETE, 0)).append(",")
				.append(integerColumnWithDefault(_UPLOAD, 0))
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

	static public ContentValues toContentValues(RecordComment comment) {
		ContentValues values = new ContentValues();
		values.put(_NET_ID, comment.getNetId());
		values.put(_USER_ID, comment.getUid());
		values.put(_USER_NAME, comment.getUserName());
		values.put(_USER_ICON, comment.getUserIcon());
		values.put(_TO_USER_ID, comment.getToUidOrNull());
		values.put(_TO_USER_NAME, comment.getToUserName());
		values.put(_TO_NET_ID, comment.getToNetIdOrNull());
		values.put(_CONTENT, comment.getContent());
		values.put(_TYPE, comment.getType());
		values.put(_IS_LOOK, comment.getIsLook());
		values.put(_UPDATE_TIME, comment.getUpdateTime());
		values.put(_CREATE_TIME, comment.getCreateTimeMillis() / 1000);
		values.put(_BR_ID, comment.getRecordId());
		values.put(_BR_NET_ID, comment.getRecordNetId());
		values.put(_UPLOAD, comment.getIsUpload());
		values.put(_DELETE, comment.getIsDelete());
		return values;
	}

	static public RecordComment fromCursor(Cursor cursor) {
		RecordComment comment = new RecordComment();
		comment.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		comment.setNetId(cursor.getString(cursor.getColumnIndex(_NET_ID)));
		comment.setUid(cursor.getString(cursor.getColumnIndex(_USER_ID)));
		comment.setUserName(cursor.getString(cursor.getColumnIndex(_USER_NAME)));
		comment.setUserIcon(cursor.getString(cursor.getColumnIndex(_USER_ICON)));
		comment.setToUid(cursor.getString(cursor.getColumnIndex(_TO_USER_ID)));
		comment.setToUserName(cursor.getString(cursor.getColumnIndex(_TO_USER_NAME)));
		comment.setToNetId(cursor.getString(cursor.getColumnIndex(_TO_NET_ID)));
		comment.setContent(cursor.getString(cursor.getColumnIndex(_CONTENT)));
		comment.setType(cursor.getInt(cursor.getColumnIndex(_TYPE)));
		comment.setIsLook(cursor.getString(cursor.getColumnIndex(_IS_LOOK)));
		comment.setUpdateTime(cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME)));
		comment.setCreateTime(cursor.getLong(cursor.getColumnIndex(_CREATE_TIME)));
		comment.setRecordId(cursor.getInt(cursor.getColumnIndex(_BR_ID)));
		comment.setRecordNetId(cursor.getString(cursor.getColumnIndex(_BR_NET_ID)));
		comment.setUpload(cursor.getInt(cursor.getColumnIndex(_UPLOAD)));
		comment.setDelete(cursor.getInt(cursor.getColumnIndex(_DELETE)));
		return comment;
	}

	/**
	 * Oldest first. Without needAll at most 3 comments are loaded; totalCount is the full count.
	 */
	static public CommentSummary queryComments(int recordId, boolean needAll) {
		CommentSummary result = new CommentSummary();
		ArrayList<RecordComment> list = new ArrayList<RecordComment>();
		result.comments = list;
		Cursor cursor = getAppContentResolver().query(contentUri, null, _BR_ID + "=? AND " + _DELETE + "!=1",
				new String[] { String.valueOf(recordId) }, "CAST(" + _CREATE_TIME + " AS INTEGER) ASC");
		if (cursor != null) {
			result.totalCount = cursor.getCount();
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
				if (!needAll && list.size() >= 3) {
					break;
				}
			}
			cursor.close();
		}
		return result;
	}

	static public RecordComment getById(int id) {
		RecordComment comment = null;
		Cursor cursor = getAppContentResolver().query(contentUri, null, _ID + "=?",
				new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				comment = fromCursor(cursor);
			}
			cursor.close();
		}
		return comment;
	}

	/**
	 * A new local comment: stamped with the current time and not uploaded.
	 */
	static public boolean insert(RecordComment comment) {
		return saveRecord(comment, true, false);
	}

	static public boolean save(RecordComment comment, boolean isUpload) {
		return saveRecord(comment, isUpload, false);
	}

	/**
	 * Same rules as RecordPraiseProvider.saveRecord: with isUpload, or with no update time, the
	 * comment is stamped now and marked not uploaded; with isCompare, a stored row as new or
	 * newer wins and nothing is written.
	 */
	static public boolean saveRecord(RecordComment comment, boolean isUpload, boolean isCompare) {
		if (isUpload || comment.getUpdateTime() == 0) {
			comment.setUpdateTime(System.currentTimeMillis());
			comment.setUpload(0);
		}
		RecordInfoProvider.touchLocalUpdateTime(comment.getRecordId());
		Boolean isExists = checkExists(comment, isCompare);
		if (isExists == null) {
			return false;
		}
		ContentValues values = toContentValues(comment);
		if (isExists) {
			return getAppContentResolver().update(contentUri, values, _ID + "=?",
					new String[] { String.valueOf(comment.getId()) }) > 0;
		}
		Uri uri = getAppContentResolver().insert(contentUri, values);
		if (uri != null) {
			comment.setId((int) ContentUris.parseId(uri));
			return comment.getId() != -1;
		}
		return false;
	}

	/**
	 * Looks the row up by id, else by net id; the matched id is copied into the comment. Null
	 * means the stored row is as new or newer (with isCompare) or the cursor was null.
	 */
	static public Boolean checkExists(RecordComment comment, boolean isCompare) {
		String selection;
		String[] args;
		if (comment.getId() != -1) {
			selection = _ID + "=?";
			args = new String[] { String.valueOf(comment.getId()) };
		} else if (!TextUtils.isEmpty(comment.getNetId())) {
			selection = _NET_ID + "=?";
			args = new String[] { comment.getNetId() };
		} else {
			return false;
		}
		Boolean isExists = null;
		Cursor cursor = getAppContentResolver().query(contentUri, new String[] { _ID, _UPDATE_TIME },
				selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isExists = true;
				comment.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
				long updateTime = cursor.getLong(cursor.getColumnIndex(_UPDATE_TIME));
				if (comment.getUpdateTime() <= updateTime && isCompare) {
					isExists = null;
				}
			} else {
				isExists = false;
			}
			cursor.close();
		}
		return isExists;
	}

	/**
	 * A comment with a net id is soft-deleted and marked not uploaded so the deletion is sent;
	 * others are removed outright.
	 */
	static public boolean delete(RecordComment comment) {
		RecordInfoProvider.touchLocalUpdateTime(comment.getRecordId());
		if (comment.getNetId() != null) {
			ContentValues values = new ContentValues();
			values.put(_DELETE, 1);
			values.put(_UPLOAD, 0);
			values.put(_UPDATE_TIME, System.currentTimeMillis());
			return getAppContentResolver().update(contentUri, values, _ID + "=?",
					new String[] { String.valueOf(comment.getId()) }) > 0;
		}
		return getAppContentResolver().delete(contentUri, _ID + "=?",
				new String[] { String.valueOf(comment.getId()) }) > 0;
	}

	static public boolean updateBrNetId(int recordId, String brNetId) {
		ContentValues values = new ContentValues();
		values.put(_BR_NET_ID, brNetId);
		return getAppContentResolver().update(contentUri, values, _BR_ID + "=?",
				new String[] { String.valueOf(recordId) }) > 0;
	}
}
