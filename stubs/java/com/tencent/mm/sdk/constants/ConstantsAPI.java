/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk) ConstantsAPI (request and response types).
 * No WeChat app exists here: written from this app's callers, with only the members they use.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    int COMMAND_PAY_BY_WX = 5;
}
