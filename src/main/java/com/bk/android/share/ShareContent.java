/*
 * Holds the title, description, target flag, image path and thumbnail data that WeChatShareHelper
 * copies into an outgoing message.
 */
package com.bk.android.share;

import android.graphics.Bitmap;

/**
 * 微信分享内容对象基类
 */
public class ShareContent {

    private String title;
    private String description;
    /**
     * The constructor always overwrites this initial value; WeChatShareHelper sends true to a chat
     * session and false to the timeline.
     */
    private boolean session = true; // true:会话，false:朋友圈

    private String imagePath;

    private Bitmap thumbnail;
    /**
     * Raw thumbnail bytes, copied into image and webpage messages only when not null.
     */
    private byte[] thumbData;

    public ShareContent(String title, String description, boolean isFriendsShare) {
        this.title = title;
        this.description = description;
        // The isFriendsShare argument becomes the session flag, so passing true targets a chat
        // session.
        this.session = isFriendsShare;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSession(boolean session) {
        this.session = session;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSession() {
        return session;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
