/*
 * Stores Java-serialized objects as blobs in the VALUE column of the key, value and type table
 * behind a content provider uri. A put serializes the value, checks whether the key exists and
 * then updates or inserts; getString reads the blob back for a key and type and deserializes it.
 * Writes notify weakly held listeners, and a static lock shared by all instances serializes the
 * database calls.
 */
package com.bk.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ObjectStore {
    public interface ObjectListener {
        void onChanged(String key, String type);
    }

    private static final Object lock = new Object();

    private Context appContext;
    private Uri uri;
    private ArrayList<WeakReference<ObjectListener>> listeners;

    public ObjectStore(Context context, Uri uri) {
        appContext = context.getApplicationContext();
        this.uri = uri;
        listeners = new ArrayList<WeakReference<ObjectListener>>();
    }

    private ContentResolver getResolver() {
        return appContext.getContentResolver();
    }

    /**
     * Matches on the key alone, across all types, and returns null when the query throws.
     */
    private Cursor queryByKey(String key) {
        Cursor cursor = null;
        try {
            ContentResolver cr = getResolver();
            String selection = "KEY=?";
            String[] selectionArgs = new String[] { key };
            cursor = cr.query(uri, null, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Exceptions from the provider are not caught here and reach the caller.
     */
    private boolean insertValue(String key, byte[] value, String type) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("VALUE", value);
            values.put("TYPE", type);
            boolean success = getResolver().insert(uri, values) != null;
            notifyListeners(key, type);
            return success;
        }
    }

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

    private boolean updateValue(String key, byte[] value, String type) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("VALUE", value);
            values.put("TYPE", type);
            // The row is matched by KEY only, so every row with this key gets the new blob and has
            // its TYPE rewritten to the given type.
            int count = getResolver().update(uri, values, "KEY=?", new String[] { key });
            notifyListeners(key, type);
            return count > 0;
        }
    }

    /**
     * Returns null for null data and for any read failure, such as bytes that are not a serialized
     * object or a class that cannot be found.
     */
    public Object deserialize(byte[] data) {
        Object result = null;
        try {
            if (data != null) {
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
                result = ois.readObject();
                ois.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public String getString(String key, String type, String defaultValue) {
        synchronized (lock) {
            Cursor cursor = queryByKeyAndType(key, type);
            byte[] data = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = cursor.getBlob(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
            // The cast throws ClassCastException when the stored object is not a String, for
            // example a value written by putInt.
            String value = (String) deserialize(data);
            if (value == null) {
                value = defaultValue;
            }
            return value;
        }
    }

    /**
     * The type argument is unused, so a key stored under any type counts as present and sends
     * putInt and putString to updateValue.
     */
    private boolean hasKey(String key, String type) {
        synchronized (lock) {
            Cursor cursor = queryByKey(key);
            boolean hasKey = false;
            if (cursor != null) {
                hasKey = cursor.getCount() > 0;
                cursor.close();
            }
            return hasKey;
        }
    }

    private void notifyListeners(String key, String type) {
        for (WeakReference<ObjectListener> item : listeners) {
            if (item.get() != null) {
                item.get().onChanged(key, type);
            }
        }
    }

    /**
     * The int is boxed into an Integer before serialization, so only code that casts to Integer
     * can read it back.
     */
    public boolean putInt(String key, int value, String type) {
        return hasKey(key, type) ? updateValue(key, serialize(value), type) : insertValue(key, serialize(value), type);
    }

    /**
     * Needs a row with this key and type and a non-null VALUE; query exceptions are not caught.
     */
    public boolean contains(String key, String type) {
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
     * Returns null if writing fails, for example when the object is not Serializable, and that
     * null is then stored as a null VALUE.
     */
    public byte[] serialize(Object value) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bais);
            oos.writeObject(value);
            result = bais.toByteArray();
            oos.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null string still serializes to a non-empty blob, so contains reports true while getString
     * returns the default.
     */
    public boolean putString(String key, String value, String type) {
        return hasKey(key, type) ? updateValue(key, serialize(value), type) : insertValue(key, serialize(value), type);
    }
}
