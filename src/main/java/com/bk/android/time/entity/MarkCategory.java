/*
 * Gson-mapped group of marks with an id and a name read from ty_ keys, a list of MarkInfo entries
 * and a display style. STYLE_NORMAL, STYLE_CATEGORY and STYLE_AGE are the named style values.
 * getStyle returns the raw int unchecked.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MarkCategory extends BaseDataEntity {
    public static final int STYLE_NORMAL = 1;

    public static final int STYLE_CATEGORY = 2;

    public static final int STYLE_AGE = 3;
    private static final long serialVersionUID = 6401936312742245069L;
    @SerializedName("ty_id")
    private String id;
    @SerializedName("ty_name")
    private String name;
    @SerializedName("marks")
    private ArrayList<MarkInfo> marks;
    @SerializedName("ty_style")
    private int style;

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MarkInfo> getMarks() {
        return marks;
    }
}
