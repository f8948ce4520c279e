/*
 * Upload task that, on a non-null reply, stores the reply as the image URL of the shared
 * MixDataInfo. It also reads the image's width and height from the local cache file keyed by that
 * URL.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 日记中图片上传任务
 */
class ImageSizeUploadTask extends RecordFlieNetUrlData.UploadTask
{
	final RecordUploadRequest uploadRequest;
	final MixDataInfo mixDataInfo;

	ImageSizeUploadTask(RecordUploadRequest recordUploadRequest,
			String url, Context context, ArrayList<RecordFlieNetUrlData.UploadTask> coverPatcs,
			RequestData.ProgressListener listener, MixDataInfo info)
	{
		super(url, context, coverPatcs, listener);
		uploadRequest = recordUploadRequest;
		mixDataInfo = info;
	}

	@Override
	public void onResult(String result)
	{
		if (result != null)
		{
			// The first lookup uses the key with "_min." turned into ".". A size found there is
			// stored unconditionally.
			int[] size = BitmapUtil.getImageSizeFromPath(
					TimeImageCache.cacheDir().getImageCacheKey(
											result.replace("_min.", ".")));
			if (size != null)
			{
				mixDataInfo.setImgW(size[0]);
				mixDataInfo.setImgH(size[1]);
			}
			else
			{
				// The fallback uses the reply as is and only grows the size. It writes both values
				// when either dimension is larger, e.g. stored 100x80 and found 120x60 gives
				// 120x60.
				size = BitmapUtil.getImageSizeFromPath(TimeImageCache.cacheDir().getImageCacheKey(result));
				if (size != null)
				{
					if (size[0] > mixDataInfo.getImgW() || size[1] > mixDataInfo.getImgH())
					{
						mixDataInfo.setImgW(size[0]);
						mixDataInfo.setImgH(size[1]);
					}
				}
			}
			// The URL is set even when neither lookup found a size.
			mixDataInfo.setImgUrl(result);
		}
	}
}
