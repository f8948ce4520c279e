/*
 * Gson-mapped magazine holding an id and a title, a map of media entries keyed by string, an
 * ordered page list and an array of font descriptions. Only the id, title and font list have
 * getters. medias and pages are filled by Gson, but this class never reads them.
 */
package com.bk.android.time.entity;

import com.bk.android.time.ui.widget.read.FontInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class Magazine extends BaseDataEntity {

    private static final long serialVersionUID = -5920322275196181260L;

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("medias")
    private HashMap<String, MixDataInfo.MediaData> medias;
    @SerializedName("pages")
    private ArrayList<MagazinePage> pages;
    @SerializedName("fontlist")
    private FontInfo[] fontlist;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public FontInfo[] getFontlist() {
        return fontlist;
    }
}
