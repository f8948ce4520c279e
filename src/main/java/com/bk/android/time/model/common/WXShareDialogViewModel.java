/*
 * Dialog view model with one bound command per share target: two WeChat commands, QQ, QZone, Weibo
 * and cancel. The WeChat commands turn the first share image, or the app icon, into a 150x150 JPEG
 * thumbnail for WxAuthManager. QQ and QZone first run prepareShareImage, which swaps a local first
 * image for a cached file path, then share through QQShareHelper with qqShareListener. With a
 * non-null shareInfo, every share command reports a statistics code, calls the optional
 * onCompleteListener with a null view and closes the dialog.
 */
package com.bk.android.time.model.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.InviteResponseModel;
import com.bk.android.time.share.ShareInfo;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import gueei.binding.observables.StringObservable;

import java.io.ByteArrayOutputStream;

public class WXShareDialogViewModel extends BaseDialogViewModel {
	ShareInfo shareInfo;
	com.bk.android.time.weixin.WxAuthManager weixinApi;
	
	View.OnClickListener onCompleteListener;

	public WXShareDialogViewModel(Context context, ShareInfo shareInfo) {
		this(context, null, shareInfo, null);
	}

	public WXShareDialogViewModel(Context context, String title, ShareInfo shareInfo, View.OnClickListener onCompleteListener) {
		super(context);
		// bTitle is declared at the end of the class, but its initializer runs before this
		// constructor body, so it is already non-null here.
		this.bTitle.set(title);
		this.shareInfo = shareInfo;
		this.weixinApi = com.bk.android.time.weixin.WxAuthManager.getInstance(context);
		this.onCompleteListener = onCompleteListener;
	}

