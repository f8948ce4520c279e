package com.bk.android.time.share;

import com.bk.android.time.thridparty.ShareEntity;

import java.util.ArrayList;

/**
 * What the share dialog shares: the id and type reported with it, the texts, the link and the
 * images (the first one is the thumbnail).
 */
public class ShareInfo {
	public String shareId;
	public int shareType;
	public String title;
	public String summary;
	public String url;
	public ArrayList<String> imageUrls;

	/**
	 * The share link of a post.
	 */
	public static String buildLink(String postId) {
		return ShareEntity.buildPostUrl(postId);
	}
}
