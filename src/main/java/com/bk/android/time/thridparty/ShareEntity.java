/*
 * Serializable holder for one share's id, link, text, images and target flags, plus static helpers
 * that classify a record and build share links. Each build*Url method turns a null id into an
 * empty string and appends it to a fixed path and query key. It then passes the result to
 * resolveWebUrl, which leaves turning the path into a full link to UrlProvider's getShareUrl.
 */
package com.bk.android.time.thridparty;

import android.text.TextUtils;

import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.RecordInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareEntity implements Serializable{
	private static final long serialVersionUID = 4603517023248733979L;
	public String id;
	public String webUrl;
	public String title;
	public String summary;
	/**
	 * Holds one of the TYPE_ constants declared below; the numbering skips 19.
	 */
	public int type;
	public ArrayList<String> imgUrls;
	public Integer childType;
	//是否需要转发qzone
	public boolean isNeedQzone = false;
	//是否需要转发朋友圈
	public boolean isNeedFriend = false;
	//是否需要转发微博
	public boolean isNeedWeibo = false;
	
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_CONTENT = 2;
	public static final int TYPE_APP = 3;
	public static final int TYPE_WORK_ACHIEVEMENT = 4;
	public static final int TYPE_RANKING = 5;
	public static final int TYPE_WORK = 6;
	public static final int TYPE_RECORD = 7;
	public static final int TYPE_INVITE_FRIEND = 8;
	public static final int TYPE_POST = 9;
	public static final int TYPE_TOPIC = 10;
	public static final int TYPE_GOODS = 11;
	public static final int TYPE_FAMILY_INVITE = 12; // 邀请亲人
	public static final int TYPE_BOARD_RECORD = 13;
	public static final int TYPE_BABY_INVITE_CODE = 14;
	public static final int TYPE_BABY_RECORD = 15;
	public static final int TYPE_IMG = 16;// 图片 
	public static final int TYPE_MAGAZINE = 17;// 期刊 
	public static final int TYPE_BABY_INVITE_CODE_OPEN_WX_APP = 18;//开启微信APP
	public static final int TYPE_USER_HOME = 20;//用户主页
	public static final int TYPE_ACTIVITY_AD = 21;// 活动广告
	/**
	 * A record with neither a th id nor a th name is TYPE_APP when its album size is above zero
	 * and TYPE_CONTENT otherwise; either value being set gives TYPE_NEWS. Example: both empty and
	 * album size 3 returns TYPE_APP (3); the same record with album size 0 returns TYPE_CONTENT
	 * (2).
	 */
	public static int resolveShareType(RecordInfo record) {
		if (TextUtils.isEmpty(record.getThId())
				&& TextUtils.isEmpty(record.getThName())) {
			if (record.getAlbumSize() > 0)
				return TYPE_APP;
			return TYPE_CONTENT;
		}
		return TYPE_NEWS;
	}
	public static String buildAlbumUrl(String albumId){
		// A null albumId yields the path "albums?id=" with no value, not the text "null"; the
		// other builders treat a null id the same way.
		return resolveWebUrl("albums?id=" + (albumId == null ? "" : albumId));
	}
	//用户主页
	public static String buildPersonalPageUrl(String uid){
		return resolveWebUrl("personalpage?uid=" + (uid == null ? "" : uid));
	}
	//帖子
	public static String buildPostUrl(String postId){
		return resolveWebUrl("post?id=" + (postId == null ? "" : postId));
	}
	public static String buildBannerPostUrl(String bannerPostId){
		return resolveWebUrl("bannerpost?p_id=" + (bannerPostId == null ? "" : bannerPostId));
	}
	public static String buildBannerUrl(String bandId){
		return resolveWebUrl("banner?bid=" + (bandId == null ? "" : bandId));
	}
	//活动广告
	public static String buildActivityAdUrl(String activityAdId){
		return resolveWebUrl("activityad?adid=" + (activityAdId == null ? "" : activityAdId));
	}
	public static String buildBabyRecordUrl(String recordId) {
		return resolveWebUrl("bbrecord?br_id=" + (recordId == null ? "" : recordId));
	}
	/**
	 * Every builder goes through here, so the host and prefix of all share links are decided by
	 * UrlProvider alone.
	 */
	private static String resolveWebUrl(String path){
		UrlProvider urlProvider = UrlProvider.getInstance();
		return urlProvider.getShareUrl(path);
	}

}
