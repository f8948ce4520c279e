/*
 * A topic with an id, a name, a string type and a list of BoardInfo, all filled by Gson. It has
 * setters for the id and name.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicInfo extends BaseDataEntity {

    /**
     * Compare this with getType() using equals(), because both are strings.
     */
    public final static String TYPE_HABIT = "2";

    private static final long serialVersionUID = -7986588935073649713L;

    @SerializedName("bt_id")
    private String id;

    @SerializedName("bt_name")
    private String name;

    @SerializedName("bt_type")
    private String type;

    @SerializedName("list")
    private ArrayList<BoardInfo> boardInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getType() {
        return type;
    }

    /**
     * Returns the list reference itself, or null when the list key is absent.
     */
    public ArrayList<BoardInfo> getBoardInfoList() {
        return boardInfoList;
    }
}
