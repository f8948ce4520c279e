/*
 * Gson-mapped page record holding id (read from aid), number, height and width. All four are
 * strings, and the class declares no accessors.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MagazinePage extends BaseDataEntity {

    private static final long serialVersionUID = 8670506053297698981L;
    @SerializedName("aid")
    private String id;
    @SerializedName("no")
    private String no;
    @SerializedName("height")
    private String height;
    @SerializedName("width")
    private String width;
}
