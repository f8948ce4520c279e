/*
 * App data share payload whose extra info falls back to the description when none is given.
 */
package com.bk.android.share;

import android.text.TextUtils;

public class AppDataShareContent extends ShareContent {

    private String extInfo;

    public AppDataShareContent(String title, String description, boolean isFriendsShare, String extInfo) {
        super(title, description, isFriendsShare);

        // Null and empty strings both count as missing.
        if (!TextUtils.isEmpty(extInfo)) {
            this.extInfo = extInfo;
        } else {
            this.extInfo = description;
        }
    }

    public String getExtInfo() {
        return extInfo;
    }
}
