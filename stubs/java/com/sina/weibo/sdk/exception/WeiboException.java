/*
 * Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
