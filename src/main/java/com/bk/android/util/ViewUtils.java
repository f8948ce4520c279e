package com.bk.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View工具
 */
public class ViewUtils {
	/**
	 * 页面销毁时解除View树对背景和图片的引用，以便尽早回收
	 */
	public static void unbindViews(View view) {
		if (view == null) {
			return;
		}
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindViews(group.getChildAt(i));
			}
		}
	}
}