	public final CommandBase bWXClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if (shareInfo != null) {
				// loadShareThumbnail supplies the loader's bitmap for the first image URL or the
				// app icon; compressThumbnail turns that into JPEG bytes, or null if both are
				// missing.
				byte[] bytes = compressThumbnail(
						loadShareThumbnail(getContext(), shareInfo));
				weixinApi.setBundle(shareInfo.shareType, shareInfo.shareId);
				// The final true here, against false in bFriendnClickCommand, and the statistics
				// code are what set the two WeChat commands apart.
				weixinApi.shareWebpageWithThumb(shareInfo.title, shareInfo.summary, bytes,
						shareInfo.url, true);
				// Statistics codes: 0 and 1 for the two WeChat commands, 2 for QQ, 3 for QZone, 4
				// for Weibo.
				com.bk.android.time.util.StatHelper.reportShare(0, shareInfo.shareId);
				if(onCompleteListener != null){
					onCompleteListener.onClick(null);
				}
				finish();
			}
		}
	};

	public final CommandBase bFriendnClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if (shareInfo != null) {
				byte[] bytes = compressThumbnail(
						loadShareThumbnail(getContext(), shareInfo));
				weixinApi.setBundle(shareInfo.shareType, shareInfo.shareId);
				weixinApi.shareWebpageWithThumb(shareInfo.title, shareInfo.summary, bytes,
						shareInfo.url, false);
				com.bk.android.time.util.StatHelper.reportShare(1, shareInfo.shareId);
				if(onCompleteListener != null){
					onCompleteListener.onClick(null);
				}
				finish();
			}
		}
	};

	public final CommandBase bQQClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if (shareInfo != null) {
				prepareShareImage(getContext(), shareInfo);
				// QQ gets only the first image URL, or null when the list is missing or empty;
				// QZone below gets the whole list.
				String strImageUrl = (shareInfo.imageUrls != null && shareInfo.imageUrls
						.size() > 0) ? shareInfo.imageUrls.get(0) : null;
				// The cast requires the dialog to have been created with an Activity context; any
				// other Context throws ClassCastException.
				com.bk.android.time.thridparty.QQShareHelper.getInstance(getContext()).shareWebToQQ((Activity) getContext(),
						shareInfo.url, shareInfo.title, strImageUrl,
						shareInfo.summary, qqShareListener);
				
				com.bk.android.time.util.StatHelper.reportShare(2, shareInfo.shareId);
			}
			if(onCompleteListener != null){
				onCompleteListener.onClick(null);
			}
			finish();
		}
	};

	public final CommandBase bQZoneClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if (shareInfo != null) {
				prepareShareImage(getContext(), shareInfo);
				com.bk.android.time.thridparty.QQShareHelper.getInstance(getContext()).shareWebToQzone((Activity) getContext(),
						shareInfo.url, shareInfo.title, shareInfo.imageUrls,
						shareInfo.summary, qqShareListener);
				com.bk.android.time.util.StatHelper.reportShare(3, shareInfo.shareId);
			}
			finish();
			if(onCompleteListener != null){
				onCompleteListener.onClick(null);
			}
		}
	};

	public final CommandBase bWeiboClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if (shareInfo != null) {
				byte[] bytes = compressThumbnail(
						loadShareThumbnail(getContext(), shareInfo));
				com.bk.android.time.thridparty.WeiboShareHelper.getInstance(getContext()).sendTextAndImage(
						shareInfo.title, shareInfo.summary, shareInfo.url,
						shareInfo.imageUrls != null && shareInfo.imageUrls.size() > 0 ? shareInfo.imageUrls.get(0) : null);
				com.bk.android.time.util.StatHelper.reportShare(4, shareInfo.shareId);
				finish();
			}
			if(onCompleteListener != null){
				onCompleteListener.onClick(null);
			}
		}
	};

	public final CommandBase bCancelClickCommand = new CommandBase() {
		@Override
		public void execute(View view) {
			if(onCompleteListener != null){
				onCompleteListener.onClick(null);
			}
			finish();
		}
	};

	
	
	/**
	 * Only completion is acted on; errors and cancels are ignored. The listener is passed only
	 * after shareInfo was checked, and shareInfo is set once in the constructor, so onComplete
	 * reads a non-null shareInfo.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onError(UiError uiError) {
			
		}
		@Override
		public void onComplete(Object response) {
			// A fresh InviteResponseModel is built for each completed share and sends the share
			// type and id with the fixed value 3.
			InviteResponseModel shareRequest = new InviteResponseModel();
			shareRequest.sendShareResult(shareInfo.shareType, 3,
					shareInfo.shareId);
		}
		@Override
		public void onCancel() {
		};
	};

	/**
	 * extractThumbnail scales and centre-crops to exactly 150x150. For example, a 600x300 image is
	 * scaled to 300x150 and its middle 150 columns are kept; quality 100 keeps JPEG loss to a
	 * minimum.
	 */
	private static byte[] compressThumbnail(Bitmap bmp) {
		if (bmp == null)
			return null;
		Bitmap bmThumb = ThumbnailUtils.extractThumbnail(bmp, 150, 150);
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		bmThumb.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
		return outstr.toByteArray();
	}

	/**
	 * Falls back to the bundled app icon when there is no image URL or the loader holds no bitmap
	 * for the first one.
	 */
	static Bitmap loadShareThumbnail(Context context, ShareInfo shareInfo) {
		Bitmap bitmap = null;
		if (shareInfo.imageUrls != null && shareInfo.imageUrls.size() > 0) {
			bitmap = com.bk.android.time.widget.ImageLoader.getInstance()
					.getBitmap(shareInfo.imageUrls.get(0));
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.appicon_47x47);
		}
		return bitmap;
	}

	// Local images are replaced by a cached file path, once one exists, before sharing.
	static void prepareShareImage(Context context, ShareInfo shareInfo) {
		if (shareInfo.imageUrls != null && shareInfo.imageUrls.size() > 0) {
			String imgUrl = shareInfo.imageUrls.get(0);
			Uri uri = Uri.parse(imgUrl);
			if (uri != null) {
				String scheme = uri.getScheme();
				// Only resource, content and file URIs are turned into cache paths; web URLs are
				// passed to the share SDK unchanged.
				if ("android.resource".equals(scheme) || "content".equals(scheme)
						|| "file".equals(scheme)) {
					String strImagePath = com.bk.android.time.widget.ImageLoader.getInstance()
							.getCachePath(imgUrl);
					if (!FileUtil.exists(strImagePath)) {
						// Written only once, and only from the real image; nothing is written
						// while the image loader does not hold it.
						Bitmap bitmap = com.bk.android.time.widget.ImageLoader.getInstance()
								.getBitmap(imgUrl);
						if (bitmap != null) {
							BitmapUtil.saveToFile(strImagePath, bitmap);
						}
					}
					// Rechecked so the URL is replaced only when a cache file now exists; if the
					// loader had no bitmap, the original URI stays.
					if (FileUtil.exists(strImagePath)) {
						// Rewrites the caller's list in place. If the cache path is a plain file
						// path, it parses with no scheme, so a later call on the same ShareInfo
						// leaves it alone.
						shareInfo.imageUrls.set(0, strImagePath);
					}
				}
			}
		}
	}

	public final StringObservable bTitle = new StringObservable();

}
