/*
 * Stand-in for the XG push SDK's XGPushShowedResult: a shown notification's custom content (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    public XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
