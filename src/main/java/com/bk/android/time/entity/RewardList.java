/*
 * A page of RewardInfo entries, with the total from the count field, exposed by getCount.
 */
package com.bk.android.time.entity;

import com.bk.android.time.ui.activiy.RewardInfo;
import com.google.gson.annotations.SerializedName;

public class RewardList extends BaseListEntity<RewardInfo> {

    private static final long serialVersionUID = -5466737359088441800L;

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }

}
