/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) WXAppExtendObject (app data in a message).
 * No WeChat app exists here: written from this app's callers, with only the members they use.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
