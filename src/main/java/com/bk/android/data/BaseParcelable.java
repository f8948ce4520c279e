/*
 * Flattens a subclass into a Parcel by reflection. writeToParcel first writes the runtime class,
 * then writeFields writes each non-static field declared on that class. The shared CREATOR reads
 * the class back, instantiates it and has readFields consume the values. The two field loops must
 * agree branch for branch on type and encoding, since the Parcel carries no field names. Only
 * fields declared directly on the runtime class are handled, because getDeclaredFields does not
 * return inherited ones.
 */
package com.bk.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bk.android.app.BaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BaseParcelable implements Parcelable {
	/**
	 * One creator serves every subclass because the concrete class travels inside the parcel, not
	 * in the creator's type.
	 */
	public static final ParcelableCreator<BaseParcelable> CREATOR = new ParcelableCreator<BaseParcelable>();

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Must come first, since createFromParcel reads this class object before any field.
		dest.writeSerializable(this.getClass());
		writeFields(dest, flags);
	}

	protected void writeFields(Parcel dest, int flags) {
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields != null) {
			for (Field aField : fields) {
				if (Modifier.isStatic(aField.getModifiers())) continue;
				try {
					aField.setAccessible(true);
					// Field types that an Object[] could be assigned to go through writeValue,
					// which records its own type tag.
					if (aField.getType().isAssignableFrom(Object[].class)) {
						dest.writeValue(aField.get(this));
					} else {
						if (aField.getType().isAssignableFrom(byte.class)) {
							dest.writeByte((byte) aField.getByte(this));
						} else if (aField.getType().isAssignableFrom(short.class)) {
							// short and char widen to a full int here, and readFields narrows them
							// back with a cast.
							dest.writeInt((int) aField.getInt(this));
						} else if (aField.getType().isAssignableFrom(int.class)) {
							dest.writeInt((int) aField.getInt(this));
						} else if (aField.getType().isAssignableFrom(long.class)) {
							dest.writeLong((long) aField.getLong(this));
						} else if (aField.getType().isAssignableFrom(char.class)) {
							dest.writeInt((char) aField.getChar(this));
						} else if (aField.getType().isAssignableFrom(float.class)) {
							dest.writeFloat((float) aField.getFloat(this));
						} else if (aField.getType().isAssignableFrom(double.class)) {
							dest.writeDouble((double) aField.getDouble(this));
						} else if (aField.getType().isAssignableFrom(boolean.class)) {
							// Booleans travel as a byte, 1 for true and 0 for false; readFields
							// treats only 1 as true.
							dest.writeByte((byte) (aField.getBoolean(this) ? 1 : 0));
						} else if (aField.getType().isAssignableFrom(String.class)) {
							dest.writeString((String) aField.get(this));
						} else {
							dest.writeValue(aField.get(this));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any reflective failure aborts the whole write instead of carrying on to the
					// next field.
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected void readFields(Parcel source) {
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields != null) {
			for (Field aField : fields) {
				try {
					if (!Modifier.isStatic(aField.getModifiers())) {
						aField.setAccessible(true);
						if (aField.getType().isAssignableFrom(Object[].class)) {
							// Values written with writeValue are resolved with the application's
							// class loader so app-defined classes can be found.
							aField.set(this, source.readValue(BaseApp.getInstance().getClassLoader()));
						} else if (aField.getType().isAssignableFrom(byte.class)) {
							aField.setByte(this, source.readByte());
						} else if (aField.getType().isAssignableFrom(short.class)) {
							aField.setShort(this, (short) source.readInt());
						} else if (aField.getType().isAssignableFrom(int.class)) {
							aField.setInt(this, source.readInt());
						} else if (aField.getType().isAssignableFrom(long.class)) {
							aField.setLong(this, source.readLong());
						} else if (aField.getType().isAssignableFrom(char.class)) {
							aField.setChar(this, (char) source.readInt());
						} else if (aField.getType().isAssignableFrom(float.class)) {
							aField.setFloat(this, source.readFloat());
						} else if (aField.getType().isAssignableFrom(double.class)) {
							aField.setDouble(this, source.readDouble());
						} else if (aField.getType().isAssignableFrom(boolean.class)) {
							aField.setBoolean(this, source.readByte() == 1);
						} else if (aField.getType().isAssignableFrom(String.class)) {
							aField.set(this, source.readString());
						} else {
							aField.set(this, source.readValue(BaseApp.getInstance().getClassLoader()));
						}
					}
				} catch (Exception e) {
					// A failed field is printed and left at its constructor value, and the loop
					// moves on to the next field.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the class written by writeToParcel, makes an instance with its no-argument constructor
	 * and fills it with readFields.
	 */
	public static class ParcelableCreator<T extends BaseParcelable> implements Parcelable.Creator<T> {
		@SuppressWarnings("unchecked")
		@Override
		public T createFromParcel(Parcel source) {
			try {
				// Reads the class object writeToParcel wrote; the instance is then built with that
				// class's no-argument constructor, so a subclass without an accessible one cannot
				// be restored.
				Class<?> clazz = (Class<?>) source.readSerializable();
				T result = (T) clazz.newInstance();
				result.readFields(source);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure in reading or instantiating yields null rather than an exception.
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] newArray(int size) {
			// The array is a BaseParcelable[] whatever T is, returned through an unchecked cast.
			return (T[]) new BaseParcelable[size];
		}
	}
}
