/*
 * Upload task that, when the upload reports back, splits the reply at the marker "&cover=" and
 * stores the two parts in the shared MixDataInfo.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;

import java.util.ArrayList;

/**
 * 日记中视频上传任务
 */
class CoverUrlUploadTask extends RecordFlieNetUrlData.UploadTask
{
	final RecordUploadRequest uploadRequest;
	final MixDataInfo mixDataInfo;

	CoverUrlUploadTask(RecordUploadRequest recordUploadRequest,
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
			String split = "&cover=";
			int len = split.length();
			// Example: a reply "X&cover=Y" sets the data URL to "X" and the image URL to "Y". A
			// reply without the marker, or with nothing after it, leaves mixDataInfo unchanged.
			int index = result.indexOf(split);
			if(index != -1){				
				String cover = result.substring((index + len),
						result.length());
				if (!TextUtils.isEmpty(cover))
				{
					String src = result.substring(0, result.indexOf(split));
					mixDataInfo.setDataUrl(src);
					mixDataInfo.setImgUrl(cover);
				}
			}
		}
	}
}
