/*
 * Loads the logged-in user's shopping cart from a start offset with no practical page limit,
 * sending a GET to shoppingcartlist and returning ShoppingCartListData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ShoppingCartListData;

import java.io.Serializable;

/**
 * 购物车列表
 */
public class ShoppingCartListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -6676254525574760472L;
    /**
     * Offset of the first cart entry to return.
     */
    private int mStart;
    
    public ShoppingCartListRequest(int start) {
        mStart = start;
    }
    @Override
    protected Serializable loadData(Context context) {
        // Integer.MAX_VALUE as the limit asks for every item from the offset onward in one reply.
        String params = buildParams("offset", String.valueOf(mStart),
                "limit", String.valueOf(Integer.MAX_VALUE));
        RequestData requestData = new RequestData("GET", params, "shoppingcartlist");
        ShoppingCartListData data = sendRequest(requestData, ShoppingCartListData.class);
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
        // Only the offset enters the key, so every request with the same start shares key
        // arguments.
        return buildKey(this, mStart);
    }
}
