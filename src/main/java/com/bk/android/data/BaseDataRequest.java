/*
 * Runs a unit of work through loadData and wraps its data, error, cache keys and cacheability into
 * a RequestResult in runRequest. The handler and client id are set only while runRequest runs, so
 * publishProgress, logWithId and loadFrom take effect only from inside loadData. Progress reaches
 * the handler as what-0 messages carrying a ProgressInfo, with at most one immediate send per 200
 * ms.
 */
package com.bk.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bk.android.util.Logger;

import java.io.Serializable;

public abstract class BaseDataRequest implements Serializable {
	private final static String TAG = "BaseDateProvider";
	private static final long serialVersionUID = -4132751639289635538L;
	private Message mLastMessage;
	private Long mLastProgress;
	private int mClientId;
	private Handler mHandler;

    /**
     * Starts with the class name and a colon, then adds "_" plus each argument, a null giving an
     * empty part: class Foo with args ("a", null, 3) gives "Foo:_a__3".
     */
    public static String buildKey(BaseDataRequest provider, Object... args) {

        StringBuffer sb = new StringBuffer(provider.getClass().getName() + ":");
        if (args != null) {
            for (Object arg : args) {
                sb.append("_").append(arg != null ? arg.toString() : "");
            }
        }
        return sb.toString();
    }

    /**
     * Works like buildKey but without the colon, so the same args give "Foo_a__3".
     */
    public static String buildClassKey(Class<? extends BaseDataRequest> provider, Object... args) {
        StringBuffer sb = new StringBuffer(provider.getName());
        if (args != null) {
            for (Object arg : args) {
                sb.append("_").append(arg != null ? arg.toString() : "");
            }
        }
        return sb.toString();
    }

    public static String buildRequestKey(BaseDataRequest request, Object... args) {
        return buildClassKey(request.getClass(), args);
    }

	/**
	 * Exceptions from loadData are caught, logged and kept as the error, never rethrown; status is
	 * 3 for non-null data and 4 otherwise, and the last flag is isCacheable(data) only when data
	 * exists.
	 */
	RequestResult runRequest(Context context, Handler handler, int clientId) {
		mHandler = handler;
		mClientId = clientId;
        Serializable data = null;
        Exception error = null;
        try {
            data = loadData(context);
        } catch (Exception e) {
            error = e;
            Logger.error(TAG, e);
        }
		// After this reset, publishProgress does nothing and logWithId passes -1.
		mClientId = -1;
		mHandler = null;
		int status = data != null ? 3 : 4;
		return new RequestResult(status, data, error, getCacheKeys(), data != null ? isCacheable(data) : false);
	}

	// BEGIN _ Should Override Methods _ BEGIN //

	public abstract int getRequestType();

	public String getKey() {
		return buildRequestKey(this);
	}

	public abstract String getRequestName();

	public abstract String[] getCacheKeys();

	protected abstract Serializable loadData(Context context);

	// END _ Should Override Methods _ END //

	// BEGIN _ May Override Methods _ BEGIN //
    protected void onBegin() {}

    protected void onResult(DataResult<?> result, Serializable data) {
    }

	protected final void logWithId(String tag) {
		DataClient.notifyChangeThrottled(tag, mClientId);
	}

	protected boolean isCacheable(Serializable data) {
		return true;
	}

	public boolean isCacheEnabled() {
		return true;
	}

	public boolean isLocalOnly() {
		return false;
	}

	/**
	 * Runs another request under this client id; its progress reaches this request's handler only
	 * when publishProgress is true, and a failed load returns null.
	 */
	protected Serializable loadFrom(Context context, BaseDataRequest provider, boolean publishProgress) {
		RequestResult result = provider.runRequest(context, publishProgress ? mHandler : null, mClientId);
		return result.data;
	}

	public void publishProgress(int progress, int maxValue) {
		if (mHandler != null) {
			if (mLastMessage != null) {
				// pending messages are matched by their obj, not by the message itself
				mHandler.removeMessages(0, mLastMessage.obj);
			}
			Message message = new Message();
			message.what = 0;
			message.obj = new ProgressInfo(getRequestName(), mClientId, progress, maxValue);
			if (mLastProgress == null) {
				mLastProgress = 0L;
			}
			// A call within 200 ms of the last immediate send is delayed 200 ms and replaces the
			// pending one: a send at 1000 ms, then a call at 1100 schedules for 1300; a call at
			// 1150 removes that and schedules its own for 1350.
			if ((SystemClock.uptimeMillis() - mLastProgress) < 200) {
				mLastMessage = message;
				mHandler.sendMessageDelayed(mLastMessage, 200);
			} else {
				mLastMessage = null;
				mLastProgress = SystemClock.uptimeMillis();
				mHandler.sendMessage(message);
			}
		}
	}

	// END _ May Override Methods _ END //

	class RequestResult {
		int status;
		Serializable data;
		Exception error;
		String[] cacheKeys;
		boolean fromCache;

		public RequestResult(int status, Serializable data, Exception error, String[] cacheKeys, boolean fromCache) {
			this.status = status;
			this.data = data;
			this.error = error;
			this.cacheKeys = cacheKeys;
			this.fromCache = fromCache;
		}
	}
}
