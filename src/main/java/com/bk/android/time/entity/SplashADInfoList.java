/*
 * Binds BaseListEntity to SplashADInfo to hold a list of splash ads.
 */
package com.bk.android.time.entity;

public class SplashADInfoList extends BaseListEntity<SplashADInfo> {
    private static final long serialVersionUID = 4755573064808706129L;
}
