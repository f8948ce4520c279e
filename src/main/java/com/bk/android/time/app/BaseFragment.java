package com.bk.android.time.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bk.android.app.observer.ActivityObserver;
import com.bk.android.app.observer.ActivityObserverRegistry;
import com.bk.android.binding.app.BindingFragment;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.app.observer.ProgressView;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.TitleBarHost;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.util.DialogFactory;

/**
 * Fragment base that forwards title-bar and dialog calls to its host activity, and registers for
 * app-wide context and activity events while attached.
 */
public abstract class BaseFragment extends BindingFragment
		implements ActivityObserver, ContextObserver, FragmentHost, TitleBarHost,TitleBarHost.TitleBarItemListener{
	/**
	 * Wraps this fragment so back and menu callbacks reach it only while it is visible and added.
	 */
	private TitleBarHost.TitleBarItemListener titleBarItemListener=new VisibilityDelegate(this);
	@Override
	public void setTitleIcon(Drawable drawable) {

		// Title-bar calls are dropped without error when detached (getActivity() is null) or when
		// the host is not a TitleBarHost.
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setTitleIcon(drawable);
		}
	}


	@Override
	public void setMenuItemListener(TitleBarItemListener titleBarItemListener) {

		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setMenuItemListener(titleBarItemListener);
		}
	}

	@Override
	public void setTitleText(String textString, int textColorResId, int textBrackgroundId) {

		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setTitleText(textString, textColorResId, textBrackgroundId);
		}
	}

	@Override
	public void addViewContextObservable(ContextObserver contextObserver) {

		// This one checks ViewModelHost, not TitleBarHost.
		if(getActivity() instanceof ViewModelHost){
			((ViewModelHost)getActivity()).addViewContextObservable(contextObserver);
		}

	}

	@Override
	public void setLeftButtonVisible(boolean isVisible) {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setLeftButtonVisible(isVisible);
		}

	}

	@Override
	public boolean onBackPressed2() {
		return false;
	}

	@Override
	public boolean onBackPressed3() {
		return false;
	}


	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object param, Object... toggles) {
		// The toggles argument never reaches the factory; only tag and param are passed.
		return DialogFactory.createDialogByTag(getActivity(), tag, param);
	}

	@Override
	public void setRightButtonVisible(boolean isVisible) {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setRightButtonVisible(isVisible);
		}
	}


	@Override
	public boolean onHomePressed() {
		return false;
	}

	@Override
	public void refreshMenu() {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).refreshMenu();
		}
	}

	@Override
	public boolean onMenuClick(boolean isSubMenu) {
		return false;
	}

	@Override
	public boolean onMenuPressed() {
		return false;
	}


	/**
	 * 标题栏右侧按钮是否显示
	 */
	public void setHeadButtonVisible(boolean isVisible) {
		setLeftButtonVisible(isVisible);
	}

	/**
	 * 标题栏左侧图标是否显示
	 */
	public void setTitleIconEnabled(boolean isEnable) {
		setMenuEnabled(isEnable);
	}

	@Override
	public void setMenuEnabled(boolean isEnable) {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setMenuEnabled(isEnable);
		}
	}

	@Override
	public void finish() {
		// Returns early when detached or already finishing, so finish() is never called on null or
		// called twice.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ProgressView) {
			((ProgressView) activity).registerContextObservable(this);
		}
		if (getActivity() instanceof ActivityObserverRegistry) {
			((ActivityObserverRegistry) getActivity()).registerActivityObserver(this);
		}
		// Runs on every attach, after registration, so the host's title bar routes back and menu
		// events through the visibility-gated delegate.
		setMenuItemListener(titleBarItemListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (getActivity() instanceof ProgressView) {
			((ProgressView) getActivity()).unregisterContextObservable(this);
		}
		if (getActivity() instanceof ActivityObserverRegistry) {
			((ActivityObserverRegistry) getActivity()).unregisterActivityObserver(this);
		}
	}

	@Override
	public void onLanguageChange() {
	}

	@Override
	public void onUserLoginStateChange(boolean isLoggedIn) {
	}

	@Override
	public void onNetworkChange(boolean connected) {
		// A reconnect reruns onLoadFinished; a disconnect does nothing.
		if (connected)
			onLoadFinished();
	}

	@Override
	public void setTitle(int titleId) {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if(getActivity() instanceof TitleBarHost){
			((TitleBarHost)getActivity()).setTitle(title);
		}
	}

}
