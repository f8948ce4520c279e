/*
 * A task record parsed by Gson, holding identity, category, counters, flags, a style code, a step
 * list and download data. The favorite and praise flags are ints where 1 means yes, and their
 * setters write 1 or 2. The screen flag is the exception: isScreen() is true only for 2. Some
 * setters return this so they can be chained, while others return void. Several JSON fields, such
 * as ctime, sex, vcode and times, have no accessors here.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 功能：宝典和创意实体类
 *
 */
public class TaskInfo extends BaseDataEntity {

    /**
     * Codes for the style field. getStyle() returns the raw int, and callers compare it with these
     * constants.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_CLICK_READ = 2;
    public static final int STYLE_ANIM_CENTER = 3;
    public static final int STYLE_NOT_ANIM_CENTER = 4;
    public static final int STYLE_DRAWING = 5;
    public static final int STYLE_PROGRESS_AUDIO = 6;
    public static final int STYLE_VIDEO = 7;
    public static final int STYLE_GAME = 8;
    public static final int STYLE_YOUKU = 9;
    private static final long serialVersionUID = -5641652812555841019L;

    @SerializedName("tid")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("content")
    private String desc;

    @SerializedName("iconurl")
    private String iconUrl;

    @SerializedName("cid")
    private String categoryId;

    @SerializedName("cname")
    private String categoryName;

    @SerializedName("cicon")
    private String categoryIconUrl;

    @SerializedName("commentcount")
    private int commentValue;

    @SerializedName("hotvalue")
    private int hotValue;

    /**
     * Read by isScreen(), which is true only when this holds 2.
     */
    @SerializedName("screen")
    private int screen;

    @SerializedName("praisevalue")
    private int praiseValue;

    @SerializedName("collectvalue")
    private int favoritesValue;

    @SerializedName("createtime")
    private long createTime;

    @SerializedName("updatetime")
    private long updateTime;

    @SerializedName("collect")
    private int isFavorites;

    @SerializedName("praise")
    private int isPraise;

    @SerializedName("list")
    private ArrayList<StepInfo> stepInfos;

    /**
     * The initializer gives STYLE_DEFAULT to objects built with new. A style key in the JSON
     * replaces it, and setStyle() does not check the range.
     */
    @SerializedName("style")
    private int style = 1;

    @SerializedName("ctime")
    private long ctime;

    @SerializedName("sex")
    private byte sex;

    @SerializedName("downurl")
    private String downurl;

    @SerializedName("vcode")
    private String vcode;

    @SerializedName("vname")
    private String vname;

    @SerializedName("ages")
    private String age;

    @SerializedName("times")
    private long times;

    @SerializedName("order")
    private int order;

    @SerializedName("isjoin")
    private int isJoin;

    /**
     * Returns this so calls can be chained, for example new TaskInfo().setId(id).setName(name).
     */
    public TaskInfo setId(String id) {
        this.id = id;
        return this;
    }

    public TaskInfo setStepInfos(ArrayList<StepInfo> stepInfos) {
        this.stepInfos = stepInfos;
        return this;
    }

    /**
     * Writes 1 for true and 2 for false, so isFavorites() returns the value set here.
     */
    public TaskInfo setIsFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites ? 1 : 2;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setPraiseValue(int praiseValue) {
        this.praiseValue = praiseValue;
    }

    public TaskInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setFavoritesValue(int favoritesValue) {
        this.favoritesValue = favoritesValue;
    }

    /**
     * Uses the same 1/2 encoding as setIsFavorites() but returns void, so it cannot take part in a
     * chain.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise ? 1 : 2;
    }

    /**
     * Returns the list itself, so edits by a caller change this task; it is null when the JSON has
     * no list key.
     */
    public ArrayList<StepInfo> getStepInfos() {
        return stepInfos;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Stores the raw value; pass 2 to make isScreen() return true.
     */
    public void setScreen(int screen) {
        this.screen = screen;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public int getCommentValue() {
        return commentValue;
    }

    public int getHotValue() {
        return hotValue;
    }

    /**
     * Multiplies by 1000 in long arithmetic. updateTime has no matching getter.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    /**
     * True only for 1, so 2 and a missing key's 0 both read as false.
     */
    public boolean isFavorites() {
        return isFavorites == 1;
    }

    public boolean isPraise() {
        return isPraise == 1;
    }

    public int getPraiseValue() {
        return praiseValue;
    }

    public int getFavoritesValue() {
        return favoritesValue;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Unlike the favorite and praise flags, this needs 2 to be true; both 1 and 0 read as false.
     */
    public boolean isScreen() {
        return screen == 2;
    }

    public String getDownurl() {
        return downurl;
    }
}
