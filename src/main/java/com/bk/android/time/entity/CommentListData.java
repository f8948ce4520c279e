/*
 * Response wrapper whose payload is a CommentList page of comments.
 */
package com.bk.android.time.entity;

public class CommentListData extends BaseEntity<CommentList> {
    private static final long serialVersionUID = -1637145896398728663L;

}
