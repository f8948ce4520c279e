/*
 * Holds one recommended app as parsed from the app list JSON: name, icon, package, download url,
 * size, score and its AppTaskInfo tasks, plus download progress fields. AppInfoListRequest reads
 * the package name to classify each app, may set its download state and store it through
 * AppDownloadDao, and rewrites its tasks before the list is returned.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.util.CachePaths;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppInfo extends BaseDataEntity {
	private static final long serialVersionUID = -5788661689739247689L;
	@SerializedName("a_name")
	private String name;
	@SerializedName("a_icon")
	private String icon;
	@SerializedName("a_version")
	private int version;
	@SerializedName("a_size")
	private long size;
	@SerializedName("a_url")
	private String url;
	@SerializedName("a_package_name")
	private String packageName;
	@SerializedName("a_desc")
	private String desc;
	@SerializedName("a_total_score")
	private int totalScore;
	@SerializedName("a_task_size")
	private int taskSize;
	@SerializedName("task_finish_size")
	private int taskFinishSize;
	@SerializedName("tasks")
	private ArrayList<AppTaskInfo> tasks;

	/**
	 * These three fields carry no SerializedName, so Gson maps them by field name; they are filled
	 * through the setters here.
	 */
	private long currentSize;
	private int downloadState;
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setTaskFinishSize(int taskFinishSize) {
		this.taskFinishSize = taskFinishSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public String getUrl() {
		return url;
	}

	public void setDownloadState(int state) {
		downloadState = state;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public long getSize() {
		return size;
	}

	public int getTaskFinishSize() {
		return taskFinishSize;
	}

	public ArrayList<AppTaskInfo> getTasks() {
		return tasks;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	/**
	 * The file name is the package name's hashCode, e.g. package "a" gives the download directory
	 * plus "97.apk"; a negative hash yields a leading minus sign, and a null package name throws.
	 */
	public String getApkFilePath() {
		return CachePaths.getDownloadAppDir() + getPackageName().hashCode()
				+ ".apk";
	}

	public int getDownloadState() {
		return downloadState;
	}
}
