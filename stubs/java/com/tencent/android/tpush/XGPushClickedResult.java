/*
 * Stand-in for the XG push SDK's XGPushClickedResult: a clicked notification's custom content (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
