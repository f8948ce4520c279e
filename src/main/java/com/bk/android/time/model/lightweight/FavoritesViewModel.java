package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.DataModel;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 收藏：按 id 添加或取消收藏（帖子、资讯），结果按请求名通知监听者。
 */
public class FavoritesViewModel extends DataModel {
	/** 已收藏过（或已取消过）：失败结果带此码时按成功处理 */
	public static final String SUCCESS_CODE = "10012";
	public static final String successCode = SUCCESS_CODE;

	/** 本进程里已收藏的 id，切换收藏时据此决定添加或取消 */
	private static HashSet<String> favoriteIds = new HashSet<String>();

	private String addRequestKey;
	private String cancelRequestKey;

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

	public void toggleFavorite(String id) {
		if (favoriteIds.contains(id)) {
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
