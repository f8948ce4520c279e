/*
 * Wraps each subclass's content view in a frame that also holds a shared loading layout, so the
 * fragment can switch between a loading state, two error states and its content. onCreateView
 * builds the frame and the loading layout, then asks createContentView for the content and places
 * it beneath the loading layout through setCustomView. showLoading, showError and showLoadError
 * fade the loading layout in, and showContent makes the content visible and fades the loading
 * layout out. A retry action and a pending visibility carry state between these calls, and the
 * later overrides forward to them or to the hosting activity.
 */
package com.bk.android.time.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.app.AbsFragment;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.viewanim.ViewFadeHelper;

public abstract class BaseFragment extends AbsFragment {
	private FrameLayout container;
	private View customView;
	private View rootView;
	private View progressView;
	private ImageView iconView;
	private View errorView;
	private TextView percentText;
	private TextView messageText;
	/**
	 * When true, showLoading leaves the content visible and the loading layout gets a translucent,
	 * touch-blocking background instead of an opaque one; it is set through setKeepOverlay or
	 * setInteractive.
	 */
	private boolean keepOverlay;
	/**
	 * Action stored by showError for the retry button's listener; clearRetryAction drops it, first
	 * running its callback if it is a CancelableRunnable.
	 */
	Runnable retryAction;
	private Button retryButton;
	/**
	 * Visibility requested by showLoading while no content view exists yet; setCustomView applies
	 * it to the next content view and clears it, and showContent also clears it.
	 */
	private Integer pendingVisibility;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is added before rootView in setCustomView, so it is the earlier child of
		// this FrameLayout and is drawn below the loading layout.
		this.container = new LoadingRootLayout(this, getActivity());
		rootView = inflater.inflate(R.layout.page_loading_layout, null);
		iconView = (ImageView) rootView.findViewById(R.id.load_icon);
		iconView.setOnClickListener(new LoadIconClickListener(this));
		errorView = rootView.findViewById(R.id.lalyout_base_ref);
		percentText = (TextView) rootView.findViewById(R.id.load_percent);
		progressView = rootView.findViewById(R.id.status_progress);
		messageText = (TextView) rootView.findViewById(R.id.load_message);
		retryButton = (Button) rootView.findViewById(R.id.load_button);
		this.container.addView(rootView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs last so that container is already set, because setCustomView does nothing while
		// container is null.
		setCustomView(createContentView(inflater, container, savedInstanceState));
		return this.container;
	}

