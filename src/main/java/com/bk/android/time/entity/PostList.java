/*
 * Page of posts whose items come from BaseListEntity, plus the board's pinned posts, the board
 * details, whether the current user has already posted, and a total list count.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostList extends BaseListEntity<PostInfo> {

	@SerializedName("toplist")
	private ArrayList<PostInfo> topList;

	@SerializedName("already_posts")
	private boolean hadPost;
	@SerializedName("list_count")
	private int listCount;
	@SerializedName("binfo")
	private BoardInfo boardInfo;

	/**
	 * 取得置顶列表
	 * 
	 * @return 置顶列表
	 */
	public ArrayList<PostInfo> getTopList() {
		return topList;
	}

	public BoardInfo getBoardInfo() {
		return boardInfo;
	}

	public boolean isHadPost() {
		return hadPost;
	}

	public int getListCount() {
		return listCount;
	}

	private static final long serialVersionUID = 3127190799762553357L;
}
