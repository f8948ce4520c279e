package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.TaskInfoData;
import com.bk.android.time.model.DataModel;

import java.io.Serializable;

/**
 * Loads one task's detail (its steps, counts and the user's favourite/praise state); only the
 * latest load's request name is kept.
 */
public class TaskDetailLoader extends DataModel {
	private String loadRequestKey;

	public void load(String taskId) {
		TaskDetailRequest request = new TaskDetailRequest(taskId);
		loadRequestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isLoadRequest(String requestKey) {
		return requestKey != null && requestKey.equals(loadRequestKey);
	}

	/**
	 * The loader sends no download of its own (downloads go through TaskInfoDownloadManager), so no
	 * request of it is a download.
	 */
	public boolean isDownloadTask(String requestKey) {
		return false;
	}

	/**
	 * The same taskinfo request the download manager sends, for the current user.
	 */
	static class TaskDetailRequest extends AbsNetDataRequest {
		private static final long serialVersionUID = 1L;
		private String mTaskId;

		TaskDetailRequest(String taskId) {
			mTaskId = taskId;
		}

		@Override
		protected Serializable loadData(Context context) {
			String params = buildParams("tid", mTaskId, "uid", UserData.getUserId());
			RequestData requestData = new RequestData("GET", params, "taskinfo");
			return sendRequest(requestData, TaskInfoData.class);
		}

		@Override
		protected boolean requiresLogin() {
			return false;
		}

		@Override
		protected boolean isPerUser() {
			return true;
		}

		@Override
		protected String getBaseKey() {
			return buildKey(this, mTaskId);
		}
	}
}
