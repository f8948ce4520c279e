/*
 * Base ContentProvider that serves every URI from one SQLite table named by the subclass, covering
 * query, insert, bulk insert, update and delete. Subclasses supply the database name, version,
 * table name, schema creation and migration steps, and the inner SQLiteOpenHelper calls back into
 * these when the database is created or its version changes. Each operation first reports itself
 * to a subclass hook, then gets a database handle, turns null selection arguments into empty
 * strings, runs the statement and notifies observers of the URI when rows changed. Static helpers
 * build column definition fragments for the subclass CREATE TABLE statement.
 */
package com.bk.android.dao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bk.android.app.BaseApp;
import com.bk.android.util.Logger;

import java.io.File;

public abstract class BaseContentProvider extends ContentProvider {
    private final static String logTag = BaseContentProvider.class.getSimpleName();
    /**
     * Created in onCreate and replaced by a new helper whenever the database file is found
     * missing, so the next open recreates the schema.
     */
    private BaseContentDatabaseHelper dbHelper;

    /**
     * Routes SQLiteOpenHelper lifecycle callbacks to the abstract methods of the enclosing
     * provider.
     */
    private final class BaseContentDatabaseHelper extends SQLiteOpenHelper {

        /**
         * @param context 上下文
         */
        public BaseContentDatabaseHelper(Context context) {
            // Name and version come from the subclass and are read once here, so a changed version
            // only applies to a helper built afterwards.
            super(context, BaseContentProvider.this.getDatabaseName(), null, getDatabaseVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onCreateTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A target version of 0 rebuilds the tables, a real downgrade goes to the subclass,
            // and any other pair is treated as an upgrade; for example old 5 and new 3 calls
            // onDowngradeDatabase(db, 5, 3).
            try {
                if (newVersion == 0) {
                    onCreate(db);
                } else {
                    if (oldVersion > newVersion) {
                        onDowngradeDatabase(db, oldVersion, newVersion);
                    } else {
                        onUpgrade(db, oldVersion, newVersion);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Exceptions from the subclass migration are rethrown, so the version is not bumped.
            try {
                onUpgradeDatabase(db, oldVersion, newVersion);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets callers without a Context reach the application's resolver through the app singleton.
     */
    public static ContentResolver getAppContentResolver() {
        return BaseApp.getInstance().getContentResolver();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Rows are inserted one at a time with no transaction, and only the last call asks for a
        // notification, so observers hear at most once per batch. That notification is sent only
        // if the last row is stored. The array length is returned whatever the outcome, and an
        // empty array returns 0 without notifying.
        final int numValues = values.length;
        for (int i = 0; i < numValues; i++) {
            if (i == numValues - 1) {
                insertRow(uri, values[i], true);
            } else {
                insertRow(uri, values[i], false);
            }
        }

        return numValues;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {

        // The hook runs before the database is opened, so it is called even when opening fails.
        this.onOperation(uri, 2);

        final SQLiteDatabase db = getWritableDb();
        if (db == null) {
            Logger.log(logTag, "delete() Failed to get SQLiteDatabase");
            return 0;
        }

        replaceNullArgs(selectionArgs);

        final Context context = getContext();
        int count = db.delete(getTableName(), selection, selectionArgs);

        Logger.log(logTag, "delete() count:" + count);

        // Observers are notified only when at least one row was removed.
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insertRow(uri, values, true);
    }

    /**
     * Called by the helper only when the database is first created; it must create the table that
     * getTableName returns, since every operation targets that name.
     */
    protected abstract void onCreateTables(SQLiteDatabase db);

    protected abstract int getDatabaseVersion();

    protected abstract String getDatabaseName();

    protected abstract String getTableName();

    /**
     * Hook run at the start of each operation with its code: 0 query, 1 insert, 2 delete, 3
     * update.
     */
    protected abstract void onOperation(Uri uri, int type);

    protected abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Reached only through onDowngrade when the stored version is higher than the requested one.
     */
    protected abstract void onDowngradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Rewrites the caller's array in place, turning each null entry into an empty string so every
     * argument can be bound as a string; a null array is left alone.
     */
    private void replaceNullArgs(String[] selectionArgs) {
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                if (selectionArgs[i] == null) {
                    selectionArgs[i] = "";
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new BaseContentDatabaseHelper(getContext());
        return true;
    }

    // 普通
    protected static String integerColumn(String column) {
        // For example integerColumn("count") yields "count INTEGER" with no default.
        return buildIntegerColumn(column, null, false);
    }

    // 自增id
    protected static String primaryKeyColumn(String column) {
        // For example primaryKeyColumn("_id") yields "_id INTEGER PRIMARY KEY AUTOINCREMENT".
        return buildIntegerColumn(column, null, true);
    }

    /**
     * Shared by insert and bulkInsert; needNotify lets a batch send a single notification.
     */
    private Uri insertRow(Uri uri, ContentValues values, boolean needNotify) {
        this.onOperation(uri, 1);

        final SQLiteDatabase db = getWritableDb();
        if (db == null) {
            Logger.log(logTag, "insert() Failed to get SQLiteDatabase");
            // With no database the result is the URI with "/-1" appended, while a failed insert
            // below returns null, so callers meet two failure forms.
            return Uri.parse(uri + "/-1");
        }

        final Context context = getContext();

        long rowID = db.insert(getTableName(), null, values);
        Uri result = null;
        if (rowID != -1) {
            result = Uri.parse(uri + "/" + rowID);
            if (needNotify) {
                context.getContentResolver().notifyChange(uri, null);
            }
            Logger.log(logTag, "insert() rowID:" + rowID);
        } else {
            Logger.log(logTag, "insert() couldn't insert into downloads database");
        }

        return result;
    }

    protected static String integerColumnWithDefault(String column, Integer value) {
        // For example integerColumnWithDefault("flag", 1) yields "flag INTEGER DEFAULT 1"; a null
        // value adds no DEFAULT clause.
        return buildIntegerColumn(column, value, false);
    }

    protected static String textColumn(String column) {
        return textColumnWithDefault(column, null);
    }

    protected static String textColumnWithDefault(String column, String value) {
        StringBuffer column1 = new StringBuffer();
        column1.append(column);
        column1.append(" TEXT");
        if (value != null) {
            // For example textColumnWithDefault("name", "x") yields "name TEXT DEFAULT 'x'"; the
            // value is placed between single quotes as given.
            column1.append(" DEFAULT '" + value + "'");
        }
        return column1.toString();
    }

    protected static String buildIntegerColumn(String column, Integer value, boolean isPrimaryKey) {
        StringBuffer column1 = new StringBuffer();
        column1.append(column);
        column1.append(" INTEGER");
        // The primary-key branch ignores any default, because the else-if is only reached when
        // isPrimaryKey is false.
        if (isPrimaryKey) {
            column1.append(" PRIMARY KEY AUTOINCREMENT");
        } else if (value != null) {
            column1.append(" DEFAULT " + value);
        }
        return column1.toString();

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        this.onOperation(uri, 0);

        Cursor cursor;

        // Optional row cap taken from the URI, so ...?limit=20 adds LIMIT 20; when the parameter
        // is absent it is null and all matching rows come back.
        final String limit = uri.getQueryParameter("limit");

        final SQLiteDatabase db = getReadableDb();
        if (db == null) {
            Logger.log(logTag, "query() Failed to get SQLiteDatabase");
            cursor = null;
        } else {
            replaceNullArgs(selectionArgs);
            cursor = db.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder, limit);
            if (cursor != null) {
                // Only non-null cursors are wrapped; a null from the database or from a failed
                // open reaches the caller as null.
                cursor = new CrossProcessCursorWrapper(cursor);
                Logger.log(logTag, "query() created cursor count :" + cursor.getCount());
            } else {
                Logger.log(logTag, "query() failed in created cursor");
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        this.onOperation(uri, 3);

        final SQLiteDatabase db = getWritableDb();
        if (db == null) {
            Logger.log(logTag, "update() Failed to get SQLiteDatabase");
            return 0;
        }

        replaceNullArgs(selectionArgs);

        final Context context = getContext();

        int count = db.update(getTableName(), values, selection, selectionArgs);

        Logger.log(logTag, "update() count:" + count);

        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
            Logger.log(logTag, "update() notifyChange Url ：" + uri);
        }

        return count;
    }

    /**
     * Returns null instead of throwing when the database cannot be opened, and every caller checks
     * for that. If the file has been removed, a fresh helper is built so the open runs onCreate
     * and recreates the tables.
     */
    private SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = null;
        try {
            File databaseFile = getContext().getDatabasePath(getDatabaseName());
            if (databaseFile != null && !databaseFile.exists()) {
                dbHelper = new BaseContentDatabaseHelper(getContext());
            }
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Same missing-file check as getReadableDb, but opens the database for writing.
     */
    private SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            File databaseFile = getContext().getDatabasePath(getDatabaseName());
            if (databaseFile != null && !databaseFile.exists()) {
                dbHelper = new BaseContentDatabaseHelper(getContext());
            }
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }
}
