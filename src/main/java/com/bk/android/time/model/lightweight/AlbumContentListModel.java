/*
 * Pages through the contents of one album as TaskInfo items on top of PagedDataModel.
 * createRequest turns the previous page into the next start position, extractItems unwraps a
 * page's item list, and shouldLoad decides whether any request is made at all.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.AlbumContentListRequest;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskList;
import com.bk.android.time.entity.TaskListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class AlbumContentListModel extends
 PagedDataModel<TaskListData, TaskInfo> {
	private String albumId;

	/**
	 * albumId may be null; shouldLoad then refuses every load, so the model never requests
	 * anything.
	 */
	public AlbumContentListModel(String albumId) {
		super();
		this.albumId = albumId;
	}

	@Override
	protected BaseDataRequest createRequest(TaskListData lastData,
			boolean loadOlder, boolean loadNewer, boolean isFlush) {
		// No previous page means the first load, which starts at position 0.
		if (lastData == null) {
			return new AlbumContentListRequest(albumId, 0);
		}
		return new AlbumContentListRequest(albumId, lastData
				.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<TaskInfo> extractItems(TaskListData data) {
		TaskList list = data.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(TaskListData data, boolean loadOlder,
			boolean loadNewer) {
		if (albumId != null) {
			if (data == null) {
				return true;
			} else {
				TaskList list = data.getData();
				return list != null ? loadOlder && list.hasNext() : false;
			}
		}
		return false;
	}

}
