/*
 * Sends a contribute request for a post and shows a toast for its outcome. submitContribute stores
 * the request name as the pending key, and handleTaskError and notifyRequestResult compare
 * incoming keys against it, so only that request's outcome shows a toast. Both methods then always
 * pass the call on to the base class.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.PostcontributeRequest;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.ToastUtils;

/**
 * 投稿 ControlModel
 */
public class PostContributeModel extends DataModel {

	private String contributeKey;

	@Override
	protected void handleTaskError(Runnable taskRunnable, String key,
			Object result) {
		if (isPendingKey(key)) {
			BaseEntity entity = (BaseEntity) result;
			// One specific result code selects the already-submitted toast; every other error gets
			// the generic retry toast.
			if("79511".equals(entity.getResultCode())){
				ToastUtils.showShortToast(getContext(), "已经投稿过了！");
			}else{
				ToastUtils.showShortToast(getContext(), "投稿失败，请稍后重试！");
			}
		}
		super.handleTaskError(taskRunnable, key, result);
	}

	@Override
	protected void notifyRequestResult(String key, Object data,
			DataResult<?> mResult) {
		if (isPendingKey(key)) {
			ToastUtils.showShortToast(getContext(), "投稿成功！");
		}
		super.notifyRequestResult(key, data, mResult);
	}

	public boolean isPendingKey(String key) {
		return key.equals(contributeKey);
	}

	public void submitContribute(String postId) {
		PostcontributeRequest request = new PostcontributeRequest(postId);
		contributeKey = request.getRequestName();
		executeRequest(request);
	}

}
