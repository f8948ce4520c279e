/*
 * Changes the quantity of one shopping cart item by POSTing gdid and scnum to shoppingcartedit,
 * returning the reply as ShoppingCartInfoData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.os.SystemClock;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ShoppingCartInfoData;

import java.io.Serializable;

/**
 * 购物车编辑
 */
public class ShoppingCartEditRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 2678044434877419449L;

    private String mId;
    private String mScnum;

    /**
     * Elapsed-realtime reading taken when the request is built; it is used only in the key.
     */
    private long requestTime;

    /**
     * @param id 商品ID
     * @param scnum 数量
     */
    public ShoppingCartEditRequest(String id , int scnum) {
        mId = id;
        // The quantity is stored as text for buildParams, e.g. 3 becomes "3".
        mScnum = "" + scnum;
        requestTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("gdid",mId , "scnum", mScnum);
        RequestData requestData = new RequestData("POST", params, "shoppingcartedit");
        ShoppingCartInfoData data = sendRequest(requestData, ShoppingCartInfoData.class);
        return data;
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected String getBaseKey() {
        // Because requestTime is included, two requests for the same item and quantity built at
        // different moments get different keys.
        return buildKey(this, mId, mScnum, requestTime);
    }

}
