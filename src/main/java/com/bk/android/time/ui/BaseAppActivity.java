/*
 * Base activity that wraps each page's content in a shared root layout holding a title bar, a
 * loading panel and a retry panel. setContentView replaces only the views it tagged itself, so the
 * title, loading and retry views stay in place. Title-bar clicks go to weakly held listeners,
 * newest first, until one returns true; the activity registers itself first. The loading,
 * network-error and network-off states share the two panels and the retryAction field, which is
 * cleared when content is restored. It also holds actions until login finishes, and shows one
 * guarded full-size popup at a time, queued until layout is ready.
 */
package com.bk.android.time.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.widget.MainRootLayout;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.viewanim.ViewFadeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseAppActivity extends AbsAppActivity
		implements FragmentHost, TitleBarHost, TitleBarHost.TitleBarItemListener, ActivityContext,
		TitleContext {

	/**
	 * Root view created in onCreate; most methods here use it or views found under it, so they
	 * need onCreate to have run.
	 */
	MainRootLayout rootLayout;
	private ViewGroup titleLayout;
	private TextView titleText;
	private ImageView leftButtonIcon, rightButtonIcon;
	private TextView leftButtonText, rightButtonText;
	/**
	 * Listeners are held weakly, so registering does not keep them alive; cleared entries are
	 * pruned during dispatch. onCreate replaces this list, so registrations made before onCreate
	 * are lost.
	 */
	private ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>> listeners = new ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>>();
	private Button retryButton;
	private TextView retryTipText, loadingText;
	private View retryLayout;
	private ViewGroup loadingLayout;
	private ImageView retryIcon;
	/**
	 * Action run by the retry button after showNetworkError; clearRetryAction gives a
	 * CancelableRunnable its callback before dropping it.
	 */
	Runnable retryAction;
	private BaseDialogViewModel dialogViewModel;
	/**
	 * Set by setInteractive; when true, setViewHighlight gives the panel a translucent background
	 * and lets it stop taking clicks when not highlighted.
	 */
	private boolean translucentTitle;
	/**
	 * Action waiting for the login result; a non-null value also means the login screen is already
	 * open, so runInActivity does not launch it twice.
	 */
	private Runnable pendingLoginAction;
	private InputMethodManager imManager;
	/**
	 * Newest popup request; ShowPopupRunnable acts only while it still equals this field, so a
	 * later showPopupWithGuard call turns earlier queued ones into no-ops.
	 */
	Runnable pendingShowAction;
	/**
	 * The single popup owned by the activity; it is replaced on each show, and applyCrop dismisses
	 * it without asking its guard.
	 */
	DismissGuardPopupWindow popPanelView;

	protected boolean shouldShowBackButton() {
		// True unless smart-bar mode and the action bar are both on; with the defaults useSmartBar
		// is false, so the back button shows.
		return !useSmartBar() || !isActionBarEnabled();
	}

	/**
	 * 是否在显示loading窗口时候显示布局中的其他view，默认true
	 */
	protected boolean shouldKeepLoadView() {
		return true;
	}

	public int getRootId() {
		return rootLayout.getId();
	}

	protected String getLoadingTip() {
		return getString(R.string.tip_loading);
	}

	protected boolean useSmartBar() {
		return false;
	}

	/**
	 * SmartBar模式下是否启用Actionbar
	 */
	@Override
	protected boolean isActionBarEnabled() {
		return useSmartBar();
	}

	@Override
	protected int getStatusBarTintResource() {
		return R.color.com_color_1;
	}

	@Override
	public boolean isFinishing() {
		// Also reports finishing while a touch-back close is in progress, so load-view hiding and
		// popup calls are skipped during that close.
		return super.isFinishing()
				|| (rootLayout.isTouchBackEnabled() && rootLayout.isTouchBackClosing());
	}

	@Override
	protected boolean isSetTranslucentStatus() {
		// Translucent status is turned off whenever isFullScreen reports true.
		return super.isSetTranslucentStatus() && !isFullScreen();
	}

	private boolean isFullScreen() {
		if (Build.VERSION.SDK_INT < 14) {
			return false;
		}
		boolean result = false;
		try {
			// Looks up a static hasSmartBar method on android.os.Build by reflection; where the
			// method is missing, the call throws and the device name decides.
			result = (Boolean) Class.forName("android.os.Build")
					.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			// In the fallback only the device name "mx2" gives true; every other name gives false.
			if (Build.DEVICE.equals("mx2")) {
				result = true;
			} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
				result = false;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent; the root's window drawable then becomes the decor background.
		rootLayout = (MainRootLayout) getLayoutInflater().inflate(
				R.layout.com_activity_lay, null);
		getWindow().getDecorView()
				.setBackgroundDrawable(rootLayout.getWindowBGDrawable());
		// Calls the super version directly, because this class's setContentView overloads add
		// views inside rootLayout instead.
		super.setContentView(rootLayout);
		rootLayout.init();
		// Touch-back closing is on for every activity except the main one.
		rootLayout.setTouchBackEnabled(!isMainActivity());
		listeners = new ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>>();
		titleLayout = (ViewGroup) findViewById(R.id.base_head_title_lay);
		titleText = (TextView) findViewById(R.id.base_head_title_tv);
		leftButtonIcon = (ImageView) findViewById(R.id.base_head_left_but_iv);
		leftButtonText = (TextView) findViewById(R.id.base_head_left_but_tv);
		rightButtonIcon = (ImageView) findViewById(R.id.base_head_right_but_iv);
		rightButtonText = (TextView) findViewById(R.id.base_head_right_but_tv);
		leftButtonText.setOnClickListener(new LeftButtonClickListener(this));

		rightButtonText.setOnClickListener(new RightButtonClickListener(this));
		titleText.setOnClickListener(new TitleClickListener(this));
		// The activity registers itself first, so newest-first dispatch offers it clicks last;
		// refreshMenu then builds the default title bar.
		setMenuItemListener(this);
		refreshMenu();

		retryIcon = (ImageView) findViewById(R.id.net_retry_tip_iv);
		retryIcon.setOnClickListener(new RetryClickListener(this));
		loadingLayout = (ViewGroup) findViewById(R.id.loading_lay);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		retryLayout = findViewById(R.id.net_retry_lay);
		retryTipText = (TextView) findViewById(R.id.net_retry_tip_tv);
		retryButton = (Button) findViewById(R.id.net_retry_but);
		// In smart-bar mode the title layout is either moved into the action bar as its custom
		// view, or kept in place and given the smart-bar maximum height.
		if (useSmartBar()) {
			setTheme(R.style.SmartBarTheme);
			getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
			if (isActionBarEnabled()) {
				ActionBar bar = getActionBar();
				if (bar != null) {
					// The view must be detached from its parent before setCustomView can attach it
					// to the action bar.
					ViewGroup p = ((ViewGroup) titleLayout.getParent());
					p.removeView(titleLayout);
					bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
					bar.setCustomView(
							titleLayout,
							new ActionBar.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				}
			} else {
				ViewGroup.LayoutParams titleLp = titleLayout.getLayoutParams();
				if (titleLp != null) {
					titleLp.height = getResources().getDimensionPixelSize(
							R.dimen.smart_bar_height_max);
				}
				titleLayout.setLayoutParams(titleLp);
			}
		}
		imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * 将标题点击分发给监听者
	 */
	void isControlsVisible() {
		// Iterates over a copy so the live list can change during dispatch; it walks newest to
		// oldest, stops calling listeners once one returns true, and still prunes collected
		// entries after that.
		ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>> listenerTemp = new ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>>(
				listeners);
		WeakReference<TitleBarHost.TitleBarItemListener> w = null;
		boolean result = false;
		for (int i = listenerTemp.size() - 1; i >= 0; i--) {
			w = listenerTemp.get(i);
			if (w.get() != null) {
				if (!result) {
					result = w.get().onBackPressed3();
				}
			} else {
				// Removal goes to the live list, not the copy, so the index walk over the copy
				// stays valid.
				listeners.remove(w);
			}
		}
	}

	public void setRootVisible(boolean visiblecontent) {
		rootLayout.setVisibility(visiblecontent ? View.VISIBLE : View.GONE);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// The tag holds rootLayout's hash so isFinishing2 can later find and remove exactly the
		// views added here.
		view.setTag(R.id.base_activity_content, rootLayout.hashCode());
		if (params != null) {
			rootLayout.addView(view, params);
		} else {
			rootLayout.addView(view);
		}

	}

	public void dismissDialog() {
		if (dialogViewModel != null && dialogViewModel.isShowing()) {
			dialogViewModel.finish();
		}
	}

	public void setLeftButton(String textValue, int iconResId, int bgResId) {
		setHeadButton(true, textValue, iconResId, null, bgResId);
	}

	@Override
	public void setLeftButtonVisible(boolean visible) {
		rightButtonText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		rightButtonIcon
				.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setRightButtonVisible(boolean visible) {
		// Shows or removes the whole title layout; showTitleBar and refreshMenu rely on this.
		titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(int resid) {
		setTitle(getString(resid));
	}

	@Override
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleText.setText(title);
			// When a custom title view has taken titleText's place (see setTitleView), the holder
			// with titleText's id is removed and emptied, and titleText is put back with its own
			// layout params.
			if (!titleLayout.equals(titleText.getParent())) {
				View titleParentView = titleLayout.findViewById(titleText
						.getId());
				if (titleParentView != null) {
					titleLayout.removeView(titleParentView);
					if (titleParentView instanceof ViewGroup) {
						((ViewGroup) titleParentView).removeAllViews();
					}
				}
				titleLayout.addView(titleText, titleText.getLayoutParams());
			}
		}
	}

	@Override
	public void setTitleText(String titleTextStr, int bgResId, int backBgResId) {
		setHeadButton(false, titleTextStr, bgResId, null, backBgResId);
	}

	void dispatchHeadButtonClick(boolean leftBtn) {
		// Same walk as isControlsVisible, but it calls onMenuClick; with only the activity
		// registered, a left click acts only when the back-icon tag is set.
		ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>> listenerTemp = new ArrayList<WeakReference<TitleBarHost.TitleBarItemListener>>(
				listeners);
		WeakReference<TitleBarHost.TitleBarItemListener> w = null;
		boolean result = false;
		for (int i = listenerTemp.size() - 1; i >= 0; i--) {
			w = listenerTemp.get(i);
			if (w.get() != null) {
				if (!result) {
					result = w.get().onMenuClick(leftBtn);
				}
			} else {
				listeners.remove(w);
			}
		}
	}

	public View getRightIconView() {
		return rightButtonIcon;
	}

	@Override
	public void showLoadView() {
		// The loading state replaces any error state, so a pending CancelableRunnable gets its
		// callback first.
		clearRetryAction();
		loadingText.setText(getLoadingTip());
		retryLayout.setVisibility(View.GONE);
		setViewHighlight(loadingLayout, true);
		// The error states hide these children with INVISIBLE, so they must be shown again here.
		showChildren(loadingLayout);
		ViewFadeHelper.showWithFade(loadingLayout, false);
	}

	@Override
	public void hideLoadView() {
		restoreContent();
	}

	protected void resetLoadViews(boolean clearRetryAction) {
		if (clearRetryAction) {
			clearRetryAction();
		}
		// The retry button loses its listener until an error state sets a new one.
		retryButton.setOnClickListener(null);
		// Skipped while finishing, including during a touch-back close.
		if (!isFinishing()) {
			dismissDialog();
			ViewFadeHelper.hideWithFade(loadingLayout, shouldKeepLoadView());
			ViewFadeHelper.hideWithFade(retryLayout, shouldKeepLoadView());
		}
	}

	@Override
	public void showNetworkError(Runnable retryAction, boolean retryClose) {
		retryLayout.setVisibility(View.VISIBLE);
		retryTipText.setText(R.string.tip_err_server);
		retryButton.setText(R.string.btn_text_retry);
		// The close icon appears and becomes clickable only when retryClose is true; its click
		// goes to RetryClickListener.
		if (retryClose) {
			retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
		} else {
			retryIcon.setImageResource(R.drawable.loading_tip_icon);
		}
		retryIcon.setClickable(retryClose);
		this.retryAction = retryAction;
		retryButton.setOnClickListener(new ActivityActionClickListener(this));
		// The loading panel stays visible as a backdrop with its children hidden, and the retry
		// panel fades in over it.
		hideChildren(loadingLayout);
		setViewHighlight(loadingLayout, false);
		ViewFadeHelper.showWithFade(loadingLayout, false);
		ViewFadeHelper.showWithFade(retryLayout, false);
	}

	@Override
	public void showNetworkOff(boolean retryClose) {
		// The network-off state has no retry action; the button gets a navigation listener
		// instead.
		clearRetryAction();
		retryLayout.setVisibility(View.VISIBLE);
		retryTipText.setText(R.string.tip_on_net);
		retryButton.setText(R.string.btn_text_setting);
		if (retryClose) {
			retryIcon.setImageResource(R.drawable.load_and_retry_close_icon);
		} else {
			retryIcon.setImageResource(R.drawable.loading_tip_icon);
		}
		retryIcon.setClickable(retryClose);
		retryButton.setOnClickListener(new ActivityNavClickListener(this));
		hideChildren(loadingLayout);
		setViewHighlight(loadingLayout, false);
		ViewFadeHelper.showWithFade(loadingLayout, false);
		ViewFadeHelper.showWithFade(retryLayout, false);
	}

	@Override
	public void updateProgress(int progress, int max, int resId) {
		// Updates only while the loading text is on screen. Example: progress 3 and max 4 give
		// 3/4*100 = 75, so "75%", which is formatted into resId or appended to the loading tip.
		// With max 0, 0/0 gives NaN, cast to 0; a positive progress gives infinity, cast to
		// Integer.MAX_VALUE.
		if (loadingText.isShown()) {
			String p = (int) (progress * 1.0f / max * 100) + "%";
			if (resId > 0) {
				loadingText.setText(getString(resId, p));
			} else {
				loadingText.setText(getLoadingTip() + p);
			}
		}
	}

	void applyCrop() {
		// Dismisses through dismissNow, skipping the dismiss guard; this runs before a new popup
		// is shown and in finish.
		if (!isFinishing() && popPanelView != null && popPanelView.isShowing()) {
			popPanelView.dismissNow();
		}
	}

	@Override
	public void refreshMenu() {
		// Undoes any custom title view so the default title text is back in the bar.
		if (!titleLayout.equals(titleText.getParent())) {
			View titleParentView = titleLayout.findViewById(titleText.getId());
			if (titleParentView != null) {
				titleLayout.removeView(titleParentView);
				if (titleParentView instanceof ViewGroup) {
					((ViewGroup) titleParentView).removeAllViews();
				}
			}
			titleLayout.addView(titleText, titleText.getLayoutParams());
		}
		setRightButtonVisible(true);
		titleText.setText(R.string.app_name);
		setLeftButtonVisible(false);
		// Resets the right button to an empty text button with the default background.
		setTitleText("", 0, 0);
		if (shouldShowBackButton()) {
			setMenuEnabled(true);
			// The back tag is set after setLeftButton because setHeadButton clears the icon's tag;
			// onMenuClick checks this tag to decide on back navigation.
			setLeftButton(null, R.drawable.btn_back, 0);
			leftButtonIcon.setTag(R.drawable.btn_back);
		} else {
			setLeftButton("", 0, 0);
			setMenuEnabled(false);
			leftButtonIcon.setTag(null);
		}
		// Optional marker views; they are hidden on reset when the layout contains them.
		View viewLeft = findViewById(R.id.base_head_left_but_new_iv);
		if (viewLeft != null) {
			viewLeft.setVisibility(View.INVISIBLE);
		}
		viewLeft = findViewById(R.id.base_head_right_but_new_iv);
		if (viewLeft != null) {
			viewLeft.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setMenuItemListener(TitleBarHost.TitleBarItemListener listener) {
		listeners.add(new WeakReference<TitleBarHost.TitleBarItemListener>(listener));
	}

	@Override
	public void setInteractive(boolean titleBarInteractive) {
		translucentTitle = titleBarInteractive;
	}

	@Override
	public void runInActivity(Runnable r) {
		// The login screen opens only when nothing is pending; a second call while waiting
		// replaces the pending action, and the replaced one gets no callback.
		if (pendingLoginAction == null) {
			startActivityForResult(
					LoginActivity.createIntent(BaseAppActivity.this, 2),
					17911);
		}
		pendingLoginAction = r;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pending action runs only on RESULT_OK; a CancelableRunnable gets runCallback in
		// either case, and then the slot is freed for the next login request.
		if (requestCode == 17911) {
			if (pendingLoginAction != null) {
				if (resultCode == RESULT_OK) {
					pendingLoginAction.run();
				}
				if (pendingLoginAction instanceof FragmentHost.CancelableRunnable) {
					((FragmentHost.CancelableRunnable) pendingLoginAction).runCallback();
				}
				pendingLoginAction = null;
			}
		}
	}

	public void runAfterLogin(Runnable r) {
		if (r != null) {
			// Logged-out users get a toast and the login flow; logged-in users run r at once. A
			// null r does nothing.
			if (!UserData.isLoggedIn()) {
				ToastUtils.showShortResToast(this, R.string.tip_not_login_doing);
				runInActivity(r);
			} else {
				r.run();
			}
		}
	}

	public void showPopup(View popView, boolean latinxReflect) {
		showPopupWithGuard(popView, latinxReflect, null);
	}

	public void showPopupWithGuard(View popView, boolean latinxReflect,
			DismissGuardPopupWindow.DismissGuard guard) {
		if (!isFinishing()) {
			final Runnable r = new ShowPopupRunnable(this, popView, guard, latinxReflect);
			// Storing the request before scheduling it turns any earlier queued runnable into a
			// no-op.
			pendingShowAction = r;
			// Before layout settles, r is posted to the root's message queue; otherwise it is
			// handed to a pre-draw listener, and invalidate forces a draw pass.
			if (!isLayoutReady()) {
				rootLayout.post(r);
			} else {
				rootLayout.getViewTreeObserver().addOnPreDrawListener(
						new RunOnPreDrawListener(this, r));
				rootLayout.invalidate();
			}
		}
	}

	public void removeTitleView(View view) {
		View titleParentView = titleLayout.findViewById(titleText.getId());
		// Removes the view only from the custom title holder; views elsewhere are left alone.
		if (view != null && view.getParent() == titleParentView) {
			((ViewGroup) titleParentView).removeView(view);
		}
	}

	public void setTitleView(View view) {
		// Views already attached to a parent are ignored.
		if (view != null && view.getParent() == null) {
			View titleParentView = titleLayout.findViewById(titleText.getId());
			ViewGroup viewGroup = null;
			// Reuses a LinearLayout holder that has titleText's id. Otherwise the view holding
			// that id (at first titleText itself) is replaced by a centred LinearLayout with the
			// same id and layout params, which setTitle and refreshMenu later swap back.
			if (titleParentView instanceof LinearLayout) {
				viewGroup = (LinearLayout) titleParentView;
			} else {
				if (titleParentView != null) {
					titleLayout.removeView(titleParentView);
				}
				viewGroup = new LinearLayout(this);
				((LinearLayout) viewGroup).setGravity(Gravity.CENTER);
				viewGroup.setId(titleText.getId());
				titleLayout.addView(viewGroup, titleText.getLayoutParams());
			}
			// The holder shows one custom view at a time.
			viewGroup.removeAllViews();
			viewGroup.addView(view);
		}
	}

	protected int getHeadBackgroundColor() {
		return R.color.com_color_5;
	}

	@Override
	public void setMenuEnabled(boolean enabled) {
		leftButtonIcon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		leftButtonText.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onMenuClick(boolean leftBtn) {
		boolean result = false;
		if (leftBtn) {
			// Goes back only when the left icon carries the btn_back tag set by refreshMenu;
			// otherwise it returns false so the click stays unhandled.
			if (Integer.valueOf(R.drawable.btn_back).equals(leftButtonIcon.getTag())) {
				onBackPressed();
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onBackPressed3() {
		// A title click scrolls every shown list under the root to the top; returning false leaves
		// the click unhandled.
		setAdapterViewGoToTop(rootLayout);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			// Menu items whose ids match the title text buttons are dispatched as head-button
			// clicks; super still runs afterwards.
			if (item.getItemId() == rightButtonText.getId()) {
				dispatchHeadButtonClick(false);
			} else if (item.getItemId() == leftButtonText.getId()) {
				dispatchHeadButtonClick(true);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// The popup is dismissed, bypassing its guard, before the activity finishes.
		applyCrop();
		super.finish();
	}

	private long lastBackPressTime;

	@Override
	public void onBackPressed() {
		if (isMainActivity()) {
			// On the main activity, a back press within 2000 ms of the last toast exits. Example:
			// a press at t shows the toast; a press at t+1500 ms tracks the close, broadcasts the
			// close action and continues to super. lastBackPressTime starts at 0, so the first
			// press always shows the toast.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtils.showShortResToast(getApplicationContext(),
						R.string.tip_exit_app);
				lastBackPressTime = System.currentTimeMillis();
				return;
			}
			UserTrackModel.getInstance().track(2);
			sendBroadcast(new Intent("com.lectek.android.action.CLOSE_APP"));
			EventReporter.trackAppClose();
		}
		super.onBackPressed();
	}

	public void setAdapterViewGoToTop(View view) {
		// Recurses only into shown views and stops at each AdapterView, moving its selection to 0.
		if (view.isShown()) {
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setSelection(0);
			} else if (view instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) view;
				for (int i = 0; i < parent.getChildCount(); i++) {
					setAdapterViewGoToTop(parent.getChildAt(i));
				}
			}
		}
	}

	public void setForwardView(View view) {
		// Shown with a transparent background and no guard.
		showPopupWithGuard(view, true, null);
	}

	public void setTouchBack(boolean touchBack) {
		rootLayout.setTouchBackEnabled(touchBack);
	}

	@Override
	public void setTitleIcon(Drawable titleIcon) {
		if (titleIcon != null) {
			setHeadButton(true, null, 0, titleIcon, 0);
		}
	}

	private void setHeadButton(boolean leftBtn, String textValue,
			int iconResId, Drawable iconDrawable, int bgResId) {
		// Null or empty text becomes "", so the length check below cannot fail on null.
		if (TextUtils.isEmpty(textValue)) {
			textValue = "";
		}
		TextView textView;
		ImageView imageView;
		if (leftBtn) {
			textView = leftButtonText;
			imageView = leftButtonIcon;
		} else {
			textView = rightButtonText;
			imageView = rightButtonIcon;
		}

		textView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// An icon wins over text: the text is cleared, and a drawable, when given, overrides the
		// resource icon.
		if (iconResId > 0 || iconDrawable != null) {
			textValue = "";
			textView.setText("");
			if (iconResId > 0) {
				imageView.setImageResource(iconResId);
			}
			if (iconDrawable != null) {
				imageView.setImageDrawable(iconDrawable);
			}
		} else {
			textView.setText(textValue);
			imageView.setImageBitmap(null);
		}

		// Width depends on the final text: more than 2 characters selects the long width. For
		// example "Save" gets the long width, while "OK" or any icon button gets the normal one.
		// The same width is applied to both text buttons.
		int btnWidth = getResources().getDimensionPixelSize(
				R.dimen.head_bar_but_width);
		if (textValue.length() > 2) {
			btnWidth = getResources().getDimensionPixelSize(
					R.dimen.head_bar_but_width_long);
		}
		ViewGroup.LayoutParams lp = leftButtonText.getLayoutParams();
		lp.width = btnWidth;
		leftButtonText.setLayoutParams(lp);

		lp = rightButtonText.getLayoutParams();
		lp.width = btnWidth;
		rightButtonText.setLayoutParams(lp);

		// A bgResId of 0 or less selects the default title-bar button selector.
		if (bgResId <= 0) {
			bgResId = R.drawable.title_bar_but_selector;
		}
		textView.setBackgroundResource(bgResId);
		// Clears the icon tag, so callers such as refreshMenu must set the back tag afterwards.
		imageView.setTag(null);
	}

	void clearRetryAction() {
		if (retryAction instanceof FragmentHost.CancelableRunnable) {
			((FragmentHost.CancelableRunnable) retryAction).runCallback();
		}
		retryAction = null;
	}

	/**
	 * Popup whose dismiss() can be vetoed by a DismissGuard, while dismissNow always closes it.
	 */
	public static class DismissGuardPopupWindow extends PopupWindow
			implements PopupWindow.OnDismissListener {
		public interface DismissGuard {
			boolean canDismiss();

			void onDismissed();
		}

		private OnDismissListener dismissListener;
		private DismissGuard dismissGuard;

		public DismissGuardPopupWindow(View contentView, int width, int height) {
			super(contentView, width, height);
			// Registers itself through super as the platform dismiss listener, because the
			// override below only stores an outside listener; onDismiss then notifies the guard
			// first and that listener second.
			super.setOnDismissListener(this);
		}

		public final void dismissNow() {
			super.dismiss();
		}

		public void setDismissGuard(DismissGuard dismissGuard) {
			this.dismissGuard = dismissGuard;
		}

		@Override
		public void dismiss() {
			// With no guard set, every dismiss goes through.
			if (dismissGuard == null || dismissGuard.canDismiss()) {
				super.dismiss();
			}
		}

		@Override
		public void onDismiss() {
			if (dismissGuard != null) {
				dismissGuard.onDismissed();
			}
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}

		@Override
		public void setOnDismissListener(OnDismissListener dismissListener) {
			this.dismissListener = dismissListener;
		}
	}

	private void setViewHighlight(View view, boolean hightlight) {
		// In translucent mode, a highlighted panel gets the head colour minus 0x67000000, which
		// lowers an opaque colour's alpha byte from 0xFF to 0x98; an unhighlighted panel loses its
		// background and stops taking clicks. Otherwise the panel always gets the opaque head
		// colour and stays clickable, so it takes touches in place of the content beneath.
		if (showSending()) {
			if (hightlight) {
				view.setBackgroundColor(getResources().getColor(
						getHeadBackgroundColor()) - 0x67000000);
				view.setClickable(true);
			} else {
				view.setBackgroundDrawable(null);
				view.setClickable(false);
			}
		} else {
			view.setBackgroundColor(getResources().getColor(
					getHeadBackgroundColor()));
			view.setClickable(true);
		}
	}

	private boolean showSending() {
		return translucentTitle;
	}

	boolean isLayoutReady() {
		// Returns false only when the root is attached and laid out and its y position in the
		// window disagrees with FLAG_FULLSCREEN: a fullscreen window needs a nonzero y, and any
		// other window needs a y of 0 or less. In every other case, including a detached root, it
		// returns true.
		if (rootLayout.getWindowToken() != null
				&& (!rootLayout.isLayoutRequested() || rootLayout.getWidth() != 0 && rootLayout.getHeight() != 0)) {
			boolean useSmartBar = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			int[] outLocation = new int[2];
			rootLayout.getLocationInWindow(outLocation);
			if (useSmartBar) {
				if (outLocation[1] == 0) {
					return false;
				}
			} else {
				if (outLocation[1] > 0) {
					return false;
				}
			}
		}
		return true;
	}

	public void showPopupWindow() {
		if (!isFinishing() && popPanelView != null && !popPanelView.isShowing()) {
			popPanelView.setFocusable(true);

			int[] loc = new int[2];
			rootLayout.getLocationInWindow(loc);
			// The popup is sized to the root layout and placed over it at the root's window
			// coordinates, with the decor view as parent.
			popPanelView.setWidth(rootLayout.getWidth());
			popPanelView.setHeight(rootLayout.getHeight());
			popPanelView.showAtLocation(this.getWindow().getDecorView(),
					Gravity.LEFT | Gravity.TOP, loc[0], loc[1]);
		}
	}

	public void dismissPopup() {
		if (!isFinishing() && popPanelView != null && popPanelView.isShowing()) {
			// Goes through the guard, unlike applyCrop.
			popPanelView.dismiss();
		}
	}

	@Override
	public void onLoadFinished() {
		restoreContent();
	}

	@Override
	public void finishLoading() {
		onLoadFinished();
	}

	/**
	 * Pages set the title through the calls below, so their handler is not kept.
	 */
	@Override
	public void setTitleHandler(TitleHandler titleHandler) {
	}

	@Override
	public void resetTitle() {
		refreshMenu();
	}

	@Override
	public void showTimeTitle(String strText, int nHour, int nMinute) {
		// Example: "Left", 5 and 7 give "Left 05:07".
		setTitle(strText + String.format(" %02d:%02d", nHour, nMinute));
	}

	@Override
	public void showCountdownTitle(String strText, int nMinute, int nSecond) {
		setTitle(strText + String.format(" %02d:%02d", nMinute, nSecond));
	}

	/**
	 * false puts the plain title text back in place of a custom title view.
	 */
	@Override
	public void setUseCustomTitle(boolean bUserCustomTitle) {
		if (!bUserCustomTitle) {
			// Setting the current text again moves titleText back into the title bar if a custom
			// view had replaced it.
			setTitle(titleText.getText());
		}
	}

	@Override
	public void showTitleBar(boolean bShow) {
		setRightButtonVisible(bShow);
	}

	@Override
	public void onLoadStopped() {
		restoreContent();
	}

	@Override
	public void onNetworkChange(boolean netConnected) {
		super.onNetworkChange(netConnected);
		// Only a reconnect restores the content; a disconnect leaves the panels as they are.
		if (netConnected) {
			onLoadFinished();
		}
	}

	protected void restoreContent() {
		// Passing true also clears the retry action.
		resetLoadViews(true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On a completed back-key release (tracked and not cancelled), the soft keyboard is hidden
		// first; super then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			if (imManager.isActive()) {
				imManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, the view may have no layout params; addContentView then adds it
		// without params.
		View contentView = getLayoutInflater().inflate(layoutResID, null);
		setContentView(contentView, contentView.getLayoutParams());
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, view.getLayoutParams());

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Removes every view previously added through addContentView, found by its tag, so each
		// call replaces the page content and keeps the base views.
		isFinishing2();
		this.addContentView(view, params);
	}

	private void isFinishing2() {
		int rid = rootLayout.hashCode();
		int count = rootLayout.getChildCount();
		// Removals are collected first, because removing children inside the index loop would
		// shift the remaining ones.
		ArrayList<View> removeViews = new ArrayList<View>();
		Object oid = null;
		for (int i = 0; i < count; i++) {
			View view = rootLayout.getChildAt(i);
			oid = view.getTag(R.id.base_activity_content);
			if (Integer.valueOf(rid).equals(oid)) {
				removeViews.add(view);
			}
		}
		for (View view : removeViews) {
			rootLayout.removeView(view);
		}
	}

	private void showChildren(ViewGroup viewParent) {
		// INVISIBLE in hideChildren keeps the children's space, so the panel's size stays the same
		// between states.
		for (int i = 0; i < viewParent.getChildCount(); i++) {
			viewParent.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	private void hideChildren(ViewGroup viewParent) {
		for (int i = 0; i < viewParent.getChildCount(); i++) {
			viewParent.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
}
