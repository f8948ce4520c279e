/*
 * Asks the server for the size of the logged-in user's shopping cart with a parameterless GET to
 * shoppingcartcount, returning the SimpleData reply.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 购物车个数
 */
public class ShoppingCartListSizeRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -4093873733197901171L;

    public ShoppingCartListSizeRequest() {

    }

    @Override
    protected Serializable loadData(Context context) {
        // No query parameters are sent; the endpoint name alone selects the operation.
        String params = "";
        RequestData requestData = new RequestData("GET", params, "shoppingcartcount");
        SimpleData data = sendRequest(requestData, SimpleData.class);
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
        // No field is passed, so every instance builds its key from the same arguments.
        return buildKey(this);
    }

}
