/*
 * One feed item that may carry a work, a post, a news item or a task. Each getter returns its
 * part, or null when the JSON lacks that key. The task is read from key content.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RecommendInfo extends BaseDataEntity {

	private static final long serialVersionUID = -2472882290073403256L;

	@SerializedName("work")
	private WorkInfo workInfo;

	@SerializedName("post")
	private PostInfo postInfo;

	@SerializedName("news")
	private News news;

	@SerializedName("content")
	private TaskInfo taskInfo;

	public WorkInfo getWorkInfo() {
		return workInfo;
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

	public News getNews() {
		return news;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

}
