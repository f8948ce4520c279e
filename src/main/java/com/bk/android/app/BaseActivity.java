/*
 * Base for screens that tracks network connectivity, keeps one broadcast receiver per action, and
 * passes lifecycle events on to observers and listeners. onCreate records the first network state.
 * Each onResume re-checks it, registers the connectivity receiver, pushes the activity onto
 * ActivityStack and notifies observers, and onPause unregisters that receiver, samples the state
 * again and notifies observers. Subclasses hear of connectivity through dispatchNetworkChange, and
 * only when the value changes. onDestroy notifies listeners, leaves the stack, unregisters every
 * receiver and drops observers.
 */
package com.bk.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.bk.android.app.observer.ActivityObserver;
import com.bk.android.app.observer.ActivityObserverDispatcher;
import com.bk.android.app.observer.ActivityObserverRegistry;
import com.bk.android.binding.app.BindingActivity;
import com.bk.android.util.NetworkUtil;
import com.bk.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends BindingActivity implements ActivityObserverRegistry {

    /**
     * 当前activity
     */
    public BaseActivity this_ = this;
    public BaseActivity activity = this;

    /**
     * 是否尚未执行过onResume
     */
    private boolean isFirst;

    /**
     * LifeCycleListener集合
     */
    private ArrayList<LifeCycleListener> mLifeCycleListeners = new ArrayList<LifeCycleListener>();

    /**
     * BroadcastReceiver缓存
     */
    private HashMap<String, BroadcastReceiver> mBroadcastReceivers = new HashMap<String, BroadcastReceiver>();

    /**
     * 网络状态监听器
     */
    private NetworkChangeReceiver mNetWorkListener = new NetworkChangeReceiver();

    /**
     * Holds ActivityObserver registrations: resume, pause and back events are forwarded to it, and
     * it is emptied in onDestroy.
     */
    private ActivityObserverDispatcher mActivityObservable = new ActivityObserverDispatcher();

    /**
     * 当前网络连接是否正常
     */
    private Boolean isNetAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both saved fragment keys are nulled before super.onCreate, so fragments are not
        // recreated from saved state and the subclass must rebuild them.
        if (savedInstanceState != null) {
            // 不恢复已保存的Fragment状态
            savedInstanceState.putParcelable("android:support:fragments", null);
            savedInstanceState.putParcelable("android:fragments", null);
        }
        super.onCreate(savedInstanceState);
        isFirst = true;
        initBroadcastReceiver();
        // Seeding the value here means the first onResume dispatches only if connectivity changed
        // since creation.
        isNetAvailable = NetworkUtil.isNetworkConnected(this_);
        // Window features must be requested before content is set, so subclasses should call
        // setContentView only after this super call returns.
        if (!isActionBarEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 是否启用标题栏
     */
    protected boolean isActionBarEnabled() {
        return false;
    }

    /**
     * Return true to keep a fragment from receiving the result forwarded by onActivityResult; by
     * default every eligible fragment gets it.
     */
    protected boolean filterFragmentActivityResult(Fragment fragment) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to each fragment that is added and has a view attached to a window, unless
        // the filter excludes it; super.onActivityResult is not called here.
        List<Fragment> fragmentList = FragmentManagerCompat.getFragments(getSupportFragmentManager());
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded() &&
                        fragment.getView() != null &&
                        fragment.getView().getWindowToken() != null && !filterFragmentActivityResult(fragment)) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 获取系统类
     */
    @Override
    public Object getSystemService(String name) {
        Object service = null;
        // Telephony requests are answered with the application's cached manager, created once in
        // BaseApp.onCreate.
        if (Context.TELEPHONY_SERVICE.equals(name)) {
            service = BaseApp.getInstance().getTelephonyManager();
        } else {
            service = super.getSystemService(name);
        }
        return service;
    }

    /**
     * 初始化各广播通知
     */
    private void initBroadcastReceiver() {
        onInitBroadcastReceiver();
    }

    /**
     * 初始化各广播通知, 子类初始化
     */
    protected abstract void onInitBroadcastReceiver();

    @Override
    protected void onDestroy() {
        // 通知所有生命周期监听者
        ArrayList<LifeCycleListener> tempLifeCycleListeners = new ArrayList<LifeCycleListener>(mLifeCycleListeners);
        mLifeCycleListeners.clear();
        for (LifeCycleListener listener : tempLifeCycleListeners) {
            listener.onDestroy2();
        }
        ActivityStack.removeActivity(this);
        // 注销广播
        unregisterAllBroadcastReceiver();
        mActivityObservable.clearObservers();
        super.onDestroy();
        try {
            // This runs after super.onDestroy, and any Exception from unbinding views or the GC
            // request is swallowed so it cannot escape onDestroy.
            ViewUtils.unbindViews(getWindow().getDecorView());
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connectivity receiver exists only while resumed. The state sampled here lets
        // onResume spot, and dispatch, a change that happened while paused.
        unregisterBroadcastReceiver(ConnectivityManager.CONNECTIVITY_ACTION);
        isNetAvailable = NetworkUtil.isNetworkConnected(this_);
        dispatchActivityPause();
    }

    /**
     * Re-reads current connectivity on every connectivity broadcast instead of inspecting the
     * intent.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            tryDispatchNetworkChange(NetworkUtil.isNetworkConnected(this_));
        }
    }

    private void tryDispatchNetworkChange(final boolean newNetAvailable) {
        // A null isNetAvailable means the state is unknown. For example, with true stored and
        // false read, the field becomes false and one dispatch happens; a second false then does
        // nothing.
        if (isNetAvailable == null || isNetAvailable != newNetAvailable) {
            isNetAvailable = newNetAvailable;
            dispatchNetworkChange(newNetAvailable);
        }
    }

    protected abstract void dispatchNetworkChange(final boolean isAvailable); 


    @Override
    protected void onResume() {
        super.onResume();
        //重新检查网络状态
        tryDispatchNetworkChange(NetworkUtil.isNetworkConnected(this_));
        // A second registration for the same action is ignored. Any broadcast delivered right
        // after registering is filtered by tryDispatchNetworkChange when the state is unchanged.
        registerBroadcastReceiver(ConnectivityManager.CONNECTIVITY_ACTION, mNetWorkListener);
        if (isFirst) {
            isFirst = false;
        }
        // 放入活动栈中
        ActivityStack.pushActivity(this);
        dispatchActivityResume();
    }

    /**
     * 注册各个前台广播接收器
     *
     * @param action          广播事件
     * @param broadcastReceiver 广播接收器
     */
    protected void registerBroadcastReceiver(String action, BroadcastReceiver broadcastReceiver) {
        // Only one receiver is kept per action: registering again for the same action is ignored
        // and the first receiver stays.
        if (mBroadcastReceivers.get(action) == null) {
            mBroadcastReceivers.put(action, broadcastReceiver);
            super.registerReceiver(broadcastReceiver, new IntentFilter(action));
        }
    }

    /**
     * 功能：反注册指定的广播接收器
     *
     * @param action 广播事件
     */
    protected void unregisterBroadcastReceiver(String action) {
        // An action with no receiver is a no-op, so onPause can call this even when nothing was
        // registered.
        BroadcastReceiver broadcastReceiver = mBroadcastReceivers.get(action);
        if (broadcastReceiver != null) {
            mBroadcastReceivers.remove(action);
            super.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 注销所有广播接收器
     */
    protected void unregisterAllBroadcastReceiver() {
        // Every cached receiver is unregistered before the map is cleared, so the map is not
        // changed during the loop.
        for(BroadcastReceiver broadcastReceiver: mBroadcastReceivers.values()) {
            super.unregisterReceiver(broadcastReceiver);
        }
        mBroadcastReceivers.clear();
    }

    /**
     * 注册生命周期监听接口
     *
     * @param listener 生命周期监听接口
     */
    public void registerLifeCycleListener(LifeCycleListener listener) {
        // Registration is refused once the activity is finishing; null and duplicate listeners are
        // also ignored.
        if(!isFinishing() && listener != null && !mLifeCycleListeners.contains(listener)) {
            mLifeCycleListeners.add(listener);
        }
    }

    /**
     * 注销生命周期监听接口
     *
     * @param listener 生命周期监听接口
     */
    public void unregisterLifeCycleListener(LifeCycleListener listener) {
        if(listener != null) {
            mLifeCycleListeners.remove(listener);
        }
    }

    @Override
    public void onBackPressed() {
        //是否由观察者拦截
        if(!dispatchBackPressed()) {
            try {
                super.onBackPressed();
            } catch(Exception e) {
            }
        }
    }

    public boolean dispatchBackPressed()  {
        return mActivityObservable.dispatchBackPressed();
    }

    public boolean dispatchActivityResume() {
        return mActivityObservable.dispatchActivityResume();
    }

    public boolean dispatchActivityPause() {
        return mActivityObservable.dispatchActivityPause();
    }

    @Override
    public void registerActivityObserver(ActivityObserver activityObserver) {
        mActivityObservable.registerActivityObserver(activityObserver);
    }

    @Override
    public void unregisterActivityObserver(ActivityObserver activityObserver) {
        mActivityObservable.unregisterActivityObserver(activityObserver);
    }
    
    protected FragmentTransaction beginTransaction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.beginTransaction();
    }

    /**
     * activity生命周期监听接口
     */
    public interface LifeCycleListener {
        void onDestroy2();
    }
}
