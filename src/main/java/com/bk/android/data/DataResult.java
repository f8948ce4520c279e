/*
 * Wraps a payload with its creation time and cache lifetime in milliseconds, plus the payload's
 * class name. mData and isNewData lack @Expose, so an Expose-only Gson writes just the three
 * metadata fields.
 */
package com.bk.android.data;

import com.bk.android.app.BaseApp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class DataResult<T> implements Serializable {

	private static final long serialVersionUID = -7771815530568713559L;

	public static final int DATA_NORMAL = 0;
	public static final int DATA_STALE_CACHE = 1;
	public static final int DATA_NULL = -1;
	@Expose
	@SerializedName("mCreateTime")
	private long mCreateTime;
	@Expose
	@SerializedName("mCacheTime")
	private int mCacheTime;
	@Expose
	@SerializedName("mDataClass")
	private String mDataClass;
	private T mData;
	private boolean isNewData;

	public DataResult() {
	}

	public DataResult(int cacheTime, T Data) {
		
		setData(Data);
		this.mCacheTime = cacheTime;
		mCreateTime = System.currentTimeMillis();
	}

	/**
	 * A positive cache time makes data stale once its age reaches that time, or if the clock went
	 * back: with 60000 and an age of 90000 ms the status is DATA_STALE_CACHE. A zero or negative
	 * cache time never goes stale.
	 */
	public int getStatus() {
		
		int status = DATA_NORMAL;
		if (mData == null)
			status = DATA_NULL;
		else if (mCacheTime > 0) {
			long noTime = System.currentTimeMillis() - mCreateTime;
			if (noTime >= getCacheTime() || noTime < 0)
				status = DATA_STALE_CACHE;
		}
		return status;
	}

	void setCacheTime(int cacheTime) {
		
		this.mCacheTime = cacheTime;
	}

	void setCreateTime(long createTime) {
		
		this.mCreateTime = createTime;
	}

	/**
	 * Recording the runtime class name lets getDataClass load the class again once the metadata is
	 * read back.
	 */
	public void setData(T mData) {
		
		this.mData = mData;
		if (this.mData != null) {
			mDataClass = mData.getClass().getName();
		} else {
			mDataClass = null;
		}
	}

	public void setNewData(boolean isNewData) {
		this.isNewData = isNewData;
	}

	long getCreateTime() {
		
		return mCreateTime;
	}

	int getCacheTime() {
		
		return Math.abs(mCacheTime);
	}

	public T getData() {
		
		return mData;
	}

	@SuppressWarnings("unchecked")
	Class<T> getDataClass() {
		
		Class<T> mClazz = null;
		try {
			// A class that cannot be found yields null.
			mClazz = (Class<T>) BaseApp.getInstance().getClassLoader().loadClass(mDataClass);
		} catch (ClassNotFoundException ex) {
		}
		return mClazz;
	}
}
