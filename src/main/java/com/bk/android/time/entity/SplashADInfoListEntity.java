/*
 * Binds BaseEntity to SplashADInfoList for the splash-ad list response.
 */
package com.bk.android.time.entity;

public class SplashADInfoListEntity extends BaseEntity<SplashADInfoList> {
    private static final long serialVersionUID = -1007748036410589962L;
}
