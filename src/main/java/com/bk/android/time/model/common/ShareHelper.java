/*
 * Shares a ShareEntity through shareToWeixin, shareToWeixinFriends, shareToQQ, shareToQZone or
 * shareToWeibo, and records each hand-off with EventReporter.trackShare using codes 0 to 4 in that
 * order. Entities of type 16 go out as a local image file that must exist, otherwise a toast is
 * shown and false is returned; other types go out as a web link with title, summary and an image.
 * Every share except a non-16 Weixin one first runs resolveImageUrl to turn the first image URL
 * into a local path. setShareEntity looks up a QZone send activity for QZone image shares and the
 * availability check.
 */
package com.bk.android.time.model.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.ali.member.third.ui.R;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.thridparty.QQShareHelper;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.thridparty.WeiboShareHelper;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.weixin.WxAuthManager;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.tencent.tauth.IUiListener;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 分享助手类
 */
public class ShareHelper extends DataModel {
	private Context context;
	private WxAuthManager weixinHelper;
	ShareEntity shareEntity;
	private ActivityInfo qzoneActivity;

	/**
	 * Passed to the QQShareHelper calls, so their completions are reported through
	 * QQShareListener.
	 */
	IUiListener uiListener = new QQShareListener(this);

	public ShareHelper(Context context, ShareEntity shareEntity) {
		this.context = context;
		weixinHelper = WxAuthManager.getInstance(context);
		setShareEntity(shareEntity);
	}

	/**
	 * Loads the first image URL from the image cache and falls back to the launcher icon when the
	 * list is null or empty or the cache returns nothing.
	 */
	public static Bitmap loadThumbnail(Context context, ShareEntity entity) {
		Bitmap thumbmap = null;
		if (entity.imgUrls != null && entity.imgUrls.size() > 0) {
			thumbmap = TimeImageCache.getInstance().loadBitmap(entity.imgUrls.get(0));
		}
		if (thumbmap == null) {
			thumbmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		return thumbmap;
	}

	/**
	 * Scales and center-crops to 150 by 150 and encodes as JPEG at quality 70; a null bitmap gives
	 * null data.
	 */
	public static byte[] compressThumbnail(Bitmap thumbmap) {
		byte[] thumbData;
		if (thumbmap == null) {
			thumbData = null;
		} else {
			thumbmap = ThumbnailUtils.extractThumbnail(thumbmap, 150, 150);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
			thumbData = output.toByteArray();
		}
		return thumbData;
	}

	/**
	 * Rewrites imgUrls[0] in place. An http URL becomes its cache file when that file exists and
	 * stays as it is otherwise. A file URL loses its prefix, or the list is emptied if the file is
	 * missing. Resource and content URLs are rendered through loadThumbnail into the cache path,
	 * and the list is emptied if that file still does not exist. A resolved path has no scheme, so
	 * a second call leaves it unchanged, as it does any other scheme.
	 */
	public static void resolveImageUrl(Context context, ShareEntity shareEntity) {
		if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
			String imgUrl = shareEntity.imgUrls.get(0);
			Uri uri = Uri.parse(imgUrl);
			if (uri != null) {
				String scheme = uri.getScheme();
				if ("http".equals(scheme)) {
					String cacheKey = TimeImageCache.getInstance().getImageCacheKey(imgUrl);
					if (FileUtil.sdcardFileExists(cacheKey)) {
						shareEntity.imgUrls.set(0, cacheKey);
					}
				} else if ("file".equals(scheme)) {
					String fileFullName = imgUrl.substring("file://".length());
					if (!FileUtil.sdcardFileExists(fileFullName)) {
						shareEntity.imgUrls.clear();
					} else {
						shareEntity.imgUrls.set(0, fileFullName);
					}
				} else if ("android.resource".equals(scheme) || "content".equals(scheme)) {
					String tempImgFullName = TimeImageCache.getInstance().getImageCacheKey(imgUrl);
					if (!FileUtil.sdcardFileExists(tempImgFullName)) {
						// When the cache has no bitmap for this URL, loadThumbnail gives the
						// launcher icon, and that icon is what gets saved.
						Bitmap bitmap = loadThumbnail(context, shareEntity);
						BitmapUtil.saveBitmap(tempImgFullName, bitmap);
					}
					if (!FileUtil.sdcardFileExists(tempImgFullName)) {
						shareEntity.imgUrls.clear();
					} else {
						shareEntity.imgUrls.set(0, tempImgFullName);
					}
				}
			}
		}
	}

