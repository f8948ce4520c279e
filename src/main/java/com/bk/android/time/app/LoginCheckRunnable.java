package com.bk.android.time.app;

import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;

class LoginCheckRunnable implements Runnable {
    final App app;

    LoginCheckRunnable(App owner) {
        app = owner;
    }

    @Override
    public void run() {
        // Login is needed when no re-login check value is stored for the current user id.
        boolean needLogin = AppPreferences
                .getInstance().getCheckReloginPre(UserData.getUserId()) == null;
        app.configStore.setNeedLogin(needLogin);
    }

}
