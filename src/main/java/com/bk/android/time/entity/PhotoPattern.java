/*
 * One photo pattern read from JSON by the "pc_" keys, with a name and image URL that setters can
 * replace.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PhotoPattern extends BaseDataEntity {
    private static final long serialVersionUID = -5088838780573214273L;
    @SerializedName("pc_id")
    private String id;
    @SerializedName("pc_url")
    private String imgUrl;
    @SerializedName("pc_name")
    private String name;
    /**
     * Has no SerializedName; it starts as true and is changed only through setHadImg.
     */
    private boolean hadImg = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHadImg(boolean hadImg) {
        this.hadImg = hadImg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isHadImg() {
        return hadImg;
    }


}
