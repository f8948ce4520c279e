/*
 * Summary of one record for photo views: its JSON body, month label, time, markup, and image and
 * video counts. These are read from the same br_ field names that RecordInfo uses.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RecordPhotoInfo extends BaseDataEntity {

    private static final long serialVersionUID = -6325596779721007785L;

    @SerializedName("br_data")
    private String data;

    @SerializedName("br_month")
    private String month;

    @SerializedName("br_time")
    private long time;

    @SerializedName("br_mix")
    private String mix;

    @SerializedName("br_image_c")
    private int imageSize;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("br_video_c")
    private int videoSize;

    public String getData() {
        return data;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonth() {
        return month;
    }

    public void setMix(String mix) {
        this.mix = mix;
    }

    public long getTime() {
        return time;
    }

    public String getMix() {
        return mix;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

}
