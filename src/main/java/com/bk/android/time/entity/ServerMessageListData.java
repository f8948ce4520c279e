/*
 * Binds BaseEntity to ServerMessageList so the whole message-list response parses in one step.
 */
package com.bk.android.time.entity;

/**
 * 功能: 消息实体类
 */
public class ServerMessageListData extends BaseEntity<ServerMessageList> {

    private static final long serialVersionUID = -8132965235815568971L;

}
