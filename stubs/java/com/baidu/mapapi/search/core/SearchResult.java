/*
 * Stand-in for the Baidu map SDK's SearchResult (the outcome of a map search) (com.baidu.mapapi.search.core).
 * Written from this app's callers, with only the members they use.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
