/*
 * Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth): the answer to a sign-in, share
 * or user-info call. Written from this app's callers.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
