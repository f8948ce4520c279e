/*
 * Gson-mapped habit category holding the bt_id and bt_name values, which it exposes read-only
 * through getId and getName.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class HabitType extends BaseDataEntity{
    private static final long serialVersionUID = -3929884719025133962L;
    @SerializedName("bt_id")
    private String id;
    @SerializedName("bt_name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
