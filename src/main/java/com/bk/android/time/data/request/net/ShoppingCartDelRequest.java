/*
 * Deletes items from the shopping cart. The constructor joins the given cart ids with commas, and
 * loadData POSTs that string as gdids to shoppingcartdeletegood and puts the same string into the
 * SimpleData it returns.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车删除
 */
public class ShoppingCartDelRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 6490883031564758402L;

    private String mIds = "";

    // 商品购物车ID,多个用,分割
    public ShoppingCartDelRequest(ArrayList<String> ids) {
        // A null or empty list leaves mIds as "", so an empty gdids value is sent.
        if (ids != null && !ids.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            // Commas go only between ids, e.g. ["a", "b", "c"] becomes "a,b,c" with no trailing
            // comma.
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                if (i != ids.size() - 1) {
                    mIds += ",";
                    sb.append(",");
                }
            }
            mIds = sb.toString();
        }
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("gdids", mIds);
        RequestData requestData = new RequestData("POST", params, "shoppingcartdeletegood");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        // Returning the joined ids lets the caller see which cart entries the request covered.
        data.setData(mIds);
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
        return buildKey(this, mIds);
    }

}
