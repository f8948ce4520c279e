/*
 * Start callback that PagedDataModel.load passes with a refresh request. When the data client
 * reports that the request started, it copies the refresh, newer and silent flags and the request
 * onto the model and sets loaded. While loaded is set, every later load returns false, until
 * notifyRequestEnd clears it.
 */
package com.bk.android.time.model.common;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataClient;

class LoadResultCallback implements DataClient.ResultCallback {
    final PagedDataModel model;
    final boolean refresh;
    final boolean newer;
    final boolean silent;
    final BaseDataRequest request;

    LoadResultCallback(PagedDataModel model, boolean refresh, boolean newer, boolean silent, BaseDataRequest request) {
        this.model = model;
        this.refresh = refresh;
        this.newer = newer;
        this.silent = silent;
        this.request = request;
    }

    @Override
    public void onRequestStarted(boolean started) {
        // If the request did not start, the model is left untouched and stays free to load again.
        if(started) {
            model.refreshing = this.refresh;
            ((PagedDataModel)model).loadingNewer = this.newer;
            model.silent = this.silent;
            ((PagedDataModel)model).request = this.request;
            ((PagedDataModel)model).loaded = true;
        }
    }
}
