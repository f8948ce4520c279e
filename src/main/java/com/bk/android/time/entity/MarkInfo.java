/*
 * Gson-mapped mark with an id, icon and name read from keys prefixed m_. Only the name can be
 * replaced after parsing, through setName.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MarkInfo extends BaseDataEntity {

    private static final long serialVersionUID = -4677572848631774957L;
    @SerializedName("m_id")
    private String id;
    @SerializedName("m_icon")
    private String icon;
    @SerializedName("m_name")
    private String name;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
