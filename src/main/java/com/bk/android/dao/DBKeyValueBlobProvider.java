/*
 * Content provider over a single key-value table with KEY as a text primary key plus VALUE, TYPE
 * and an _UPDATE_TIME stamp; the subclass names only the database and the table. The inner helper
 * fixes the schema version at 3, creates the table on first open and adds the timestamp column
 * when upgrading older files. Insert and update write the current time into _UPDATE_TIME before
 * storing. Query, insert, update and delete each run inside a lock on the provider instance, so
 * these calls on one provider run one at a time.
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

public abstract class DBKeyValueBlobProvider extends ContentProvider {
    private final static String logTag = DBKeyValueBlobProvider.class.getSimpleName();
    /**
     * Set in onCreate and swapped for a new helper whenever the database file is missing.
     */
    private DBKeyValueBlobDatabaseHelper dbHelper;

    private final class DBKeyValueBlobDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Fixed here rather than by the subclass; raising it triggers onUpgrade for existing
         * files.
         */
        private static final int DATABASE_VERSION = 3;
        public DBKeyValueBlobDatabaseHelper(Context context) {
            super(context, DBKeyValueBlobProvider.this.getDatabaseName(), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A target of 0 recreates the table, a real downgrade falls to SQLiteOpenHelper's
            // default, which throws SQLiteException, and any other pair is handled as an upgrade.
            if (newVersion == 0) {
                onCreate(db);
            } else {
                if (oldVersion > newVersion) {
                    super.onDowngrade(db, oldVersion, newVersion);
                } else {
                    onUpgrade(db, oldVersion, newVersion);
                }
            }
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // versions before 3 lack the _UPDATE_TIME column
            if (oldVersion < 3) {
                // For example a file at version 2 gains _UPDATE_TIME with default 0, so existing
                // rows read 0 until next written; files already at 3 are unchanged.
                db.execSQL("ALTER TABLE " + getTableName() + " ADD _UPDATE_TIME INTEGER DEFAULT 0;");
            }
        }

        private void createTable(SQLiteDatabase db) {
            // KEY is the primary key, so inserting an existing key fails and insertRow returns
            // null; changing a stored value needs update.
            db.execSQL("CREATE TABLE "+getTableName()+"(KEY TEXT PRIMARY KEY,VALUE TEXT,_UPDATE_TIME INTEGER DEFAULT 0,TYPE BLOD);");
        }
    }

    private Uri insertRow(Uri uri, ContentValues values, boolean needNotify) {
        // The lock keeps the timestamp write and the insert from interleaving with other
        // operations on this instance.
        synchronized (this) {
            final SQLiteDatabase db = getWritableDb();
            if (db == null) {
                Logger.log(logTag, "insert() Failed to get SQLiteDatabase");
                return Uri.parse(uri + "/-1");
            }

            final Context context = getContext();
            Uri result = null;
            try {
                if (values != null) {
                    // Mutates the caller's ContentValues with milliseconds since the epoch; a null
                    // values object is passed on unchanged.
                    values.put("_UPDATE_TIME", System.currentTimeMillis());
                }
                long rowID = db.insert(getTableName(), null, values);
                if (rowID != -1) {
                    result = Uri.parse(uri + "/" + rowID);
                    if (needNotify) {
                        context.getContentResolver().notifyChange(uri, null);
                    }
                    Logger.log(logTag, "insert() rowID:" + rowID);
                } else {
                    Logger.log(logTag, "insert() couldn't insert into downloads database");
                }
            } catch (Exception e) {
                // The exception is only printed, and the method returns null just as for a failed
                // insert.
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // Each row takes and releases the lock separately, so other calls may run between rows;
        // only the final row requests a notification, and the array length is returned regardless
        // of outcome.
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

    /**
     * Changes the caller's array in place: null entries become empty strings so they can be bound,
     * and a null array is skipped.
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (this) {
            final SQLiteDatabase db = getWritableDb();
            if (db == null) {
                Logger.log(logTag, "delete() Failed to get SQLiteDatabase");
                return 0;
            }
            final Context context = getContext();
            // Returns 0 when no database is available, -1 when the delete throws, and otherwise
            // the number of rows removed.
            int count = -1;
            try {
                replaceNullArgs(selectionArgs);
                count = db.delete(getTableName(), selection, selectionArgs);
                Logger.log(logTag, "delete() count:" + count);
                if (count > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                count = -1;
            }
            return count;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insertRow(uri, values, true);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBKeyValueBlobDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this) {
            Cursor cursor = null;
            final SQLiteDatabase db = getReadableDb();
            if (db == null) {
                Logger.log(logTag, "query() Failed to get SQLiteDatabase");
                cursor = null;
            } else {
                try {
                    replaceNullArgs(selectionArgs);
                    // Unlike the base provider there is no limit parameter and no cursor wrapper;
                    // a thrown exception leaves the cursor null.
                    cursor = db.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
                    if (cursor != null) {
                        Logger.log(logTag, "query() created cursor count :" + cursor.getCount());
                    } else {
                        Logger.log(logTag, "query() failed in created cursor");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        synchronized (this) {
            final SQLiteDatabase db = getWritableDb();
            if (db == null) {
                Logger.log(logTag, "update() Failed to get SQLiteDatabase");
                return 0;
            }

            final Context context = getContext();
            // -1 marks an update that threw; the stamp is set once before the call, so all matched
            // rows get the same time.
            int count = -1;
            try {
                replaceNullArgs(selectionArgs);
                if (values != null) {
                    values.put("_UPDATE_TIME", System.currentTimeMillis());
                }
                count = db.update(getTableName(), values, selection, selectionArgs);
                Logger.log(logTag, "update() count:" + count);
                if (count > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                    Logger.log(logTag, "update() notifyChange Url ：" + uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return count;
        }
    }

    protected abstract String getDatabaseName();

    protected abstract String getTableName();

    /**
     * Returns null when opening fails; the file check builds a fresh helper so a deleted database
     * is recreated by onCreate.
     */
    private SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = null;
        try {
            File databaseFile = getContext().getDatabasePath(getDatabaseName());
            if (databaseFile != null && !databaseFile.exists()) {
                dbHelper = new DBKeyValueBlobDatabaseHelper(getContext());
            }
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    private SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = null;
        try {
            File databaseFile = getContext().getDatabasePath(getDatabaseName());
            if (databaseFile != null && !databaseFile.exists()) {
                dbHelper = new DBKeyValueBlobDatabaseHelper(getContext());
            }
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }
}
