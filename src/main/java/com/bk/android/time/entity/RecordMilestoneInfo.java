/*
 * Describes one milestone: an id, a cover image, a name and a first flag, plus a local cover
 * resource for the built-in entries. The first flag is stored as 1 or 2, matching the th_first
 * field. The boolean constructors and setFirst encode it, and isFirst decodes it. The static
 * constants pair the built-in milestone names with their ids.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 里程碑Info
 */
public class RecordMilestoneInfo extends BaseDataEntity {
    private static final long serialVersionUID = -6362596032829186154L;

    /**
     * Defaults to "1" when an object is built by the no-argument constructor and th_id is not
     * supplied.
     */
    @SerializedName("th_id")
    private String id = "1";

    @SerializedName("th_cover")
    private String cover;

    @SerializedName("th_name")
    private String name;

    @SerializedName("th_first")
    private int first;

    /**
     * Local resource id, not mapped by SerializedName. The three-argument constructor leaves it 0.
     */
    private int coverRes;

    public RecordMilestoneInfo() {
    }

    public RecordMilestoneInfo(String id, String name, int coverRes, boolean first) {
        super();
        this.id = id;
        this.name = name;
        this.coverRes = coverRes;
        // true becomes 1 and false becomes 2. isFirst treats both 2 and the unset 0 as not first.
        this.first = first ? 1 : 2;
    }

    public RecordMilestoneInfo(String id, String name, boolean first) {
        this(id, name, 0, first);
    }

    public int getCoverRes() {
        return coverRes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirst(boolean first) {
        this.first = first ? 1 : 2;
    }

    public String getId() {
        return id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isFirst() {
        return first == 1;
    }

    public int getFirst() {
        return first;
    }

    /** 出生了 */
    public static final String NAME_FIRST_BIRTH = "出生了";

    /** 出生了 -ID */
    public static final String ID_FIRST_BIRTH = "23";

    /** 抬头了 */
    public static final String NAME_FIRST_RISE = "抬头";

    /** 抬头了 -ID */
    public static final String ID_FIRST_RISE = "4";

    /** 数数了 */
    public static final String NAME_FIRST_RECKON = "数数";

    /** 数数了 -ID */
    public static final String ID_FIRST_RECKON = "21";

    /** 坐了 */
    public static final String NAME_FIRST_SIT = "坐";

    /** 坐了 -ID */
    public static final String ID_FIRST_SIT = "9";

    /** 长牙了 */
    public static final String NAME_FIRST_FANG = "长牙";

    /** 长牙了 -ID */
    public static final String ID_FIRST_FANG = "14";

    /** 满月了 */
    public static final String NAME_FIRST_FULLMOON = "满月了";

    /** 满月了 -ID */
    public static final String ID_FIRST_FULLMOON = "12";

    /** 百天了 */
    public static final String NAME_FIRST_HUNDRED = "百天了";

    /** 百天了 -ID */
    public static final String ID_FIRST_HUNDRED = "13";

    /** 生日了 */
    public static final String NAME_FIRST_BIRTHDAY = "生日";

    /** 生日了 -ID */
    public static final String ID_FIRST_BIRTHDAY = "19";

}
