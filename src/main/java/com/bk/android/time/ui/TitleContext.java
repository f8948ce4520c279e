package com.bk.android.time.ui;

import android.view.View;

/**
 * A host with a title bar that pages set through.
 */
public interface TitleContext extends TitleHandler {
	public void setTitleHandler(TitleHandler titleHandler);

	public void resetTitle();

	public void showTimeTitle(String strText, int nHour, int nMinute);

	public void showCountdownTitle(String strText, int nMinute, int nSecond);

	public void setTitle(CharSequence titleText);

	public void setTitle(int nResID);

	public void setTitleView(View titleView);

	public void setUseCustomTitle(boolean bUserCustomTitle);

	public void showTitleBar(boolean bShow);
}
