/*
 * Serves one SQLite table of KEY, VALUE and TYPE text columns through the ContentProvider
 * interface, and subclasses pick the database file and the table name. Each insert, bulk insert,
 * delete, query and update opens the database through the helper and holds the provider's monitor
 * while it runs the matching SQLiteDatabase call against getTableName(). Writes that change rows
 * notify observers of the request uri, and a bulk insert notifies only once, after its last row.
 * Failures are logged or printed and come back as null, 0 or -1 results instead of being thrown.
 */
package com.bk.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bk.android.util.Logger;

import java.io.File;

public abstract class DBKeyValueProvider extends ContentProvider {
    private static final String logTag = DBKeyValueProvider.class.getSimpleName();
    /**
     * Created in onCreate and replaced when the database file is found missing, so the next open
     * builds the schema again instead of reusing the old helper's handle.
     */
    private DatabaseHelper dbHelper;

    /**
     * Appends the new row id to the request uri, so row 5 gives the uri followed by "/5". When no
     * database could be opened it returns the uri plus "/-1". It returns null when insert reports
     * -1 or throws. Observers hear of the change only when isNotifyUrl is set.
     */
    private Uri insertRow(Uri uri, ContentValues values, boolean isNotifyUrl) {
        Uri result = null;
        synchronized (this) {
            SQLiteDatabase db = openWritableDatabase();
            if (db == null) {
                Logger.log(logTag, "insert() Failed to get SQLiteDatabase");
                return Uri.parse(uri + "/-1");
            }

            Context context = getContext();
            try {
                long rowID = db.insert(getTableName(), null, values);
                if (rowID == -1) {
                    Logger.log(logTag, "insert() couldn't insert into downloads database");
                    return null;
                } else {
                    result = Uri.parse(uri + "/" + rowID);
                }
                if (isNotifyUrl) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                Logger.log(logTag, "insert() rowID:" + rowID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    protected abstract String getDatabaseName();

    /**
     * Replaces null entries in place, which changes the caller's array, because SQLite argument
     * binding rejects null values; a null array is left alone.
     */
    private void nullToEmpty(String[] args) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    args[i] = "";
                }
            }
        }
    }

    /**
     * Returns null when opening throws; callers treat that as failure and give up on the request.
     */
    private SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            File dbPath = getContext().getDatabasePath(getDatabaseName());
            if (dbPath != null && !dbPath.exists()) {
                dbHelper = new DatabaseHelper(getContext());
            }
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Works like openReadableDatabase, including the helper rebuild for a deleted file, but asks
     * for a writable handle.
     */
    private SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            File dbPath = getContext().getDatabasePath(getDatabaseName());
            if (dbPath != null && !dbPath.exists()) {
                dbHelper = new DatabaseHelper(getContext());
            }
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    protected abstract String getTableName();

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A null array throws here; an empty array inserts nothing, notifies nobody and returns 0.
        int numValues = values.length;
        for (int i = 0; i < numValues; i++) {
            // Only the last row triggers notifyChange, so observers get one notification per batch
            // instead of one per row.
            if (i == numValues - 1) {
                insertRow(uri, values[i], true);
            } else {
                insertRow(uri, values[i], false);
            }
        }
        // Returns the number of rows offered, not the number inserted, because the insertRow
        // results are not checked.
        return numValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Holding the provider's monitor keeps the open and the write together against other calls
        // on this instance.
        synchronized (this) {
            SQLiteDatabase db = openWritableDatabase();
            if (db == null) {
                Logger.log(logTag, "delete() Failed to get SQLiteDatabase");
                return 0;
            }

            Context context = getContext();
            try {
                nullToEmpty(selectionArgs);
                count = db.delete(getTableName(), selection, selectionArgs);
                Logger.log(logTag, "delete() count:" + count);
                if (count > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // -1 marks an exception, which is different from 0, meaning no database or no
                // matching rows.
                count = -1;
            }
            return count;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insertRow(uri, values, true);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened later by the first query or write.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this) {
            SQLiteDatabase db = openReadableDatabase();
            if (db == null) {
                Logger.log(logTag, "query() Failed to get SQLiteDatabase");
                return null;
            }

            Cursor ret = null;
            try {
                nullToEmpty(selectionArgs);
                // The caller owns the returned cursor and must close it; null comes back when the
                // open or the query fails.
                ret = db.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
                if (ret != null) {
                    Logger.log(logTag, "query() created cursor count :" + ret.getCount());
                } else {
                    Logger.log(logTag, "query() failed in created cursor");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            SQLiteDatabase db = openWritableDatabase();
            if (db == null) {
                Logger.log(logTag, "update() Failed to get SQLiteDatabase");
                return 0;
            }
            Context context = getContext();
            // Stays 0 when update throws, so a failure looks the same as no matching rows.
            int upRows = 0;
            try {
                nullToEmpty(selectionArgs);
                upRows = db.update(getTableName(), values, selection, selectionArgs);
                Logger.log(logTag, "update() count:" + upRows);
                if (upRows > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                    Logger.log(logTag, "update() notifyChange Url ：" + uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return upRows;
        }
    }

    private final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Schema version 2: opening a version 1 file runs onUpgrade, and a file with a newer
            // version goes through onDowngrade.
            super(context, DBKeyValueProvider.this.getDatabaseName(), null, 2);
        }

        private void createTable(SQLiteDatabase db) {
            // All three columns are plain TEXT with no key constraint, so the same KEY and TYPE
            // pair can appear in more than one row.
            db.execSQL("CREATE TABLE " + getTableName() + "(KEY TEXT,VALUE TEXT,TYPE TEXT);");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A target version of 0 rebuilds the table, a real downgrade falls back to the
            // framework default, which throws, and anything else is handled as an upgrade.
            if (newVersion == 0) {
                onCreate(db);
            } else if (oldVersion > newVersion) {
                super.onDowngrade(db, oldVersion, newVersion);
            } else {
                onUpgrade(db, oldVersion, newVersion);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
            // Only version 1 databases are migrated; other old versions pass through unchanged.
            case 1:
                // Recreate the table and copy the old rows into it
                String oldTable = getTableName() + "_OLD";
                db.execSQL("ALTER TABLE " + getTableName() + " RENAME TO " + oldTable + ";");
                createTable(db);
                // SELECT * copies by column position, so it depends on the old table having the
                // same three columns in the same order.
                db.execSQL("INSERT INTO " + getTableName() + " SELECT * FROM " + oldTable + ";");
                db.execSQL("DROP TABLE " + oldTable + ";");
                break;
            }
        }
    }
}
