/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken, the stored form of the access token a_2 (com.sina.weibo.sdk.auth), under the obfuscated name the app uses.
 * Written from this app's callers, with only the members they use.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken extends a_2 {
}
