/*
 * Response wrapper whose payload, the nested PhotoAlbumFrameDataInfo, carries the version number
 * and URL that Gson maps from the "version" and "url" keys.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PhotoAlbumFrameData extends
		BaseEntity<PhotoAlbumFrameData.PhotoAlbumFrameDataInfo> {
	private static final long serialVersionUID = 7077067339601957521L;

	/**
	 * Plain holder with read-only access; values come only from Gson deserialization.
	 */
	public static class PhotoAlbumFrameDataInfo extends BaseDataEntity {
		private static final long serialVersionUID = -5600894855022131119L;

		@SerializedName("version")
		private int version;

		@SerializedName("url")
		private String url;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}

}
