package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.ServerMessageListRequest;
import com.bk.android.time.data.request.net.ServerMessageSetReadAllRequest;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.entity.ServerMessageList;
import com.bk.android.time.entity.ServerMessageListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 系统消息列表，分页加载；loadMore 把全部消息标为已读
 */
public class ServerMsgListModel extends PagedDataModel<ServerMessageListData, ServerMessageInfo> {

	public ServerMsgListModel(int type) {
	}

	@Override
	protected ArrayList<ServerMessageInfo> extractItems(ServerMessageListData data) {
		ServerMessageList list = data.getData();
		if (list != null) {
			return list.getDataList();
		}
		return null;
	}

	@Override
	protected boolean shouldLoad(ServerMessageListData data, boolean isNext, boolean isOld) {
		if (data != null) {
			ServerMessageList list = data.getData();
			if (list == null) {
				return false;
			}
			return isNext && list.hasNext();
		}
		return true;
	}

	@Override
	protected BaseDataRequest createRequest(ServerMessageListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
		if (lastResult == null) {
			return new ServerMessageListRequest(0);
		}
		return new ServerMessageListRequest(lastResult.getData().getNextStartPos());
	}

	/**
	 * 全部标为已读
	 */
	public void loadMore() {
		executeRequest(new ServerMessageSetReadAllRequest());
	}
}
