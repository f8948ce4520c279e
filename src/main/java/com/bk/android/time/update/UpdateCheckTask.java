/*
 * Background job for one update check. It queries the "upgrade" endpoint only when a network is
 * connected, leaving result null otherwise, and always posts UpdateResultRunnable with itself to
 * the main thread so the outcome is delivered either way.
 */
package com.bk.android.time.update;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.app.App;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.util.NetworkUtil;

final class UpdateCheckTask implements Runnable {

    ClientInfoEntity result;

    @Override
    public void run() {
        if (NetworkUtil.isNetworkConnected(App.initCrashHandler())) {
            RequestData data = new RequestData("GET", "", "upgrade");
            result = ApiClient.getInstance().requestAndParse(data, ClientInfoEntity.class);
        }
        App.getMainHandler().post(new UpdateResultRunnable(this));
    }
}
