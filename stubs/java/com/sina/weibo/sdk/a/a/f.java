/*
 * Stand-in for the Weibo SDK's send-message request: a transaction, b the message (com.sina.weibo.sdk.a.a), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.a.a;

import com.sina.weibo.sdk.a.h;

public class f {
    public String a;
    public h b;
}
