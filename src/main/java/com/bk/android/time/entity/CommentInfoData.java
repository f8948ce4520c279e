/*
 * Response wrapper whose payload is a single CommentInfo.
 */
package com.bk.android.time.entity;

public class CommentInfoData extends BaseEntity<CommentInfo> {
    private static final long serialVersionUID = -1637145896398728663L;
}
