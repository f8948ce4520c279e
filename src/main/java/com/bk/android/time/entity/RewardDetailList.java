/*
 * A page of reward details, plus a total count read from the count field.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RewardDetailList extends BaseListEntity<RewardDetail> {

    @SerializedName("count")
    private int count;

}
