/*
 * Stores typed settings as text rows of key, value and type through a content provider at the
 * given uri, with the type working as a namespace for keys. Reads run a KEY and TYPE query or a
 * TYPE-only query, take the VALUE column as a string and parse it into the requested Java type,
 * using the default when no value is found. Each put first calls contains and then updates the
 * existing row or inserts a new one. Every write ends by telling the listeners which key and type
 * changed. One static lock serializes the reads and writes of all instances in the process.
 */
package com.bk.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyValueStore {
    public static interface KeyValueListener {
        public void onChanged(String key, String type);
    }

    /**
     * Static, so every KeyValueStore in the process shares this one lock, whatever its uri.
     */
    private static final Object lock = new Object();

    /**
     * The application context is kept instead of the caller's, so the store does not hold on to a
     * shorter-lived context.
     */
    private Context appContext;

    private Uri uri;

    /**
     * Weak references let listeners be garbage collected without being removed; cleared entries
     * are skipped when notifying.
     */
    private ArrayList<WeakReference<KeyValueListener>> listeners;

    public KeyValueStore(Context context, Uri uri) {
        appContext = context.getApplicationContext();
        this.uri = uri;
        listeners = new ArrayList<WeakReference<KeyValueListener>>();
    }

    private ContentResolver getResolver() {
        return appContext.getContentResolver();
    }

    /**
     * Counts as success when the provider returns any uri. Listeners are notified after the call
     * whether or not a row was created. An exception gives false.
     */
    private boolean insertValue(String key, String value, String type) {
        synchronized (lock) {
            boolean success = false;
            try {
                ContentValues values = new ContentValues();
                values.put("KEY", key);
                values.put("VALUE", value);
                values.put("TYPE", type);
                success = getResolver().insert(uri, values) != null;
                notifyListeners(key, type);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }
    }

    /**
     * Returns null when the query throws; the caller must close any cursor it gets back.
     */
    private Cursor queryByKeyAndType(String key, String type) {
        Cursor cursor = null;
        try {
            ContentResolver cr = getResolver();
            String selection = "KEY=? AND TYPE=?";
            String[] selectionArgs = new String[] { key, type };
            cursor = cr.query(uri, null, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private Cursor queryByType(String type) {
        Cursor cursor = null;
        try {
            ContentResolver cr = getResolver();
            String selection = "TYPE=?";
            String[] selectionArgs = new String[] { type };
            cursor = cr.query(uri, null, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Both the match and the new values use the key and type, so only rows in that namespace
     * change; it returns true when at least one row was updated.
     */
    private boolean updateValue(String key, String value, String type) {
        synchronized (lock) {
            int count = 0;
            try {
                ContentValues values = new ContentValues();
                values.put("KEY", key);
                values.put("VALUE", value);
                values.put("TYPE", type);
                count = getResolver().update(uri, values, "KEY=? AND TYPE=?", new String[] { key, type });
                notifyListeners(key, type);
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            }
            return count > 0;
        }
    }

    /**
     * True for any row with this key and type, even one whose VALUE is null, unlike hasValue.
     */
    public boolean contains(String key, String type) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            boolean hasKey = false;
            if (cursor != null) {
                hasKey = cursor.getCount() > 0;
                cursor.close();
            }
            return hasKey;
        }
    }

    /**
     * Unlike contains, this leaves out rows whose VALUE is null, so a key saved with
     * putString(key, null, type) is contained but has no value; query exceptions are not caught
     * here.
     */
    public boolean hasValue(String key, String type) {
        synchronized (lock) {
            ContentResolver cr = getResolver();
            String selection = "KEY=? AND TYPE=? AND VALUE is not null";
            String[] selectionArgs = new String[] { key, type };
            Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
            boolean hasValue = false;
            if (cursor != null) {
                hasValue = cursor.getCount() > 0;
                cursor.close();
            }
            return hasValue;
        }
    }

    /**
     * Each element is a two-entry array holding the key, then the value. It returns null if the
     * query failed and an empty list when the type has no rows.
     */
    public ArrayList<String[]> getAllEntries(String type) {
        synchronized (lock) {
            Cursor cursor = queryByType(type);
            ArrayList<String[]> data = null;
            if (cursor != null) {
                data = new ArrayList<String[]>();
                while (cursor.moveToNext()) {
                    data.add(new String[] { cursor.getString(cursor.getColumnIndex("KEY")), cursor.getString(cursor.getColumnIndex("VALUE")) });
                }
                cursor.close();
            }
            return data;
        }
    }

    public boolean getBoolean(String key, String type, boolean defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            String value = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            // Boolean.valueOf gives true only for "true" in any letter case, so a stored "1" or
            // "yes" reads as false.
            return value == null ? defaultValue : Boolean.valueOf(value);
        }
    }

    public float getFloat(String key, String type, float defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            String value = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            // Stored text that is not a number makes Float.valueOf throw NumberFormatException,
            // and nothing here catches it.
            return value == null ? defaultValue : Float.valueOf(value);
        }
    }

    public int getInt(String key, String type, int defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            String value = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            // Integer.valueOf throws NumberFormatException for text such as "2.0", so a key
            // written by putFloat cannot be read back as an int.
            return value == null ? defaultValue : Integer.valueOf(value);
        }
    }

    /**
     * Returns null when the query failed and an empty list when no row has this type.
     */
    public ArrayList<String> getKeysByType(String type) {
        synchronized (lock) {
            Cursor cursor = queryByType(type);
            ArrayList<String> keys = null;
            if (cursor != null) {
                keys = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(cursor.getColumnIndex("KEY")));
                }
                cursor.close();
            }
            return keys;
        }
    }

    public long getLong(String key, String type, long defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            String value = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            return value == null ? defaultValue : Long.valueOf(value);
        }
    }

    /**
     * A row whose VALUE is null returns defaultValue, the same as a missing key.
     */
    public String getString(String key, String type, String defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            String value = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            return value == null ? defaultValue : value;
        }
    }

    /**
     * Values come back in cursor order and can include null entries for rows that have no value.
     */
    public ArrayList<String> getValuesByType(String type) {
        synchronized (lock) {
            Cursor cursor = queryByType(type);
            ArrayList<String> values = null;
            if (cursor != null) {
                values = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    values.add(cursor.getString(cursor.getColumnIndex("VALUE")));
                }
                cursor.close();
            }
            return values;
        }
    }

    /**
     * The value is stored as its text form, so true becomes "true", which getBoolean reads back as
     * true.
     */
    public boolean putBoolean(String key, boolean value, String type) {
        return contains(key, type) ? updateValue(key, String.valueOf(value), type) : insertValue(key, String.valueOf(value), type);
    }

    /**
     * The float is stored through String.valueOf, so 1.5f is saved as "1.5" and getFloat parses it
     * back.
     */
    public boolean putFloat(String key, float value, String type) {
        return contains(key, type) ? updateValue(key, String.valueOf(value), type) : insertValue(key, String.valueOf(value), type);
    }

    public boolean putInt(String key, int value, String type) {
        return contains(key, type) ? updateValue(key, String.valueOf(value), type) : insertValue(key, String.valueOf(value), type);
    }

    public boolean putLong(String key, long value, String type) {
        return contains(key, type) ? updateValue(key, String.valueOf(value), type) : insertValue(key, String.valueOf(value), type);
    }

    /**
     * A null value is stored as a null VALUE, which contains still counts but hasValue and
     * getString treat as absent.
     */
    public boolean putString(String key, String value, String type) {
        return contains(key, type) ? updateValue(key, value, type) : insertValue(key, value, type);
    }

    /**
     * Runs without the lock. Listeners get the key with a null type, and they are notified even
     * when no row was deleted.
     */
    public boolean remove(String key, String type) {
        ContentResolver cr = getResolver();
        String where = "KEY=? AND TYPE=?";
        String[] whereArgs = new String[] { key, type };
        boolean remove = cr.delete(uri, where, whereArgs) > 0;
        notifyListeners(key, null);
        return remove;
    }

    /**
     * Listeners get a null key with the type, which means any key of that type may have changed.
     */
    public boolean removeByType(String type) {
        ContentResolver cr = getResolver();
        String where = "TYPE=?";
        String[] whereArgs = new String[] { type };
        boolean remove = cr.delete(uri, where, whereArgs) > 0;
        notifyListeners(null, type);
        return remove;
    }

    /**
     * Runs on the calling thread, and inside the lock when it is reached from insertValue or
     * updateValue.
     */
    private void notifyListeners(String key, String type) {
        for (WeakReference<KeyValueListener> item : listeners) {
            if (item.get() != null) {
                item.get().onChanged(key, type);
            }
        }
    }
}
