/*
 * Holds one favorite entry; Gson fills whichever of the work, news, post or content objects the
 * response carries, and the others stay null.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏信息
 * 
 * 
 */
public class FavoritesInfo extends BaseDataEntity {
	private static final long serialVersionUID = -8520296318799491908L;

	@SerializedName("work")
	private WorkInfo workInfo;

	@SerializedName("news")
	private News news;

	@SerializedName("post")
	private PostInfo postInfo;

	/**
	 * The content key is parsed as a TaskInfo.
	 */
	@SerializedName("content")
	private TaskInfo taskInfo;

	/**
	 * @return the taskInfo
	 */
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	/**
	 * @return the news
	 */
	public News getNews() {
		return news;
	}

	/**
	 * 成果信息
	 */
	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

}
