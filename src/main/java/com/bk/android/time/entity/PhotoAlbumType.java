/*
 * One album category read from JSON, mapping "pat_id" to the id and "pat_title" to the name, both
 * read-only.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PhotoAlbumType extends BaseDataEntity {
    private static final long serialVersionUID = 6108539870533679709L;
    @SerializedName("pat_id")
    private String id;
    @SerializedName("pat_title")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
