/*
 * Holds one page of a server list as parsed by Gson from the offset, next, edge, list and
 * cur_offset keys, with the element type fixed by each subclass. The paging flags are stored as
 * ints where 1 means true, so hasNext and hasPre compare with 1 and their boolean setters write 1
 * or 0.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseListEntity<Data> extends BaseDataEntity {

    private static final long serialVersionUID = 5722884158764559532L;

    @SerializedName("offset")
    private int nextstartpos;
    @SerializedName("next")
    private int hasnext;

    @SerializedName("edge")
    private int edge;

    @SerializedName("list")
    private ArrayList<Data> dataList;

    @SerializedName("cur_offset")
    private int curOffset;

    /**
     * haspre and prestartpos have no SerializedName, so Gson matches them by their own field
     * names; otherwise only the setters fill them.
     */
    private int haspre;
    private int prestartpos;

    public void setCurOffset(int offset) {
        curOffset = offset;
    }

    public void setDataList(ArrayList<Data> list) {
        dataList = list;
    }

    public void setHasNext(boolean next) {
        hasnext = next ? 1 : 0;
    }

    public ArrayList<Data> getDataList() {
        return dataList;
    }

    public void setNextStartPos(int pos) {
        nextstartpos = pos;
    }

    public void setHasPre(boolean pre) {
        haspre = pre ? 1 : 0;
    }

    public int getCurOffset() {
        return curOffset;
    }

    public void setPreStartPos(int pos) {
        prestartpos = pos;
    }

    public boolean hasNext() {
        return hasnext == 1;
    }

    public int getNextStartPos() {
        return nextstartpos;
    }

    public boolean hasPre() {
        return haspre == 1;
    }

    public int getPreStartPos() {
        return prestartpos;
    }

    public int getEdge() {
        return edge;
    }

}
