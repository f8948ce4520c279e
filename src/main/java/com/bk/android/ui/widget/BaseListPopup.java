package com.bk.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 依附于一个View的列表弹出框；外观（箭头、背景、阴影、分隔线、动画）由子类提供，返回null的部分不显示
 */
public abstract class BaseListPopup {
	private final View parent;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public BaseListPopup(View parent) {
		this.parent = parent;
		Context context = parent.getContext();
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		Drawable arrow = getArrowDrawable();
		if (arrow != null) {
			ImageView arrowView = new ImageView(context);
			arrowView.setImageDrawable(arrow);
			content.addView(arrowView);
		}
		listView = new ListView(context);
		listView.setDivider(getDividerDrawable());
		listView.setBackgroundDrawable(getBackgroundDrawable());
		content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable shadow = getShadowDrawable();
		popupWindow.setBackgroundDrawable(shadow != null ? shadow : new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(getAnimationStyle());
	}

	public Context getContext() {
		return parent.getContext();
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public abstract Drawable getArrowDrawable();

	public abstract Drawable getBackgroundDrawable();

	public abstract int getAnimationStyle();

	public abstract Drawable getShadowDrawable();

	public abstract Drawable getDividerDrawable();
}
