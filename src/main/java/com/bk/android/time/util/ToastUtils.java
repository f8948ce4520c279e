/*
 * Shows toasts built from app layouts. Text toasts all reuse one static Toast whose duration,
 * gravity and view are reset on every call, so each call reconfigures that same object. View
 * toasts, such as the coin toast, get a new Toast each time.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;

public final class ToastUtils {
	private static Toast viewToast;
	private static Toast textToast;

	/**
	 * Returns a new Toast that has not been shown yet, with gravity 0 and no offset; the caller
	 * decides when to show it.
	 */
	public static Toast makeViewToast(Context context,View view,int duration){
		if(viewToast==null){
			viewToast=new Toast(context.getApplicationContext());
		}
		Toast toast= viewToast;
		Toast t= new Toast(context.getApplicationContext());
		t.setDuration(duration);
		t.setGravity(0, 0, 0);
		t.setView(view);
		return t;
	}

	private static Toast buildTextToast(Context context, String text,int gravity, int duration){
		if(textToast==null){
			textToast=new Toast(context.getApplicationContext());
		}
		Toast toast= textToast;
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// A new layout is inflated on each call, so text from an earlier call never carries over.
		View layout = LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.com_toast_lay, null);
		toast.setView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.toast_content);
		// The gravity argument only aligns text inside the TextView; the toast itself is always
		// centered.
		tv.setGravity(gravity);
		// Null or empty text hides the TextView instead of showing an empty line.
		if (!TextUtils.isEmpty(text)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		} else {
			tv.setVisibility(View.GONE);
		}
		return toast;
	}

	public static void showShortResToast(Context context, int resId) {
		buildTextToast(context, context.getString(resId), Gravity.CENTER_HORIZONTAL, Toast.LENGTH_SHORT)
				.show();
	}

	public static void showLongToast(Context context, String text) {
		buildTextToast(context, text, Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG)
				.show();
	}

	public static void showLongResToast(Context context, int resId) {
		buildTextToast(context, context.getString(resId), Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG)
				.show();
	}

	public static void showShortToast(Context context, String text) {
		buildTextToast(context, text, Gravity.CENTER_HORIZONTAL, Toast.LENGTH_SHORT).show();
	}

	public static Toast showCoinToast(Context context,int coin) {
		View v = LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.com_toast_coin_lay, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_content);
		// For example, coin 5 shows "+5", and a negative coin of -5 gives "+-5".
		String tips="+"+coin;
		tv.setText(tips);
		Toast to = makeViewToast(context,v, Toast.LENGTH_SHORT);
		to.show();
		return to;
	}

}
