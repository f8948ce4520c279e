/*
 * A page of ServerMessageInfo items from BaseListEntity, plus an unread count read from the JSON
 * key unreadcount.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能: 消息
 */
public class ServerMessageList extends BaseListEntity<ServerMessageInfo> {
    private static final long serialVersionUID = -550694027705008665L;
    @SerializedName("unreadcount")
    private int unreadcount;

    public int getUnreadCount() {
        return unreadcount;
    }

}
