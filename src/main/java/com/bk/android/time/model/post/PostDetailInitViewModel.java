/*
 * Gets a post's detail ready before the detail screen is built, then hands the PostDetailListModel
 * to InitCallback. If postInfo already has content and a board type, the loader is filled from it
 * with no request. Otherwise the loader refreshes and the first result for its key triggers the
 * hand-off. Once handed off, the loading flag makes the overridden task and request hooks return
 * false, except results, which go to the base class.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;

public class PostDetailInitViewModel extends BaseNetDataViewModel {
	public static final String MENU_POPUP = "MENU_POPUP";
	public static final String COMMENT_TOOLS_DIALOG = "COMMENT_TOOLS_DIALOG";
	public static final String REPORT_DIALOG = "REPORT_DIALOG";
	public static final String DELETE_DIALOG = "DELETE_DIALOG";
	
	private PostInfo postInfo;
	private InitCallback initCallback;
	private PostDetailListModel detailLoader;
	/**
	 * Set once the loader has been handed off, and never cleared.
	 */
	private boolean loading;

	
	public PostDetailInitViewModel(Context context, FragmentHost host,
			InitCallback callback, PostInfo postInfo, String postTabType, String sourceType) {
		super(context, host);
		this.detailLoader = new PostDetailListModel(postInfo.getId(), sourceType, postTabType);
		detailLoader.addCallback(this);
		this.initCallback = callback;
		this.postInfo = postInfo;
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

	@Override
	public boolean handleTask(Runnable task, String key, int totalCount) {
		if (loading) {
			return false;
		}
		return super.handleTask(task, key, totalCount);
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object error) {
		boolean isHandled;
		if (loading) {
			isHandled = false;
		} else if(error != null && "40001".equals(((BaseEntity)error).getResultCode())){
			ToastUtils.showLongToast(getContext(), "该帖子已经被删除!");
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			isHandled = false;
		} else {
			isHandled = super.handleTaskError(task, key, error);
		}
		return isHandled;
	}

	@Override
	public boolean onRequestStart(String taskKey, int totalCount) {
		if (loading) {
			return false;
		}
		return super.onRequestStart(taskKey, totalCount);
	}

	@Override
	public boolean onRequestResult(String taskKey, Object bindData,
			DataResult<?> result) {
		boolean isHandled;
		// Only the first result for the loader's own key triggers the hand-off. Any later result,
		// or one for another key, goes to the base class.
		if (loading || !detailLoader.isRequestKey(taskKey)) {
			isHandled = super.onRequestResult(taskKey, bindData, result);
		} else {
			isHandled = false;
			loading = true;
			initCallback.onDetailReady(detailLoader);
		}
		return isHandled;
	}

	@Override
	public boolean onRequestEnd(String taskKey, int totalCount) {
		if (loading) {
			return false;
		}
		return super.onRequestEnd(taskKey, totalCount);
	}

	@Override
	public void loadDetail() {
		// Both content and board type must be non-empty to skip the request. Otherwise
		// detailLoader.refresh() runs and its result arrives in onRequestResult.
		if (!TextUtils.isEmpty(postInfo.getContent())
				&& !TextUtils.isEmpty(postInfo.getBoardType())) {
			loading = true;
			detailLoader.setPostInfo(postInfo);
			initCallback.onDetailReady(detailLoader);
		} else {
			detailLoader.refresh();
		}
	}
	
	public String getPostId(){
		return detailLoader.getTabType();
	}

	public interface InitCallback {
		public void onDetailReady(PostDetailListModel detailLoader);
	}

	public interface IPostDetailViewModel {
		public boolean isLoading();

		public void loadDetail();

		public void refreshDetail();

		public void onDetailLoaded();
		
		public void addComment(PostCommentInfo info);
	}

	@Override
	public void onDetailLoaded() {
	}
}
