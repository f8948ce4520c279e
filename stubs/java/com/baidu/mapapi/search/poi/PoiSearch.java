/*
 * Stand-in for the Baidu map SDK's PoiSearch; no search is ever made (com.baidu.mapapi.search.poi).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
    }
}
