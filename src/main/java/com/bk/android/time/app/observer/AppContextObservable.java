package com.bk.android.time.app.observer;

import java.util.ArrayList;

import com.bk.android.app.observer.ObserverList;

/**
 * Broadcasts login, network and language changes to every registered ContextObserver. It is also
 * the ProgressView registry that BaseFragment joins on attach.
 */
public class AppContextObservable extends ObserverList<ContextObserver> implements ProgressView{
    public void notifyUserLoginStateChange(boolean isLoggedIn) {
        // Iterates a copy, so an observer may register or unregister during a callback without
        // breaking the loop. Observers removed mid-loop are still notified this round.
        Object[] observers = new ArrayList(this.getObservers()).toArray();
        Object[] snapshot = observers;
        int count = observers.length;

        for(int index = 0; index < count; ++index) {
            Object obj = snapshot[index];
            ((ContextObserver)obj).onUserLoginStateChange(isLoggedIn);
        }

    }

    public void notifyNetworkChange(boolean connected) {
        Object[] observers = (new ArrayList(this.getObservers())).toArray();
        Object[] snapshot = observers;
        int count = observers.length;

        for(int index = 0; index < count; ++index) {
            Object obj = snapshot[index];
            ((ContextObserver)obj).onNetworkChange(connected);
        }

    }

    public void notifyLanguageChange() {
        Object[] observers = (new ArrayList(this.getObservers())).toArray();
        Object[] snapshot = observers;
        int count = observers.length;

        for(int index = 0; index < count; ++index) {
            Object obj = snapshot[index];
            ((ContextObserver)obj).onLanguageChange();
        }

    }

    @Override
    public void registerContextObservable(ContextObserver observer) {
        this.addObserver(observer);
    }

    @Override
    public void unregisterContextObservable(ContextObserver observer) {
        this.removeObserver(observer);
    }
}
