/*
 * Base fragment that wraps a subclass's content view in a shared root holding a loading overlay
 * and a network retry panel, and switches between content, loading, server error and network off
 * states. onCreateView inflates the root, finds the overlay views, adds the content, then posts
 * onLoad. The state methods share retryAction: each first cancels it through isFinishing2, and
 * only showNetworkError stores a new one.
 */
package com.bk.android.time.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.BaseFragment;
import com.bk.android.time.ui.widget.MainRootLayout;
import com.bk.android.time.viewanim.ViewFadeHelper;

public abstract class LoadableFragment extends BaseFragment implements PageView {
	private View contentView;
	private ViewGroup loadingLayout;
	private TextView loadingText;
	private MainRootLayout rootLayout;
	private View retryLayout;
	private TextView retryTipText;
	private Button retryButton;
	private ImageView retryTipImage;
	/**
	 * Package visible so FragmentRetryButtonListener can run it; null when no retry is pending.
	 */
	Runnable retryAction;

	@Override
	public final View onCreateView(
			LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		this.rootLayout = (MainRootLayout) paramLayoutInflater.inflate(
				R.layout.com_fragment_lay, null);
		this.rootLayout.setTouchBackEnabled(false);
		this.rootLayout.initLayout();
		this.retryLayout = this.rootLayout
				.findViewById(R.id.net_retry_lay);
		this.retryTipText = ((TextView) this.rootLayout
				.findViewById(R.id.net_retry_tip_tv));
		this.retryButton = ((Button) this.rootLayout
				.findViewById(R.id.net_retry_but));
		this.retryTipImage = ((ImageView) this.rootLayout
				.findViewById(R.id.net_retry_tip_iv));
		this.retryTipImage.setOnClickListener(new FragmentRetryClickListener(this));
		this.loadingLayout = ((ViewGroup) this.rootLayout
				.findViewById(R.id.loading_lay));
		this.loadingText = ((TextView) this.rootLayout
				.findViewById(R.id.loading_tv));
		setContentView2(createContentView(paramLayoutInflater,
				paramViewGroup, paramBundle));
		// Posted rather than called directly, so onLoad runs on the main looper after onCreateView
		// has returned.
		this.handler.post(new FragmentInitRunnable(this));
		return this.rootLayout;
	}

	/**
	 * Replaces any previous content view, and a null view only removes it. It does nothing before
	 * onCreateView. A saved visibility is applied once and then cleared; -1 for both sizes is
	 * MATCH_PARENT.
	 */
	protected void setContentView2(View paramView) {
		if (this.rootLayout == null)return;
		if (this.contentView != null)this.rootLayout.removeView(this.contentView);
		this.contentView = paramView;
		if (this.contentView == null)return;
		if (this.pendingVisibility != null) {
			this.contentView.setVisibility(this.pendingVisibility.intValue());
			this.pendingVisibility = null;
		}
		this.rootLayout.addView(this.contentView, new FrameLayout.LayoutParams(
				-1, -1));
	}

