/*
 * Share payload that adds a web page address to the base content for webpage messages.
 */
package com.bk.android.share;

public class WebpageShareContent extends ShareContent {

    private String webpageUrl;

    public WebpageShareContent(String webpageUrl, String title, String description, boolean isFriendsShare) {
        super(title, description, isFriendsShare);

        // The URL comes first in the argument list, ahead of the fields handed to the base class.
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

}
