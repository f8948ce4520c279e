/*
 * Stand-in for the Alibc SDK's AlibcDetailPage (an item page) (com.alibaba.baichuan.android.trade.page).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public AlibcDetailPage(String itemId) {
    }
}
