/*
 * Gson-mapped milestone type with an id, style, icon and name. The STYLE_ constants list the named
 * style values, and equality and hashing go by id alone.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MilepostType extends BaseDataEntity {

    public static final int STYLE_NORMAL = 1;

    public static final int STYLE_FAVORITES = 2;

    public static final int STYLE_WEEK = 3;

    public static final int STYLE_MONTH = 4;

    private static final long serialVersionUID = -3594631187394434716L;

    @SerializedName("mt_id")
    private String id;

    @SerializedName("mt_style")
    private int style;

    @SerializedName("mt_icon")
    private String icon;

    @SerializedName("mt_name")
    private String name;

    public String getId() {
        return id;
    }

    /**
     * Two MilepostType objects are equal when their ids match, whatever their style, icon or name.
     * Any other object is compared through the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MilepostType)
        {
            MilepostType milepostType = (MilepostType) o;
            return id.equals(milepostType.getId());
        }

        return super.equals(o);
    }

    /**
     * Hashes by id alone so that it agrees with equals, and returns 0 for a null id.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
    
}
