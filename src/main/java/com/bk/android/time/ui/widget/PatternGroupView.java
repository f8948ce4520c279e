package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 贴图层：盖在图片上的一组贴图，每张贴图记下地址和位置
 */
public class PatternGroupView extends FrameLayout {
	private ArrayList<PatternInfo> patternList = new ArrayList<PatternInfo>();
	/**
	 * 高亮与按下的贴图，由HideRunnable清除高亮；本类自己不设高亮，也不投递hideRunnable
	 */
	View highlightedItem;
	View pressedItem;
	final Runnable hideRunnable = new HideRunnable(this);

	public PatternGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<PatternInfo> getPatternList() {
		return new ArrayList<PatternInfo>(patternList);
	}

	public void setPatternList(ArrayList<PatternInfo> list) {
		removeAllViews();
		patternList.clear();
		if (list != null) {
			for (PatternInfo info : list) {
				patternList.add(info);
				AsyncImageView view = new AsyncImageView(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = info.mX;
				params.topMargin = info.mY;
				addView(view, params);
				view.setImageUrl(info.mUrl);
			}
		}
	}

	public int getPatternSize() {
		return patternList.size();
	}

	/**
	 * 新贴图放在左上角
	 */
	public void addPattern(String url) {
		ArrayList<PatternInfo> list = getPatternList();
		PatternInfo info = new PatternInfo();
		info.mUrl = url;
		list.add(info);
		setPatternList(list);
	}

	public void clearPattern() {
		setPatternList(null);
	}

	/**
	 * 所有贴图都已载入
	 */
	public boolean isPatternValid() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AsyncImageView
					&& !((AsyncImageView) child).isImageReady()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 贴图层底色随所选字幕样式
	 */
	public void setPateercontentColor(int resId) {
		if (resId != 0) {
			setBackgroundColor(getResources().getColor(resId));
		}
	}

	public static class PatternInfo implements Serializable {
		private static final long serialVersionUID = 4391826741823460571L;
		public String mUrl;
		public int mX;
		public int mY;
	}
}
