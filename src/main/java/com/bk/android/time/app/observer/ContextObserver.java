package com.bk.android.time.app.observer;

/**
 * Receives app-wide login, connectivity and language change notifications.
 */
public interface ContextObserver {
    void onUserLoginStateChange(boolean isLoggedIn);

    void onNetworkChange(boolean connected);

    void onLanguageChange();
}
