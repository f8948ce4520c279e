/*
 * Response wrapper whose payload is a PostDetail.
 */
package com.bk.android.time.entity;

public class PostDetailData extends BaseEntity<PostDetail> {
    private static final long serialVersionUID = -8937876972797035493L;
}
