/*
 * Serializable description of one available update, built once through the constructor; only the
 * silent flag can change afterwards.
 */
package com.bk.android.update;

import java.io.Serializable;

/**
 * 更新信息
 */
public class UpdateInfo implements Serializable {
	/**
	 * Fixed value, so serialized instances still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 5986219580274128566L;
	// 是否强制更新
	private boolean mustUpdate;
	// 是否静默更新
	private boolean silenceUpdate;
	// 更新消息
	private String updateMessage;
	// 更新的版本号
	private String updateVersionName;
	// 当前app版本号
	private String currentVersionName;
	// 更新文件大小
	private long updateSize;
	// 更新URL
	private String updateURL;

	/**
	 * The argument order differs from the field order: updateSize comes before the URL, and the
	 * two version names come last.
	 */
	public UpdateInfo(boolean mustUpdate,boolean silenceUpdate, String updateMessage, long updateSize, String updateURL,String updateVersionName, String currentVersionName) {
		this.mustUpdate = mustUpdate;
		this.silenceUpdate = silenceUpdate;
		this.updateMessage = updateMessage;
		this.updateSize = updateSize;
		this.updateURL = updateURL;
		this.updateVersionName = updateVersionName;
		this.currentVersionName = currentVersionName;
	}

	public void setSilenceUpdate(boolean silenceUpdate) {
		this.silenceUpdate = silenceUpdate;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	/**
	 * The downloader uses this as the expected total for its first progress report, before
	 * Content-Length is read.
	 */
	public long getUpdateSize() {
		return updateSize;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public String getUpdateVersionName() {
		return updateVersionName;
	}

	public boolean isSilenceUpdate() {
		return silenceUpdate;
	}

}
