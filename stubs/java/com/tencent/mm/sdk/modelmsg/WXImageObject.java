/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) WXImageObject.
 * No WeChat app exists here: written from this app's callers, with only the members they use.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
