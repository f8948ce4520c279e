/*
 * Base activity that connects each screen to app-wide events and navigation. On creation it
 * registers itself with its own observable, reports the creation to the application, and starts
 * the next intent from a chained intent list carried in the extras. Broadcast receivers for close,
 * login-state and language events call the dispatch methods. Each dispatch method notifies the
 * registered context observers and also the weakly held child view observers. finish sends
 * non-main screens back to the main activity, while dispatchExitApp skips that redirection.
 */
package com.bk.android.time.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.app.BaseActivity;
import com.bk.android.app.BaseApp;
import com.bk.android.time.app.observer.AppContextObservable;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.app.observer.ProgressView;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.OverlayUtil;
import com.bk.android.util.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbsAppActivity extends BaseActivity implements ProgressView, ContextObserver, LoadViewHost {
    public static final String EXTRA_INTENT_ARR = "EXTRA_INTENT_ARR";
    private AppContextObservable mAppContextObservable;
    /**
     * Child views are held weakly so that registering does not keep a view alive through the
     * activity; entries whose referent has been cleared are skipped but never removed from the
     * list.
     */
    private ArrayList<WeakReference<ContextObserver>> mViewContextObservers;

    private boolean containsCallBack(ContextObserver mLoginStateCallBack2) {

        for (WeakReference<ContextObserver> weakReference : mViewContextObservers) {


            // Matching uses equals, so an observer equal to one already in the list is not added a
            // second time.
            if (weakReference.get() != null && weakReference.get().equals(mLoginStateCallBack2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addViewContextObservable(ContextObserver mLoginStateCallBack2) {
        if (!containsCallBack(mLoginStateCallBack2)) {
            mViewContextObservers.add(new WeakReference<>(mLoginStateCallBack2));
        }
    }

    @Override
    public void onLanguageChange() {

    }

    @Override
    public BaseDialogViewModel bindDialogViewModel(String tag, Object createExtra, Object... args) {
        return DialogFactory.createDialogByTag(this, tag, createExtra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both collections are created before super.onCreate, so they already exist for the
        // registration and callbacks that follow.
        mViewContextObservers = new ArrayList<>();
        mAppContextObservable = new AppContextObservable();
        super.onCreate(savedInstanceState);
        this.registerContextObservable(this);
        BaseApp.getInstance().onActivityCreate(this, savedInstanceState);
        try {
            // EXTRA_INTENT_ARR carries a queue of intents: the first is removed and started, and
            // the rest travel with it, so each started activity pops the next one. For example, a
            // list [A, B] starts A carrying [B], and A's onCreate then starts B carrying an empty
            // list.
            ArrayList<Intent> arr = getIntent().getParcelableArrayListExtra(AbsAppActivity.EXTRA_INTENT_ARR);
            if (arr != null && !arr.isEmpty()) {
                Intent currentIntent = arr.remove(0);
                ComponentName target = currentIntent.resolveActivity(getPackageManager());
                // Only intents that resolve to an activity in this same package are started, and
                // the resolved component is set on the intent explicitly.
                if (target != null && getPackageName().equals(target.getPackageName())) {
                    currentIntent.setComponent(target);
                    // Clears the URI grant flags so the forwarded intent does not pass read,
                    // write, persistable or prefix URI permissions to its target.
                    currentIntent.setFlags(currentIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    currentIntent.putParcelableArrayListExtra(AbsAppActivity.EXTRA_INTENT_ARR, arr);
                    startActivity(currentIntent);
                }
            }
        } catch (Exception e) {
        }
        if (isSetTranslucentStatus()) {
        }
    }

    public void onLoadTheme() {
    }

    /**
     * 判断是否是主要的Activity, 默认的false
     */
    protected boolean isMainActivity() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.onActivityResume(this);
        OverlayUtil.updateOverlayVisibility(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mAppContextObservable.clearObservers();
    }

    @Override
    public void finish() {
        // Redirects only non-main screens that ActivityUtil reports as running; NEW_TASK with
        // CLEAR_TOP brings an existing main activity to the front and clears the activities above
        // it.
        if (!isMainActivity() && ActivityUtil.isActivityRunning(this, this.getClass())) {
            /** 如果不是主Activity, 则回到主Activity */
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        super.finish();
    }

    /** 分发程序退出。 */
    final void dispatchExitApp() {
        // Runs the subclass hook, tells the application it is entering the background, then calls
        // super.finish, which skips the main-activity redirection in this class's finish.
        onExitApp();
        BaseApp.getInstance().onEnterBackground();
        super.finish();
    }

    /** 在这里处理退出程序时的一些事情 */
    protected void onExitApp() {
    }

    @Override
    public final void registerContextObservable(ContextObserver callback) {
        this.mAppContextObservable.registerContextObservable(callback);
    }

    @Override
    public final void unregisterContextObservable(ContextObserver callback) {
        this.mAppContextObservable.unregisterContextObservable(callback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BaseApp.getInstance().saveState(outState);
    }

    @Override
    public void onNetworkChange(boolean isFastOnline) {

    }

    @Override
    protected void onInitBroadcastReceiver() {
        // Each receiver holds this activity and calls one of its dispatch methods; CLOSE_APP is
        // the action that App.sendCloseAppBroadcast sends.
        registerBroadcastReceiver("com.lectek.android.action.CLOSE_APP", new CloseAppReceiver(this));
        registerBroadcastReceiver("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE", new LoginStateReceiver(this));
        registerBroadcastReceiver("com.lectek.android.action.LANGUAGE_CHANGE", new LanguageChangeReceiver(this));
    }

    protected abstract int getStatusBarTintResource();

    @Override
    public void updateProgress(int current, int total, int action) {

    }

    @Override
    public void onUserLoginStateChange(boolean isCurrentLogin) {
    }

    /**
     * 当网络状态发生变更时分发此通知给所有子UI
     */
    public final void dispatchContextNetworkChange(final boolean isFastOnline) {
        // The observable is notified before the child views; login and language changes use the
        // same two-step order.
        mAppContextObservable.notifyNetworkChange(isFastOnline);
        for (WeakReference<ContextObserver> observer : mViewContextObservers) {
            if (observer.get() != null) {
                observer.get().onNetworkChange(isFastOnline);
            }
        }
    }

    /**
     * 当登录状态发生变更时分发此通知给所有子UI
     */
    public final void dispatchUserLoginStateChange(final boolean isLogin) {
        // The login flag comes from LoginStateReceiver, which reads it from UserData when the
        // broadcast arrives.
        mAppContextObservable.notifyUserLoginStateChange(isLogin);
        for (WeakReference<ContextObserver> observer : mViewContextObservers) {
            if (observer.get() != null) {
                observer.get().onUserLoginStateChange(isLogin);
            }
        }
    }

    /**
     * 当语言发生变更时分发此通知给所有子UI
     */
    public final void dispatchLanguageChange() {
        mAppContextObservable.notifyLanguageChange();
        for (WeakReference<ContextObserver> observer : mViewContextObservers) {
            if (observer.get() != null) {
                observer.get().onLanguageChange();
            }
        }
    }

    @Override
    protected void dispatchNetworkChange(final boolean isFastOnline) {
        // Sends the base class network callback into the same fan-out used by
        // dispatchContextNetworkChange.
        dispatchContextNetworkChange(isFastOnline);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
    }

    @Override
    public void showLoadView() {
    }

    @Override
    public void hideLoadView() {
    }

    protected boolean isSetTranslucentStatus() {
        return true;
    }
}
