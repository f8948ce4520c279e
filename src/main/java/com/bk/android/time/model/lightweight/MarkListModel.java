/*
 * Loads the mark list for one of three type values, 3, 2 or 4, and forwards ignoreCache to
 * executeRequest.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.MarkListRequest;
import com.bk.android.time.model.DataModel;

public class MarkListModel extends DataModel{
    private String requestKey;

    public void loadMarkList3(boolean ignoreCache) {
        MarkListRequest request = new MarkListRequest(3);
        requestKey = request.getRequestName();
        executeRequest(request, ignoreCache);
    }

    public void loadMarkList2(boolean ignoreCache) {
        MarkListRequest request = new MarkListRequest(2);
        requestKey = request.getRequestName();
        executeRequest(request, ignoreCache);
    }

    public void loadMarkList4(boolean ignoreCache) {
        MarkListRequest request = new MarkListRequest(4);
        requestKey = request.getRequestName();
        executeRequest(request, ignoreCache);
    }

    /**
     * All three loaders share requestKey, so only the latest load's name matches; requestName must
     * not be null.
     */
    public boolean matchesRequest(String requestName) {
        return requestName.equals(requestKey);
    }
}
