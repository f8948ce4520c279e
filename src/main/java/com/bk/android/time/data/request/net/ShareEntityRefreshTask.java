/*
 * Runnable that fills the owning request's share entity from an uploaded record, then opens the
 * batch share screen with it. It takes an image from the record's mix HTML and sets the id to the
 * record's net id. It builds the web URL from the entity type.
 */
package com.bk.android.time.data.request.net;

import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.activiy.Navigator;

import java.util.ArrayList;

class ShareEntityRefreshTask implements Runnable
{
	final RecordUploadRequest uploadRequest;
	final RecordInfo recordInfo;

	ShareEntityRefreshTask(RecordUploadRequest recordUploadRequest,
			RecordInfo info)
	{
		uploadRequest = recordUploadRequest;
		recordInfo = info;
	}

	@Override
	public void run()
	{
		ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(recordInfo.getMix());
		for (MixDataInfo mixDataInfo : mixDatas)
		{
			// Only the first entry with a non-empty image URL is used, and it replaces any earlier
			// list. If no entry has one, imgUrls is left as it was.
			if (!TextUtils.isEmpty(mixDataInfo.getImgUrl()))
			{
				uploadRequest.mShareEntity.imgUrls = new ArrayList<String>();
				uploadRequest.mShareEntity.imgUrls.add(mixDataInfo.getImgUrl());
				break;
			}
		}

		uploadRequest.mShareEntity.id = recordInfo.getNetId();
		// Types other than 17 and 15 keep the webUrl the entity already had.
		if (uploadRequest.mShareEntity.type == 17)
		{
			uploadRequest.mShareEntity.webUrl = ShareEntity
					.buildAlbumUrl(recordInfo.getNetId());
		}
		else if (uploadRequest.mShareEntity.type == 15)
		{
			uploadRequest.mShareEntity.webUrl = ShareEntity
					.buildBabyRecordUrl(recordInfo.getNetId());
		}

		Navigator.openBatchShare(App.initCrashHandler(),
				uploadRequest.mShareEntity);
	}
}
