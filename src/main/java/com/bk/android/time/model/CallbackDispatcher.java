/*
 * Keeps a list of weakly held listeners of one type and hands each live one to a CallbackAction on
 * dispatch, pruning entries whose listener has been garbage collected. Static helpers run code on
 * the main thread and read app resources through the application instance. The instance methods
 * post, postDelayed2 and removeCallbacks queue tasks on the app's main handler. Listeners are held
 * weakly, so a caller must keep its own strong reference or the listener drops out.
 */
package com.bk.android.time.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.app.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallbackDispatcher<CallBack> {
	/**
	 * Holds weak references only; a cleared entry stays in the list until the next
	 * dispatchCallbacks pass removes it.
	 */
	private ArrayList<WeakReference<CallBack>> callbacks = new ArrayList<WeakReference<CallBack>>();

	//-----------------------------------------------------------------------

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在主线程运行
	 */
	public static void runOnUiThread(Runnable action) {
		// Off the main thread the action is queued and runs later; on the main thread it runs at
		// once, before this method returns.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(action);
		} else {
			action.run();
		}
		
	}
	
	public static Resources getResources(){
		return BaseApp.getInstance().getResources();
	}
	
	public static String getString2(int resId){
		return getResources().getString(resId);
	}
	public static String getString3(int resId, Object... formatArgs){
		return getResources().getString(resId, formatArgs);
	}
	
	public static int getColor2(int resId){
		return getResources().getColor(resId);
	}
	
	public static void checkUiThread() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			new RuntimeException("Must be running on the UI thread");
		}
	}
	//-----------------------------------------------------------------------

	public CallbackDispatcher() {
	}

	//-----------------------------------------------------------------------

	public void addCallback(CallBack cb) {
		checkUiThread();
		// Duplicates are judged by equals against live entries only, so adding the same listener
		// twice keeps a single entry.
		if (!containsCallback(cb)) {
			callbacks.add(new WeakReference<CallBack>(cb));
		}
	}
	
	private boolean containsCallback(CallBack cb) {
		for (WeakReference<CallBack> callback : callbacks) {
			if (callback.get() != null && callback.get().equals(cb)) {
				return true;
			}
		}
		return false;
	}
	
	public void post(Runnable task) {
		BaseApp.getMainHandler().post(task);
	}

	public void postDelayed2(Runnable task, long delay) {
		BaseApp.getMainHandler().postDelayed(task, delay);
	}
	
	public void removeCallbacks(Runnable task) {
		BaseApp.getMainHandler().removeCallbacks(task);
	}
	
	//-----------------------------------------------------------------------

	//-----------------------------------------------------------------------

	public void dispatchCallbacks(CallbackDispatcher.CallbackAction<CallBack> dispatcher) {
		// Once any listener returns true, later listeners are skipped, but the loop still runs to
		// the end to prune cleared references.
		boolean handler = false;
		for (int i = 0; i < getCallbacks().size(); i ++) {
			WeakReference<CallBack> weakbk = getCallbacks().get(i);
			if (weakbk.get() != null) {
				// 一旦有回调处理了，后面的回调不再通知
				if (!handler) {
					handler = dispatcher.onCallback(weakbk.get());
				}
			} else {
				getCallbacks().remove(i);
				// Steps back after the removal so the element that shifted into slot i is not
				// skipped.
				i--;
			}
		}
	}
	
	protected ArrayList<WeakReference<CallBack>> getCallbacks() {
  	return callbacks;
  }
	
	public Context getContext() {
		return BaseApp.getInstance();
	}
	
	//-----------------------------------------------------------------------

	public static interface CallbackAction<CallBack> {
		public boolean onCallback(CallBack cb);
	}
}