	/**
	 * 子类必须实现。并且返回内容视图，由setCustomView添加
	 * 
	 * @param inflater
	 *            由onCreateView提供
	 * @param container
	 *            由onCreateView提供
	 * @param savedInstanceState
	 *            由onCreateView提供
	 * @return 内容视图
	 */
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState);

	/**
	 * 销毁内容视图的时候调用<br>
	 * 子类必须实现
	 */
	public abstract void onDestroyContent();

	/**
	 * Inserts the new view at index 0 so it stays under the loading layout; passing null only
	 * removes the old view.
	 */
	protected void setCustomView(View view) {
		if (container != null) {
			if (customView != null) {
				container.removeView(customView);
			}
			customView = view;
			if (customView != null) {
				if (pendingVisibility != null) {
					customView.setVisibility(pendingVisibility);
					pendingVisibility = null;
				}
				container.addView(customView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Subclasses release their content after the base teardown, and the method is final so
		// this order holds.
		onDestroyContent();
	}

	@Override
	public void showError(Runnable run, boolean showRetry) {
		// The child views exist only after onCreateView, so calls made while the fragment is not
		// added are ignored and the action is not stored.
		if (isAdded()) {
			progressView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			messageText.setText(R.string.prompt_loading_fail);
			retryButton.setText(R.string.btn_loading_retry);
			// With showRetry the retry icon is shown and the icon takes clicks; otherwise the
			// network error icon is shown and icon clicks are disabled.
			if (showRetry) {
				iconView.setImageResource(R.drawable.ic_loading_retry);
			} else {
				iconView.setImageResource(R.drawable.ic_loading_net_error);
			}
			iconView.setClickable(showRetry);
			// Kept for the RetryClickListener until clearRetryAction or the next showError
			// replaces it.
			retryAction = run;
			retryButton.setOnClickListener(new RetryClickListener(this));
			updateBackground(rootView, false);
			ViewFadeHelper.showWithFade(rootView, false);
			ViewFadeHelper.showWithFade(progressView, false);
		}
	}

	private void clearRetryAction() {
		if (retryAction instanceof CancelableRunnable) {
			((CancelableRunnable) retryAction).runCallback();
		}
		retryAction = null;
	}

	@Override
	public void showLoadError(boolean showRetry) {
		// Runs before the isAdded check, so a pending CancelableRunnable callback still runs when
		// the fragment is detached.
		clearRetryAction();
		if (isAdded()) {
			progressView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			messageText.setText(R.string.prompt_server_busy);
			retryButton.setText(R.string.btn_loading_login_retry);
			if (showRetry) {
				iconView.setImageResource(R.drawable.ic_loading_retry);
			} else {
				iconView.setImageResource(R.drawable.ic_loading_net_error);
			}
			iconView.setClickable(showRetry);
			// This variant stores no retry action; the button gets the login retry listener
			// instead.
			retryButton.setOnClickListener(new LoginRetryClickListener(this));
			updateBackground(rootView, false);
			ViewFadeHelper.showWithFade(rootView, false);
			ViewFadeHelper.showWithFade(progressView, false);
		}
	}

	@Override
	public void showLoading() {
		clearRetryAction();
		if (isAdded()) {
			percentText.setText(getLoadingText());
			progressView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			// Without the keep-overlay flag the content is hidden under the loading layout; before
			// a content view exists the request waits in pendingVisibility.
			if (!isKeepOverlay()) {
				if (customView != null) {
					customView.setVisibility(View.INVISIBLE);
				} else {
					pendingVisibility = View.INVISIBLE;
				}
			}
			updateBackground(rootView, true);
			ViewFadeHelper.showWithFade(rootView, false);
			ViewFadeHelper.showWithFade(errorView, false);
		}
	}

	@Override
	public void setKeepOverlay(boolean keep) {
		keepOverlay = keep;
	}

	@Override
	public void onRetryClick() {
		retry();
	}

	@Override
	public void onDataError() {
		retry();
	}

	@Override
	public void onRetry() {
		retry();
	}

	/**
	 * 内容重试。默认重新显示内容，子类可以重载实现真正重试工作
	 */
	protected void retry() {
		showContent(true);
	}

	/**
	 * 界面加载结束。在内容显示的时候调用
	 */
	@Override
	public void onLoadingFinished() {
		if (getActivity() instanceof ActivityContext) {
			((ActivityContext) getActivity()).finishLoading();
		}
	}

	/**
	 * 界面显示为有效内容
	 * 
	 * @param updateFramgnetTab
	 *            是否清除重试任务
	 */
	protected void showContent(boolean updateFramgnetTab) {
		// With false, an action stored by showError survives the switch to content.
		if (updateFramgnetTab) {
			clearRetryAction();
		}
		if (isAdded()) {
			if (customView != null) {
				customView.setVisibility(View.VISIBLE);
			} else {
				// No content view yet, so a hide request left by showLoading is dropped and the
				// next content view keeps its own visibility.
				pendingVisibility = null;
			}
			retryButton.setOnClickListener(null);
			onLoadingFinished();
			ViewFadeHelper.hideWithFade(rootView, shouldKeepContent());
		}
	}

	/**
	 * 隐藏加载界面时传给动画的参数，子类可以重载返回false
	 * 
	 * @return 默认为true
	 */
	protected boolean shouldKeepContent() {
		return true;
	}

	/**
	 * 获取加载时显示的文字<br>
	 * 子类可以重载实现
	 * 
	 * @return 文字
	 */
	protected String getLoadingText() {
		return getString(R.string.prompt_loading);
	}

	protected int getOverlayColor() {
		return R.color.zz_white;
	}

	private void updateBackground(View view, boolean show) {
		if (isKeepOverlay()) {
			if (show) {
				// 保留内容时加载界面使用半透明背景
				view.setBackgroundColor(getResources().getColor(getOverlayColor()) - 0x67000000);
				view.setClickable(true);
			} else {
				// With the overlay kept and the layout not in loading mode, it has no background
				// and does not take clicks itself.
				view.setBackgroundDrawable(null);
				view.setClickable(false);
			}
		} else {
			// Without the keep-overlay flag the layout always gets the opaque color and consumes
			// touches, covering the content.
			view.setBackgroundColor(getResources().getColor(getOverlayColor()));
			view.setClickable(true);
		}
	}

	/**
	 * 数据加载进度回调
	 */
	@Override
	public void onProgress(int progress, int total, int progressRes) {
		// Only updates while the percent text is on screen, which is the state showLoading sets
		// up.
		if (percentText.isShown()) {
			// Example: progress 3 of total 8 gives 0.375, times 100 is 37.5, cut to 37, so "37%".
			// A total of 0 gives NaN or infinity, which the cast turns into 0 or
			// Integer.MAX_VALUE.
			float percent = progress * 1.0f / total;
			percent *= 100;
			String percentString = String.valueOf((int) percent) + "%";
			// A positive string resource is used as a format with the percentage as its argument;
			// otherwise the percentage is appended to the loading text.
			if (progressRes > 0) {
				percentText.setText(getString(progressRes, percentString));
			} else {
				percentText.setText(getLoadingText() + percentString);
			}
		}
	}

	private boolean isKeepOverlay() {
		return keepOverlay;
	}

	/**
	 * 在登录后运行任务，交给所在的Activity处理
	 */
	@Override
	public void runWhenLoggedIn(Runnable runnable) {
		// Forwarded only while added to an ActivityContext activity; otherwise the runnable is
		// dropped.
		if (isAdded() && getActivity() instanceof ActivityContext) {
			((ActivityContext) getActivity()).runAfterLogin(runnable);
		}
	}

	private TitleBarHost.TitleBarItemListener titleButtonListener = new FragmentTitleButtonListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each attach to a TitleBarHost activity hands it this fragment's listener so title bar
		// clicks reach the fragment.
		if (activity instanceof TitleBarHost) {
			((TitleBarHost) activity).setMenuItemListener(titleButtonListener);
		}
	}

	/**
	 * 标题栏按钮点击（页面可见时），btnLeft为左按钮；返回是否已处理
	 */
	public boolean onTitleButtonClick(boolean btnLeft) {
		return false;
	}

	public boolean onVisibilityChanged(boolean btnLeft) {
		return false;
	}

	/**
	 * 标题栏恢复默认
	 */
	protected void resetTitleBar() {
		// These title bar helpers do nothing when the activity does not implement TitleBarHost.
		if (getActivity() instanceof TitleBarHost) {
			((TitleBarHost) getActivity()).refreshMenu();
		}
	}

	/**
	 * 标题栏右按钮：文字、图标、背景
	 */
	protected void setRightButton(String text, int iconResId, int bgResId) {
		if (getActivity() instanceof TitleBarHost) {
			((TitleBarHost) getActivity()).setTitleText(text, iconResId, bgResId);
		}
	}

	protected void setRightButtonVisible(boolean visible) {
		if (getActivity() instanceof TitleBarHost) {
			((TitleBarHost) getActivity()).setLeftButtonVisible(visible);
		}
	}

	protected void setTitleBackVisible(boolean visible) {
		if (getActivity() instanceof TitleBarHost) {
			((TitleBarHost) getActivity()).setMenuEnabled(visible);
		}
	}

	/**
	 * 按名称绑定布局和视图模型
	 */
	protected View bindView(int layoutId, ViewGroup parent, Object... viewModels) {
		return inflateAndBind(layoutId, parent, viewModels);
	}

	/**
	 * From here most overrides forward: loading to showLoading, finishing to showContent(true),
	 * progress to onProgress, login runs to runWhenLoggedIn, network errors to showError or
	 * showLoadError.
	 */
	@Override
	public void showLoadView() {
		showLoading();
	}

	@Override
	public void hideLoadView() {
		showContent(true);
	}

	@Override
	public void updateProgress(int progress, int total, int progressRes) {
		onProgress(progress, total, progressRes);
	}

	@Override
	public void onContentChanged() {
		onLoadingFinished();
	}

	@Override
	public void onLoadFinished() {
		showContent(true);
	}

	@Override
	public void onLoadStopped() {
		showContent(true);
	}

	@Override
	public void finishLoading() {
		showContent(true);
	}

	@Override
	public void runInActivity(Runnable runnable) {
		runWhenLoggedIn(runnable);
	}

	@Override
	public void runAfterLogin(Runnable runnable) {
		runWhenLoggedIn(runnable);
	}

	@Override
	public void setInteractive(boolean interactive) {
		setKeepOverlay(interactive);
	}

	@Override
	public void showNetworkError(Runnable retry, boolean showRetry) {
		showError(retry, showRetry);
	}

	@Override
	public void showNetworkOff(boolean showRetry) {
		showLoadError(showRetry);
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object createExtra, Object... args) {
		return showDialog(tag, createExtra, args);
	}

	@Override
	public void addViewContextObservable(ContextObserver contextObserver) {
		if (getActivity() instanceof ViewModelHost) {
			((ViewModelHost) getActivity()).addViewContextObservable(contextObserver);
		}
	}
}
