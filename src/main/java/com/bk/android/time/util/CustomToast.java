/*
 * Builds and shows centered short toasts from custom layouts, one with an image and text and one
 * with text only. Each method inflates its layout through the application context and changes the
 * toast's window animation by reading Toast's private fields. It then shows the toast and
 * schedules a ToastCancelTask for it 1500 ms later.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;

import java.lang.reflect.Field;

public class CustomToast extends Toast {

	/**
	 * Looks up the field only among those declared by the object's own runtime class, so inherited
	 * fields are not found and NoSuchFieldException goes to the caller. setAccessible lets private
	 * fields be read.
	 */
	private static Object getFieldValue(Object target, String fieldName)
			throws IllegalAccessException, NoSuchFieldException {
		Object value = null;
		Field field = target.getClass().getDeclaredField(fieldName);
		if (null != field) {
			field.setAccessible(true);
			value = field.get(target);
		}
		return value;
	}

	public static void showImageToast(Context context, int imageResid,
			String content) {
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(17, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		View layout = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.uniq_amin_toast_lay, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.image_iv);
		imageView.setImageResource(imageResid);
		TextView textView = (TextView) layout.findViewById(R.id.content_tv);
		textView.setText(content);

		// 更改peek动画
		toast.setView(layout);
		// Any reflection failure, such as a field that is absent on some platform version, is
		// printed and ignored, and the toast still shows with its default animation.
		try {
			Object tn = getFieldValue(toast, "mTN");
			if (null != tn) {
				Object params = getFieldValue(tn, "mParams");
				if (null != params
						&& params instanceof WindowManager.LayoutParams) {
					WindowManager.LayoutParams wmLayoutParams = (WindowManager.LayoutParams) params;
					wmLayoutParams.windowAnimations = R.style.Praise_Animation_Toast;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast.show();

		// 设置1.5s自动消失
		Handler handler = new Handler();
		// The Handler was created on the calling thread, so that thread needs a Looper; the task
		// runs there after 1500 ms.
		handler.postDelayed(new ToastCancelTask(toast), 1500);
	}

	public static void showPraiseToast(Context context, String content) {
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(17, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		View layout = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.uniq_praise_toast_lay, null);
		TextView textView = (TextView) layout.findViewById(R.id.content_tv);
		textView.setText(content);

		// 更改peek动画
		toast.setView(layout);
		try {
			Object tn = getFieldValue(toast, "mTN");
			if (null != tn) {
				Object params = getFieldValue(tn, "mParams");
				if (null != params
						&& params instanceof WindowManager.LayoutParams) {
					WindowManager.LayoutParams wmLayoutParams = (WindowManager.LayoutParams) params;
					wmLayoutParams.windowAnimations = R.style.Praise_Animation_Toast;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast.show();

		// 设置1.5s自动消失
		Handler handler = new Handler();
		handler.postDelayed(new ToastCancelTask(toast), 1500);
	}

	/**
	 * Both static helpers build plain Toast objects rather than CustomToast instances.
	 */
	protected CustomToast() {
		super(null);
	}

}