	public abstract View createContentView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle);

	public void onLoad() {
	}

	/**
	 * 刷新页面（再次选中时），返回是否已处理
	 */
	public boolean onRefresh() {
		return false;
	}

	/**
	 * 页面被销毁时释放
	 */
	public void onRelease() {
	}

	public boolean isPageDetached() {
		return isDetached();
	}

	public void onPageDestroyed() {
		onRelease();
	}

	/**
	 * 加载布局并绑定视图模型
	 */
	protected View bindView(int layoutId, ViewGroup parent, Object... viewModels) {
		return inflateAndBind(layoutId, parent, viewModels);
	}

	/**
	 * Same as bindView, inflateLayout and inflate: each passes its arguments to inflateAndBind
	 * unchanged.
	 */
	protected View createBindingView(int layoutId, ViewGroup parent, Object... viewModels) {
		return inflateAndBind(layoutId, parent, viewModels);
	}

	protected View inflateLayout(int layoutId, ViewGroup parent, Object... viewModels) {
		return inflateAndBind(layoutId, parent, viewModels);
	}

	protected View inflate(int layoutId, ViewGroup parent, Object... viewModels) {
		return inflateAndBind(layoutId, parent, viewModels);
	}

	protected boolean isVisibleOnLoad() {
		return true;
	}
	/**
	 * Final, so subclasses clean up in onViewDestroyed, which runs after the superclass has torn
	 * down the view.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		onViewDestroyed();
	}

	/**
	 * A CancelableRunnable gets runCallback before the field is nulled. The call order in
	 * showLoadView, showNetworkError, showNetworkOff and showContentView(true) means a replaced
	 * action is always notified.
	 */
	protected void isFinishing2() {
		if ((this.retryAction != null)
				&& ((this.retryAction instanceof FragmentHost.CancelableRunnable))) {
			((FragmentHost.CancelableRunnable) this.retryAction)
					.runCallback();
		}
		this.retryAction = null;
	}

	protected void resetLoadState() {
		showContentView(true);
	}

	/**
	 * With true, the pending retry is cancelled first; the retry button passes false so its action
	 * can still run. If the fragment is not added, nothing else happens. Without a content view,
	 * visibility 0 (VISIBLE) is saved for setContentView2.
	 */
	protected void showContentView(boolean paramBoolean) {
		if (paramBoolean)isFinishing2();
		if (!isAdded()) {return;}
		if (this.contentView != null) {this.contentView.setVisibility(View.VISIBLE);}
		else {this.pendingVisibility = Integer.valueOf(0);}
		this.retryButton.setOnClickListener(null);
		onContentChanged();
		ViewFadeHelper.hideWithFade(this.loadingLayout,isVisibleOnLoad());
		ViewFadeHelper.hideWithFade(this.retryLayout,isVisibleOnLoad());
	}

	@Override
	public void hideLoadView() {
		resetLoadState();
	}

	public abstract void onViewDestroyed();

	protected String getLoadingText() {
		return getString(R.string.tip_loading);
	}

	protected int getBackgroundColorId() {
		return R.color.com_color_5;
	}

	/**
	 * False by default, so loading hides the content and uses the plain overlay background.
	 */
	private boolean interactive;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null when nothing is pending; otherwise a View visibility for the next content view.
	 */
	private Integer pendingVisibility;
	
	/**
	 * When not interactive, the overlay gets the plain color and is clickable, so taps stop at it.
	 * When interactive, loading uses the altered color and stays clickable, while the error states
	 * drop both the background and clickability.
	 */
	private void applyBackground(View paramView, boolean paramBoolean) {
		if (isInteractive()) {
			if (paramBoolean) {
				// Background color with its alpha lowered
				paramView.setBackgroundColor(-1728053248+ getResources().getColor(getBackgroundColorId()));
				paramView.setClickable(true);
			}else {
				paramView.setBackgroundDrawable(null);
				paramView.setClickable(false);
			}
		} else {
			paramView.setBackgroundColor(getResources().getColor(getBackgroundColorId()));
			paramView.setClickable(true);
		}
	}

	private boolean isInteractive() {
		return this.interactive;
	}
	  
	@Override
	public void onLoadFinished() {
		resetLoadState();
	}
	@Override
	public void onContentChanged() {
		if ((getActivity() instanceof FragmentHost))((FragmentHost) getActivity()).onContentChanged();
	}
	@Override
	public void onLoadStopped() {
		resetLoadState();
	}
	/**
	 * Makes every child VISIBLE, undoing hideChildren; an empty group is left as it is.
	 */
	private void showChildren(ViewGroup paramViewGroup) {
		int i;
		for (i = 0;; i++) {
			if (i >= paramViewGroup.getChildCount())return;
			paramViewGroup.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void updateProgress(int paramInt1, int paramInt2, int paramInt3) {
		CharSequence localCharSequence;
		// Ignored whenever the loading text is not on screen.
		if (!this.loadingText.isShown())return;
		// Truncated percentage: 3 of 8 gives 0.375 * 100 = 37.5, shown as "37%". A total of 0
		// gives float infinity or NaN, which the int cast turns into MAX_VALUE, MIN_VALUE or 0.
		String str = (int) (paramInt1 * 1.0F / paramInt2 * 100.0F) + "%";
		// A positive third argument is a string resource formatted with the percentage; otherwise
		// the percentage is appended to getLoadingText.
		if (paramInt3 > 0) {
			localCharSequence = getString(paramInt3, str);
			this.loadingText.setText(localCharSequence);
			return;
		}
		localCharSequence = getLoadingText() + str;
		this.loadingText.setText(localCharSequence);
	}
	private void hideChildren(ViewGroup paramViewGroup) {
		int i;
		for (i = 0;; i++) {
			if (i >= paramViewGroup.getChildCount())return;
			paramViewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void showLoadView() {
		isFinishing2();
		if (!isAdded())return;
		// Interactive pages keep their content visible while loading; otherwise the content is
		// hidden, or INVISIBLE is saved for later.
		if (!isInteractive()) {
			if (this.contentView != null)this.contentView.setVisibility(View.INVISIBLE);
			else this.pendingVisibility = Integer.valueOf(View.INVISIBLE);
		}
		this.loadingText.setText(getLoadingText());
		this.retryLayout.setVisibility(View.GONE);
		applyBackground(this.loadingLayout, true);
		showChildren(this.loadingLayout);
		ViewFadeHelper.showWithFade(this.loadingLayout, false);
	}
	@Override
	public void showNetworkError(Runnable paramRunnable,
			boolean paramBoolean) {
		// As in showNetworkOff, the previous retry action is cancelled before the new one is kept.
		// paramBoolean makes the tip image a clickable close icon.
		isFinishing2();
		if (!isAdded())return;
		this.retryLayout.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.retryTipText.setText(R.string.tip_err_server);
		this.retryButton.setText(R.string.btn_text_retry);
		if (paramBoolean)this.retryTipImage.setImageResource(R.drawable.load_and_retry_close_icon);
		else this.retryTipImage.setImageResource(R.drawable.loading_tip_icon);
		this.retryTipImage.setClickable(paramBoolean);
		this.retryAction = paramRunnable;
		this.retryButton.setOnClickListener(new FragmentRetryButtonListener(this));
		hideChildren(this.loadingLayout);
		applyBackground(this.loadingLayout, false);
		ViewFadeHelper.showWithFade(this.loadingLayout,false);
		ViewFadeHelper.showWithFade(this.retryLayout,false);
	}
	@Override
	public void showNetworkOff(boolean paramBoolean) {
		// Unlike showNetworkError, no retry action is stored: the cancelled one is not replaced,
		// and the button opens settings.
		isFinishing2();
		if (!isAdded())return;
		this.retryLayout.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.retryTipText.setText(R.string.tip_on_net);
		this.retryButton.setText(R.string.btn_text_setting);
		if (paramBoolean)this.retryTipImage.setImageResource(R.drawable.load_and_retry_close_icon);
		else this.retryTipImage.setImageResource(R.drawable.loading_tip_icon);
		this.retryTipImage.setClickable(paramBoolean);
		this.retryButton.setOnClickListener(new FragmentSettingClickListener(this));
		hideChildren(this.loadingLayout);
		applyBackground(this.loadingLayout, false);
		ViewFadeHelper.showWithFade(this.loadingLayout, false);
		ViewFadeHelper.showWithFade(this.retryLayout, false);
	}
	@Override
	public void setInteractive(boolean paramBoolean) {
		this.interactive = paramBoolean;
	}

	@Override
	public void runInActivity(Runnable paramRunnable) {
		// Dropped silently when the fragment is not added or its activity is not a FragmentHost.
		if (!isAdded() || !(getActivity() instanceof FragmentHost))return;
		((FragmentHost) getActivity()).runInActivity(paramRunnable);
	}
}
