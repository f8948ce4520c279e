/*
 * Stand-in for the Alibc SDK's AlibcTaokeParams (the app always passes null) (com.alibaba.baichuan.android.trade.model).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
}
