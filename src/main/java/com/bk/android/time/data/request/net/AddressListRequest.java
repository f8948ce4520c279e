/*
 * Loads the user's addresses from "addresslist" as one page of up to 1000 from offset 0, and
 * onResult keeps the held list in step with address edits. Login is required and the request name
 * is per user.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.AddressEntity;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.AddressList;
import com.bk.android.time.entity.AddressListData;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2839174216533637342L;

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(0), "limit",
                String.valueOf(1000));
        RequestData requestData = new RequestData("GET", params, "addresslist");
        return (AddressListData) sendRequest(requestData, AddressListData.class);
    }

    /**
     * When the response is an AddressEntity and the held result is AddressListData, the edited
     * address is merged into the held list instead of reloading; missing list objects are created
     * first. Any other pair leaves the result untouched.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onResult(DataResult<?> result, Serializable response) {
        if (result != null && response != null && (response instanceof AddressEntity)
                && (result.getData() instanceof AddressListData)) {
            AddressEntity addressEntity = (AddressEntity) response;
            AddressListData addressListData = (AddressListData) result.getData();
            AddressList addressList = addressListData.getData();
            if (addressList == null) {
                addressList = new AddressList();
                addressListData.setData(addressList);
            }
            // An entity without data, as from a failed edit, changes nothing beyond creating the
            // empty containers.
            if (addressEntity.getData() != null) {
                ArrayList<AddressInfo> dataList = addressList.getDataList();
                if (dataList == null) {
                    dataList = new ArrayList<AddressInfo>();
                    addressList.setDataList(dataList);
                }
                // replace the edited address in place, or put a new one first
                for (int i = 0; i < dataList.size(); i++) {
                    // Each listed entry needs a non-null id, since equals is called on it.
                    if (dataList.get(i).getId().equals(addressEntity.getData().getId())) {
                        dataList.set(i, addressEntity.getData());
                        // Stops at the first match, so at most one entry is replaced.
                        return;
                    }
                }
                dataList.add(0, addressEntity.getData());
            }
        }
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        return buildKey(this);
    }

}
