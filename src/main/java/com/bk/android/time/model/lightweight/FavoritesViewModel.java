package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.FavoritesInfo;
import com.bk.android.time.entity.FavoritesList;
import com.bk.android.time.entity.FavoritesListData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.common.PagedDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 收藏：按 id 添加或取消收藏（帖子、资讯），结果按请求名通知监听者。
 */
public class FavoritesViewModel extends PagedDataModel<FavoritesListData, FavoritesInfo> {
	/** 已收藏过（或已取消过）：失败结果带此码时按成功处理 */
	public static final String SUCCESS_CODE = "10012";
	public static final String successCode = SUCCESS_CODE;
	/** 删除收藏时该收藏已不存在 */
	public static final String RESULT_CODE_NOT_FOUND = "10004";

	/** 本进程里发出过收藏请求的 id（请求失败或重启后都不可靠，切换收藏不据此决定） */
	private static HashSet<String> favoriteIds = new HashSet<String>();

	private String addRequestKey;
	private String cancelRequestKey;
	private String deleteTaskKey;
	private String deleteNewsKey;
	private String deleteWorkKey;
	private String deletePostKey;

	public void setListener(DataModelListener listener) {
		addListener(listener);
	}

	public void attachListener(DataModelListener listener) {
		addListener(listener);
	}

	public void attachViewModel(DataModelListener listener) {
		addListener(listener);
	}

	public void addFavorite(String id) {
		FavoriteRequest request = new FavoriteRequest(id, false);
		addRequestKey = request.getRequestName();
		favoriteIds.add(id);
		executeRequest(request, true);
	}

	public void cancelFavorite(String id) {
		FavoriteRequest request = new FavoriteRequest(id, true);
		cancelRequestKey = request.getRequestName();
		favoriteIds.remove(id);
		executeRequest(request, true);
	}

	/** 按调用者手里条目的收藏标记（服务器给的、成功后更新的）决定添加或取消 */
	public void toggleFavorite(String id, boolean isFavorite) {
		if (isFavorite) {
			cancelFavorite(id);
		} else {
			addFavorite(id);
		}
	}

	public boolean isAddFavoriteResponse(String key) {
		return key != null && key.equals(addRequestKey);
	}

	public boolean isCancelFavoriteResponse(String key) {
		return key != null && key.equals(cancelRequestKey);
	}

	public boolean isAddFavoriteResult(String key) {
		return isAddFavoriteResponse(key);
	}

	public boolean isDelFavoriteResult(String key) {
		return isCancelFavoriteResponse(key);
	}

	public boolean isAddRequest(String key) {
		return isAddFavoriteResponse(key);
	}

	public boolean isRemoveRequest(String key) {
		return isCancelFavoriteResponse(key);
	}

	public void setViewModel(DataModelListener listener) {
		addListener(listener);
	}

	/**
	 * 收藏列表（内容、资讯、成果、帖子混排），按偏移分页
	 */
	@Override
	protected BaseDataRequest createRequest(FavoritesListData last, boolean bNew, boolean clean, boolean bSlent) {
		return new FavoritesListRequest(last == null ? 0 : last.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<FavoritesInfo> extractItems(FavoritesListData result) {
		FavoritesList list = result.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(FavoritesListData last, boolean bNew, boolean isSilent) {
		if (last != null) {
			FavoritesList list = last.getData();
			return list != null && bNew && list.hasNext();
		}
		return true;
	}

	public void deleteTask(String id) {
		deleteTaskKey = sendDelete(id);
	}

	public void deleteNews(String id) {
		deleteNewsKey = sendDelete(id);
	}

	public void deleteWork(String id) {
		deleteWorkKey = sendDelete(id);
	}

	public void deletePost(String id) {
		deletePostKey = sendDelete(id);
	}

	private String sendDelete(String id) {
		FavoriteRequest request = new FavoriteRequest(id, true);
		favoriteIds.remove(id);
		executeRequest(request, true);
		return request.getRequestName();
	}

	public boolean isTaskRequest(String key) {
		return key != null && key.equals(deleteTaskKey);
	}

	public boolean isNewsRequest(String key) {
		return key != null && key.equals(deleteNewsKey);
	}

	public boolean isWorkRequest(String key) {
		return key != null && key.equals(deleteWorkKey);
	}

	public boolean isPostRequest(String key) {
		return key != null && key.equals(deletePostKey);
	}

	static class FavoritesListRequest extends AbsNetDataRequest {
		private static final long serialVersionUID = 1L;
		private int mStart;

		FavoritesListRequest(int start) {
			mStart = start;
		}

		@Override
		protected Serializable loadData(Context context) {
			String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
			RequestData requestData = new RequestData("GET", params, "favoritelist");
			return sendRequest(requestData, FavoritesListData.class);
		}

		@Override
		protected boolean requiresLogin() {
			return true;
		}

		@Override
		protected boolean isPerUser() {
			return true;
		}

		@Override
		protected String getBaseKey() {
			return buildKey(this, mStart);
		}
	}

	/**
	 * 收藏或取消收藏一个 id
	 */
	static class FavoriteRequest extends AbsNetDataRequest {
		private static final long serialVersionUID = 1L;
		private String mId;
		private boolean mCancel;

		FavoriteRequest(String id, boolean cancel) {
			mId = id;
			mCancel = cancel;
		}

		@Override
		protected Serializable loadData(Context context) {
			String params = buildParams("id", mId, "cancel", mCancel ? "1" : "0");
			RequestData requestData = new RequestData("POST", params, "favorite");
			return sendRequest(requestData, SimpleData.class);
		}

		@Override
		protected boolean requiresLogin() {
			return true;
		}

		@Override
		protected boolean isPerUser() {
			return false;
		}

		@Override
		protected String getBaseKey() {
			return buildKey(this, mId, mCancel);
		}
	}
}
