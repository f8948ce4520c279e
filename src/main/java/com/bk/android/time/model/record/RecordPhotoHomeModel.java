/*
 * Paged model that holds month-by-month photo album entries loaded from the server, with a local
 * refresh path that merges newly created records into those months. refreshPhotoHome copies the
 * current items and hands them to a background task. That task calls insertPhotoInfo once per
 * record group and then swaps the list back in on the UI thread. photoKey lets callers recognise
 * that task's completion.
 */
package com.bk.android.time.model.record;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.RecordPhotoHomeListRequest;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPhotoHomeData;
import com.bk.android.time.entity.RecordPhotoHomeList;
import com.bk.android.time.entity.RecordPhotoInfo;
import com.bk.android.time.model.common.PagedDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordPhotoHomeModel extends
		PagedDataModel<RecordPhotoHomeData, RecordPhotoInfo> {

	private String photoKey;

	@Override
	protected BaseDataRequest createRequest(RecordPhotoHomeData itemdata,
			boolean pullup, boolean pulldown, boolean pullall) {
		return ((itemdata == null) ? new RecordPhotoHomeListRequest(
				UserData.getBabyInfoList()) : new RecordPhotoHomeListRequest(
				UserData.getBabyInfoList()));
	}

	@Override
	protected ArrayList<RecordPhotoInfo> extractItems(
			RecordPhotoHomeData recordphotohomedata) {
		RecordPhotoHomeList recordPhotoHomeList = recordphotohomedata.getData();
		if (recordPhotoHomeList != null)
			return recordPhotoHomeList.getDataList();
		return null;
	}

	/**
	 * The first page always loads. Later loads happen only on pull-up, and only when the last
	 * result reports another page.
	 */
	@Override
	protected boolean shouldLoad(RecordPhotoHomeData itemdata, boolean pullup,
			boolean pulldown) {
		if (itemdata != null) {
			RecordPhotoHomeList recordPhotoHomeList = itemdata.getData();
			return (recordPhotoHomeList != null) && pullup
					&& (recordPhotoHomeList.hasNext());
		}
		return true;
	}

	void insertPhotoInfo(ArrayList<RecordPhotoInfo> photoslist,
			RecordInfo recordinfo, int photocount) {
		try {
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMM");
			String s = simpledateformat.format(new Date(recordinfo.getDay()));
			int id = 0;
			for (int i = 0; i < photoslist.size(); i++) {
				RecordPhotoInfo photoInfo = photoslist.get(i);
				// Each existing month later than the record's day moves the insert position past
				// it, so a new month entry lands after those later months.
				if (simpledateformat.parse(photoInfo.getMonth()).getTime() > recordinfo.getDay())
					id = i + 1;
				if (photoInfo.getMonth().equals(s)) {
					photoInfo.setImageSize(photoInfo.getImageSize()
							+ photocount);
					// An existing month takes the record's mix as its cover only when the record
					// is later than the month's stored time.
					if (recordinfo.getDay() > photoInfo.getTime())
						photoInfo.setMix(recordinfo.getMix());
					return;
				}
			}

			RecordPhotoInfo photoInfo = new RecordPhotoInfo();
			photoInfo.setMonth(s);
			photoInfo.setImageSize(photoInfo.getImageSize() + photocount);
			photoInfo.setMix(recordinfo.getMix());
			photoInfo.setTime(recordinfo.getDay());
			// Any parse or format failure leaves the list unchanged, because the catch block is
			// empty.
			photoslist.add(id, photoInfo);
		} catch (Exception exception) {

		}
	}

	/**
	 * 刷新数据，更新月相册封面
	 */
	public void refreshPhotoHome() {
		// The task works on a copy, so the visible list stays unchanged until the UI-thread swap.
		// Nothing runs when no result has loaded yet or the list is empty.
		ArrayList arraylist = new ArrayList();
		arraylist.addAll(getItems());
		RecordPhotoHomeData recordphotohomedata = getNewestResult();
		if (recordphotohomedata != null && !arraylist.isEmpty()) {
			RecordPhotoHomeLoadTask backgroundtask = new RecordPhotoHomeLoadTask(
					this, recordphotohomedata, arraylist);
			photoKey = backgroundtask.getTaskId();
			runBackgroundTask(backgroundtask);
		}
	}

	public boolean isPhotoHomeKey(String taskName) {
		return taskName.equals(photoKey);
	}

}
