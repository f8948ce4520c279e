/*
 * Saves a shipping address by posting its fields to "shipaddress", then turns the plain SimpleData
 * reply into an AddressEntity, the shape that AddressListRequest.onResult merges into its list.
 * The constructor copies every field from the AddressInfo and replaces nulls with empty strings,
 * so no parameter is sent as null; an address without an id is sent with an empty said.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.AddressEntity;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class AddressEditRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1775437045111104570L;
    private String mName;
    private String mPhone;
    private String mProvince;
    private String mCity;
    private String mCounty;
    private String mCode;
    private String mAddress;
    private String mId;
    private String mQq;

    public AddressEditRequest(AddressInfo addressInfo) {
        mName = addressInfo.getName();
        mPhone = addressInfo.getPhone();
        mAddress = addressInfo.getAddress();
        mProvince = addressInfo.getProvince();
        mCity = addressInfo.getCity();
        mCounty = addressInfo.getCounty();
        mCode = addressInfo.getCode();
        mQq = addressInfo.getQq();
        mId = addressInfo.getId();
        if (mName == null) {
            mName = "";
        }
        if (mPhone == null) {
            mPhone = "";
        }
        if (mCode == null) {
            mCode = "";
        }
        if (mAddress == null) {
            mAddress = "";
        }
        if (mProvince == null) {
            mProvince = "";
        }
        if (mCity == null) {
            mCity = "";
        }
        if (mCounty == null) {
            mCounty = "";
        }
        if (mQq == null) {
            mQq = "";
        }
        if (mId == null) {
            mId = "";
        }
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("said", mId, "name", mName, "phone",
                mPhone, "address", mAddress, "province", mProvince,
                "city", mCity, "county", mCounty, "code", mCode,
                "qq", mQq);
        RequestData requestData = new RequestData("POST", params, "shipaddress");
        SimpleData simpleData = sendRequest(requestData, SimpleData.class);
        // An entity is returned on every path, never null, so callers read the outcome from its
        // result code.
        AddressEntity addressEntity = new AddressEntity();
        if (simpleData != null && simpleData.isSuccess()) {
            // On success the entity is marked with result code "200" and given an AddressInfo
            // rebuilt from the fields sent.
            addressEntity.setResultCode("200");
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setAddress(mAddress);
            addressInfo.setProvince(mProvince);
            addressInfo.setCity(mCity);
            addressInfo.setCounty(mCounty);
            addressInfo.setCode(mCode);
            // Non-empty reply data is taken as the address id, which gives a new address its id;
            // otherwise the id sent is kept. E.g. mId "" with data "17" gives "17"; mId "5" with
            // empty data gives "5".
            String id = !TextUtils.isEmpty(simpleData.getData()) ? simpleData.getData() : mId;
            addressInfo.setId(id);
            addressInfo.setName(mName);
            addressInfo.setPhone(mPhone);
            addressInfo.setQq(mQq);
            addressEntity.setData(addressInfo);
        } else {
            // A failed reply keeps its own result code and a null reply is recorded as "0";
            // neither sets any data.
            if (simpleData != null) {
                addressEntity.setResultCode(simpleData.getResultCode());
            } else {
                addressEntity.setResultCode("0");
            }
        }
        return addressEntity;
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
        return buildKey(this, mId, mName, mPhone, mAddress, mProvince, mCity, mCounty, mCode, mQq);
    }

}
