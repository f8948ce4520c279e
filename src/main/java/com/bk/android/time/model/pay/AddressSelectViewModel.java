/*
 * Tracks which shipping address is selected, keeping the id in a static field and persisting it to
 * a key-value store, and sends each choice to the server. Editing an address selects the address
 * that comes back and then requests the address list again. Loading the list picks an address only
 * when none is stored, preferring the default id and falling back to the first entry. The select
 * request runs quietly: its start and end notifications are withheld from the base class. A new
 * selection made before the previous select request ended removes that earlier request.
 */
package com.bk.android.time.model.pay;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.AddressEditRequest;
import com.bk.android.time.data.request.net.AddressListRequest;
import com.bk.android.time.data.request.net.AddressSelectRequest;
import com.bk.android.time.entity.AddressEntity;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.AddressList;
import com.bk.android.time.entity.AddressListData;
import com.bk.android.time.model.DataModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressSelectViewModel extends DataModel {

    /**
     * Static, so the choice is shared by every instance of this model. Null means it has not yet
     * been read from the store, and getSelectedAddressId loads it on first use.
     */
    private static String selectedAddressId;

    /**
     * Name of the select request that may still be running. selectAddress sets it and
     * notifyRequestEnd clears it, so a non-null value means that request has not ended.
     */
    private String selectRequestId;
    private String listRequestId;
    private String editRequestId;

    private static KeyValueStore getPreferences() {
        return DBPreferencesProvider.getKeyValueStore();
    }

    public void editAddress(AddressInfo info) {
        AddressEditRequest addressEditRequest = new AddressEditRequest(info);
        // Stored so that notifyRequestResult can recognise the reply through isEditRequest.
        editRequestId = addressEditRequest.getRequestName();
        executeRequest(addressEditRequest);
    }

    @Override
    protected void notifyRequestStart(String requestName, int requestType) {
        // The base class is not told that a select request started, so it produces no start
        // handling for it.
        if (requestName.equals(selectRequestId)) {
            return;
        }
        super.notifyRequestStart(requestName, requestType);
    }

    @Override
    protected void notifyRequestResult(String requestName, Object dataObj, DataResult<?> result) {
        if (isEditRequest(requestName)) {
            AddressEntity data = (AddressEntity) dataObj;
            if (data != null && data.getData() != null) {
                // The edited address, in the form the server returned, becomes the selection.
                selectAddress(data.getData().getId());
            }
            // Runs after selectAddress has invalidated the same group key, so the list is fetched
            // fresh. The edit result is passed along with the request.
            sendRequest(new AddressListRequest(), (Serializable) dataObj,
                    "ADDRESS_DATA_GROUP_KEY");
        } else if (isListRequest(requestName)) {
            // Auto-selection happens only when nothing is stored yet. An existing choice is kept,
            // even one that is no longer in the list.
            if (TextUtils.isEmpty(getSelectedAddressId())) {
                AddressListData data = (AddressListData) dataObj;
                if (data != null && data.getData() != null) {
                    String defaultaddr = data.getData().getDefaultaddr();
                    ArrayList<AddressInfo> dataList = ((AddressList) data.getData()).getDataList();
                    boolean isEmpty = true;
                    if (dataList != null && !dataList.isEmpty()) {
                        isEmpty = false;
                    }
                    boolean selected = false;
                    if (!isEmpty) {
                        // An empty value or "0" means there is no default. For example, with
                        // default "7" and ids 3 and 7 in the list, 7 is selected. With default
                        // "9", which is not in the list, the first entry, 3, is selected.
                        if (!TextUtils.isEmpty(defaultaddr) && !"0".equals(defaultaddr)) {
                            for (AddressInfo address : dataList) {
                                if (defaultaddr.equals(address.getId())) {
                                    selected = true;
                                    selectAddress(defaultaddr);
                                    break;
                                }
                            }
                        }
                        if (!selected) {
                            selectAddress(dataList.get(0).getId());
                        }
                    }
                }
            }
        }
        // The base notification runs after any selection, so listeners already see the new id when
        // the result reaches them.
        super.notifyRequestResult(requestName, dataObj, result);
    }

    @Override
    protected void notifyRequestEnd(String requestName, int requestType) {
        // Clearing the id lets the next selectAddress skip removeRequest. The base end
        // notification is withheld, just as the start notification is.
        if (requestName.equals(selectRequestId)) {
            selectRequestId = null;
            return;
        }
        super.notifyRequestEnd(requestName, requestType);
    }

    public void loadAddressList() {
        AddressListRequest addressListRequest = new AddressListRequest();
        listRequestId = addressListRequest.getRequestName();
        executeRequest(addressListRequest);
    }

    public boolean isEditRequest(String requestName) {
        return requestName.equals(editRequestId);
    }

    public boolean isListRequest(String requestName) {
        return requestName.equals(listRequestId);
    }

    /**
     * Returns an empty string when nothing is stored, which notifyRequestResult treats as no
     * selection.
     */
    public String getSelectedAddressId() {
        if (selectedAddressId == null) {
            selectedAddressId = getPreferences().getString(
                    "TAG_SELECT_ADDRESS",
                    "TAG_ADDRESS_INFO_TYPE",
                    "");
        }
        return selectedAddressId;
    }

    /**
     * Updates memory and the store first, then drops cached address data, then sends the choice to
     * the server. Any select request that has not ended is removed before the new one is sent.
     */
    public void selectAddress(String address) {
        selectedAddressId = address;
        getPreferences().putString("TAG_SELECT_ADDRESS",
                address,
                "TAG_ADDRESS_INFO_TYPE");
        invalidateCache("ADDRESS_DATA_GROUP_KEY");

        AddressSelectRequest addressSelectRequest = new AddressSelectRequest(address);
        if (selectRequestId != null) {
            removeRequest(selectRequestId);
        }
        selectRequestId = addressSelectRequest.getRequestName();
        executeRequest(addressSelectRequest);

    }
}
