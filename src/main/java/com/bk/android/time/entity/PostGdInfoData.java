/*
 * Response wrapper that types BaseEntity's payload as one PostGdInfo.
 */
package com.bk.android.time.entity;

public class PostGdInfoData extends BaseEntity<PostGdInfo> {

}
