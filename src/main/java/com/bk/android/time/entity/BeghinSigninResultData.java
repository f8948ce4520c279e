/*
 * Carries the single url value returned for this sign-in result, read through getUrl.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class BeghinSigninResultData extends BaseDataEntity {
    private static final long serialVersionUID = 7913283751661894248L;

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
