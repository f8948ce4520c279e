/*
 * Stand-in for the Alibc SDK's AlibcPage (a page by URL) (com.alibaba.baichuan.android.trade.page).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public AlibcPage(String url) {
    }
}
