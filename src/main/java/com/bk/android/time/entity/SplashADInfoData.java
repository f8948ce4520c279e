/*
 * Binds BaseEntity to a single SplashADInfo for a one-ad response.
 */
package com.bk.android.time.entity;

public class SplashADInfoData extends BaseEntity<SplashADInfo> {

}
