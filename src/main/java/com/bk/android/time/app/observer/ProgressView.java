package com.bk.android.time.app.observer;

/**
 * Registration point for ContextObserver; BaseFragment adds itself on attach and removes itself on
 * detach.
 */
public interface ProgressView {
    void registerContextObservable(ContextObserver observer);

    void unregisterContextObservable(ContextObserver observer);
}
