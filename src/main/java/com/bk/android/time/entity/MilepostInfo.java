/*
 * Gson-mapped milestone holding server fields prefixed bm_, a type id, a board id and flags read
 * as ints. It also keeps a list of users who joined, each with an icon. netId holds the server id
 * from bm_id, while the plain int id has no key annotation. The class declares no accessors, and
 * Gson fills its fields by reflection.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MilepostInfo extends BaseDataEntity {

    private static final int ADD_STATUS_YES = 1;

    private static final long serialVersionUID = 3368516980829568378L;

    @SerializedName("bm_id")
    private String netId;

    private int id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("bm_updatetime")
    private long updatetime;

    @SerializedName("bm_name")
    private String name;

    @SerializedName("bm_desc")
    private String desc;

    @SerializedName("bm_icon")
    private String icon;

    @SerializedName("bm_as")
    private String as;

    @SerializedName("mt_id")
    private String typeId;

    @SerializedName("bb_id")
    private String boardId;

    @SerializedName("bm_isshow")
    private int isNetDelete;

    @SerializedName("isadd")
    private int isAdd;

    @SerializedName("joiner")
    private ArrayList<JoinUserInfo> joinUserInfos;

    @SerializedName("joinvalue")
    private int joinValue;

    /**
     * One participant, holding a uid and an icon value. It is Serializable by itself, with its own
     * serialVersionUID.
     */
    public static class JoinUserInfo implements Serializable{
        private static final long serialVersionUID = -1903256840460576182L;
        @SerializedName("uid")
        private String uid;
        @SerializedName("uicon")
        private String userIcon;
    }
}
