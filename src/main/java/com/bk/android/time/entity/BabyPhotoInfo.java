package com.bk.android.time.entity;

import java.io.Serializable;

/**
 * 宝宝的一张照片：所属记录的日期、本地路径（可为空）与网络地址（可为空）。
 */
public class BabyPhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long time;
	private String localPath;
	private String url;

	public BabyPhotoInfo(long time, String localPath, String url) {
		this.time = time;
		this.localPath = localPath;
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getUrl() {
		return url;
	}
}
