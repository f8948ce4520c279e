/*
 * Stand-in for the XG push SDK's XGPushRegisterResult (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
