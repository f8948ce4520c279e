/*
 * A product linked to a post, read from JSON by the "gd_"/"gb_"/"g_" keys. Only some fields have
 * getters, and the price is scaled when read.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * With no serialVersionUID declared, Java serialization computes one from the class shape, so
 * adding or removing fields changes it.
 */
@SuppressWarnings("serial")
public class PostGdInfo extends BaseDataEntity {

    @SerializedName("gd_id")
    private String gdId;
    @SerializedName("gb_name")
    private String gbName;
    @SerializedName("gd_icon")
    private String gdIcon;
    @SerializedName("gd_count")
    private int gdCount;
    @SerializedName("gd_url")
    private String gdUrl;
    @SerializedName("gd_propertys")
    private String gdPropertys;
    /**
     * A float read through getGdPrice, which divides by 100; gdPriceorg beside it is an int with
     * no getter.
     */
    @SerializedName("gd_price")
    private float gdPrice;
    @SerializedName("gd_priceorg")
    private int gdPriceorg;
    @SerializedName("gb_test")
    private int gbTest;
    @SerializedName("gd_isshow")
    private int gdIsshow;
    @SerializedName("g_type")
    private int gType;
    @SerializedName("gc_id")
    private int gcId;
    @SerializedName("g_external_id")
    private String gExternalId;
    @SerializedName("gb_from")
    private int gbFrom;
    @SerializedName("gd_malltype")
    private int gdMalltype;

    public String getGdId() {
        return gdId;
    }

    public String getGbName() {
        return gbName;
    }

    public String getGdIcon() {
        return gdIcon;
    }

    /**
     * Divides by 100 and rounds half-up to two decimals, so raw 4990 gives 49.9. A missing key
     * leaves 0, which gives 0.0.
     */
    public float getGdPrice() {
        return new BigDecimal(gdPrice / 100F).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public int getGType() {
        return gType;
    }

    public String getGdUrl() {
        return gdUrl;
    }

    public String getGExternalId() {
        return gExternalId;
    }
}
