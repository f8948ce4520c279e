/*
 * Stand-in for the Alibc SDK's AlibcBasePage (a Taobao page to open) (com.alibaba.baichuan.android.trade.page).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
