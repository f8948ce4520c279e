/*
 * Stand-in for the XG push SDK's XGPro (keeping the push service alive); nothing to do here (com.tencent.android.tpush).
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {
    public static void enableXGPro(Context context, boolean enable) {
    }
}