	public void setShareEntity(ShareEntity shareEntity) {
		this.shareEntity = shareEntity;
		// 判断是否安装qzone
		if (hasShareEntity()) {
			if (this.shareEntity.type == 16) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				String pkg = "com.qzone";
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setPackage(pkg);
				intent.setType("image/png");
				List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
				if (resInfo != null) {
					for (ResolveInfo info : resInfo) {
						if (pkg.equals(info.activityInfo.packageName)) {
							qzoneActivity = info.activityInfo;
							break;
						}
					}
				}
			}
		}
	}

	public boolean hasShareEntity() {
		return shareEntity != null;
	}

	/**
	 * Needs a non-null entity; returns false only for a type-16 entity with no QZone activity
	 * found.
	 */
	public boolean isShareAvailable() {
		boolean avaliable = true;
		if (shareEntity.type == 16) {
			if (qzoneActivity == null) {
				avaliable = false;
			}
		}
		return avaliable;
	}

	/**
	 * Returns true once the share is handed to WxAuthManager, not when the user finishes it. Type
	 * 16 sends the resolved image path; other types send a compressed thumbnail and the web URL.
	 * The last argument is true here and false in shareToWeixinFriends.
	 */
	public boolean shareToWeixin() {
		boolean shareSuccess = false;
		if (hasShareEntity()) {
			if (shareEntity.type == 16) {
				resolveImageUrl(getContext(), shareEntity);
				String imgPath = null;
				if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
					imgPath = shareEntity.imgUrls.get(0);
				}
				if (!FileUtil.sdcardFileExists(imgPath)) {
					ToastUtils
							.showShortToast(getContext(), getString2(com.bk.android.assistant.R.string.photo_share_fault));
					return shareSuccess;
				}
				weixinHelper.setBundle(shareEntity.type, shareEntity.id);
				weixinHelper.shareWebpage(shareEntity.title, shareEntity.summary, imgPath, true);
			} else {
				Bitmap thumbmap = ShareHelper.loadThumbnail(getContext(), shareEntity);
				byte[] thumbData = ShareHelper.compressThumbnail(thumbmap);
				weixinHelper.setBundle(shareEntity.type, shareEntity.id);
				weixinHelper.shareWebpageWithThumb(shareEntity.title, shareEntity.summary, thumbData, shareEntity.webUrl,
						true);
			}
			shareSuccess = true;
			EventReporter.trackShare(0, shareEntity.type);
		}
		return shareSuccess;
	}

	/**
	 * Same flow as shareToWeixin, but passes false as the last share argument and reports code 1.
	 */
	public boolean shareToWeixinFriends() {
		boolean shareSuccess = false;
		if (hasShareEntity()) {
			if (shareEntity.type == 16) {
				resolveImageUrl(getContext(), shareEntity);
				String imgPath = null;
				if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
					imgPath = shareEntity.imgUrls.get(0);
				}
				if (!FileUtil.sdcardFileExists(imgPath)) {
					ToastUtils
							.showShortToast(getContext(), getString2(com.bk.android.assistant.R.string.photo_share_fault));
					return shareSuccess;
				}
				weixinHelper.setBundle(shareEntity.type, shareEntity.id);
				weixinHelper.shareWebpage(shareEntity.title, shareEntity.summary, imgPath, false);
			} else {
				Bitmap thumbmap = ShareHelper.loadThumbnail(getContext(), shareEntity);
				byte[] thumbData = ShareHelper.compressThumbnail(thumbmap);
				weixinHelper.setBundle(shareEntity.type, shareEntity.id);
				weixinHelper.shareWebpageWithThumb(shareEntity.title, shareEntity.summary, thumbData, shareEntity.webUrl,
						false);
			}
			shareSuccess = true;
			EventReporter.trackShare(1, shareEntity.type);
		}
		return shareSuccess;
	}

	/**
	 * Resolves the image for both kinds of entity. Type 16 requires the file to exist, while a web
	 * share passes imgPath even when it is null. The context must be an Activity because it is
	 * cast for QQShareHelper.
	 */
	public boolean shareToQQ() {
		boolean shareSuccess = false;
		if (hasShareEntity()) {
			resolveImageUrl(getContext(), shareEntity);
			String imgPath = null;
			if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
				imgPath = shareEntity.imgUrls.get(0);
			}
			if (shareEntity.type == 16) {
				if (!FileUtil.sdcardFileExists(imgPath)) {
					ToastUtils
							.showShortToast(getContext(), getString2(com.bk.android.assistant.R.string.photo_share_fault));
					return shareSuccess;
				}
				QQShareHelper.getInstance(getContext()).shareImageToQQ((Activity) getContext(), imgPath, uiListener);
			} else {
				QQShareHelper.getInstance(getContext()).shareWebToQQ((Activity) getContext(), shareEntity.webUrl,
						shareEntity.title, imgPath, shareEntity.summary, uiListener);
			}
			shareSuccess = true;
			EventReporter.trackShare(2, shareEntity.type);
		}
		return shareSuccess;
	}

	public boolean shareToQZone() {
		boolean shareSuccess = false;
		if (hasShareEntity()) {
			resolveImageUrl(getContext(), shareEntity);

			if (shareEntity.type == 16) {
				// With no QZone activity found in setShareEntity, a type-16 share returns false
				// without a toast.
				if (qzoneActivity == null) {
					return shareSuccess;
				}
				String imgPath = null;
				if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
					imgPath = shareEntity.imgUrls.get(0);
				}
				if (!FileUtil.sdcardFileExists(imgPath)) {
					ToastUtils
							.showShortToast(getContext(), getString2(com.bk.android.assistant.R.string.photo_share_fault));
					return shareSuccess;
				}
				// Sends the image straight to the found QZone activity as a file URI with type
				// image/png, so uiListener gets no callback on this path.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setComponent(new ComponentName(qzoneActivity.packageName, qzoneActivity.name));
				i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
				i.setType("image/png");
				getContext().startActivity(i);
			} else {
				// Web shares pass the whole imgUrls list, which resolveImageUrl may have emptied
				// or rewritten to a local path.
				QQShareHelper.getInstance(getContext()).shareWebToQzone((Activity) getContext(), shareEntity.webUrl,
						shareEntity.title, shareEntity.imgUrls, shareEntity.summary, uiListener);
			}
			shareSuccess = true;
			EventReporter.trackShare(3, shareEntity.type);
		}
		return shareSuccess;
	}

	public boolean shareToWeibo() {
		boolean shareSuccess = false;
		if (hasShareEntity()) {
			resolveImageUrl(getContext(), shareEntity);
			String imgPath = null;
			if (shareEntity.imgUrls != null && shareEntity.imgUrls.size() > 0) {
				imgPath = shareEntity.imgUrls.get(0);
			}
			// Only type 16 requires the image file; other types reach Weibo with imgPath possibly
			// null.
			if (shareEntity.type == 16 && !FileUtil.sdcardFileExists(imgPath)) {
				ToastUtils.showShortToast(getContext(), getString2(com.bk.android.assistant.R.string.photo_share_fault));
				return shareSuccess;
			}
			WeiboShareHelper.getInstance(getContext()).sendTextAndImage(shareEntity.title, shareEntity.summary,
					shareEntity.webUrl, imgPath);
			shareSuccess = true;
			EventReporter.trackShare(4, shareEntity.type);
		}
		return shareSuccess;
	}

	/**
	 * Returns the constructor's context, which the share methods use for toasts, package lookups
	 * and starting activities.
	 */
	@Override
	public Context getContext() {
		return context;
	}
}
