/*
 * Response wrapper that fixes BaseEntity's payload type to PostList.
 */
package com.bk.android.time.entity;

/**
 * 帖子列表实体类
 */
public class PostListData extends BaseEntity<PostList>{

	private static final long serialVersionUID = 4730057403571970778L;

}
