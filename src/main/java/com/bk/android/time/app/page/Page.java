package com.bk.android.time.app.page;

import com.bk.android.time.model.BaseDialogViewModel;

/**
 * A page of a host activity: key and navigation callbacks, and the load, error and retry states it
 * shows over its content.
 */
public interface Page {
	public BaseDialogViewModel showDialog(String strType, Object viewModelObj, Object... args);

	public void onRefresh();

	public boolean onSearchPressed();

	public boolean onMenuPressed();

	public boolean handleRemove(boolean bRemove);

	public void onPageEnter(boolean bForward);

	public void onPageLeave(boolean bForward);

	public boolean onBackPressed();

	public void showError(Runnable run, boolean showRetry);

	public void showLoadError(boolean showRetry);

	public void showLoading();

	public void setKeepOverlay(boolean keep);

	public void onRetryClick();

	public void onDataError();

	public void onRetry();

	public void onLoadingFinished();

	public void onProgress(int progress, int total, int progressRes);

	public void runWhenLoggedIn(Runnable runnable);

	public void setCurrentPage(Page page);
}
