/*
 * A page of RecordPhotoInfo items for the photo home view. It also carries a separate lastlist of
 * items and total image and video counts, read from the image_count and video_count fields. All
 * three extra fields have getters only, so they come from deserialization.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordPhotoHomeList extends BaseListEntity<RecordPhotoInfo> {

    private static final long serialVersionUID = 4681254827306641420L;

    @SerializedName("lastlist")
    private ArrayList<RecordPhotoInfo> lastlist;

    @SerializedName("image_count")
    private int imageSize;
    @SerializedName("video_count")
    private int videoSize;

    /**
     * @return the imageSize
     */
    public int getImageSize() {
        return imageSize;
    }

    /**
     * @return the videoSize
     */
    public int getVideoSize() {
        return videoSize;
    }

    public ArrayList<RecordPhotoInfo> getLastlist() {
        return lastlist;
    }

}
