/*
 * Wraps BeghinSigninResultData as the payload type of the generic BaseEntity response.
 */
package com.bk.android.time.entity;

public class BeghinSigninResultEntity extends
        BaseEntity<BeghinSigninResultData> {
    private static final long serialVersionUID = -6862055412564836913L;
}
