/*
 * Response wrapper that types BaseEntity's payload as one PostCommentInfo.
 */
package com.bk.android.time.entity;

public class PostCommentData extends BaseEntity<PostCommentInfo> {
    private static final long serialVersionUID = -9140648233721171671L;
}
