/*
 * Stand-in for the Alibc SDK's AlibcShopPage (a shop page) (com.alibaba.baichuan.android.trade.page).
 * Written from this app's callers, with only the members they use.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String shopId) {
    }
}
