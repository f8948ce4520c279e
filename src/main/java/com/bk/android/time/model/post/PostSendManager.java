/*
 * Uploads posts in the background and mirrors their progress in system notifications. send checks
 * a 15-second throttle and starts an upload whose PostUploadCallback registers a PostSendTask
 * under the request key once the request starts. The request-lifecycle overrides look the task up
 * by that key to show an ongoing progress notification, and on result or error they remove it,
 * cancel that notification and show a short-lived success or failure one. Tasks are also indexed
 * by the post's local id for isSending, and successful posts are kept by local id for isSent and
 * getSentInfo. Tasks created with notifySuccess false, and keys with no task, fall through to the
 * superclass handlers.
 */
package com.bk.android.time.model.post;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.PostUploadRequest;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.PostDraftModel;
import com.bk.android.time.util.ToastUtils;

import java.util.HashMap;

public class PostSendManager extends DataModel {
	/**
	 * Local draft store: a post is saved when its task is registered and again on failure, and it
	 * is deleted on success.
	 */
	private PostDraftModel postLocalStore = new PostDraftModel();
	/**
	 * Active tasks by request key; every request callback below consults this map.
	 */
	private HashMap<String, PostSendTask> sendingTasks = new HashMap<String, PostSendManager.PostSendTask>();
	/**
	 * The same tasks indexed by the post's local id; removeTask keeps both maps in step.
	 */
	private HashMap<String, PostSendTask> tasksByInfoKey = new HashMap<String, PostSendManager.PostSendTask>();
	/**
	 * Posts whose upload succeeded, by local id, kept until removeSent; their id is set from the
	 * response when it is SimpleData.
	 */
	private HashMap<String, PostInfo> sentInfos = new HashMap<String, PostInfo>();
	/**
	 * Static, so the throttle holds across the app; it is reset to 0 after a failure so the user
	 * can retry immediately.
	 */
	private static long lastSendTime;
    /**
     * Package-private so the delayed cancel tasks can reach it.
     */
    NotificationManager notificationManager;

	private PostSendManager() {
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Called from PostUploadCallback after the request has started, so a throttled send leaves no
	 * task behind. A second task with the same key or local id replaces the earlier map entry.
	 */
	void addSendingTask(String key, PostInfo postInfo, boolean notifySuccess) {
		PostSendTask task = new PostSendTask();
		task.key = key;
		task.info = postInfo;
		task.notifySuccess = notifySuccess;
		postInfo.setSendingEnabled(true);
		sendingTasks.put(key, task);
		tasksByInfoKey.put(postInfo.getLocalId(), task);
		postLocalStore.saveDraft(postInfo);
	}

	/**
	 * Maps a server result code to a message: each listed code has its own string, code "0"
	 * appends the HTTP code to a generic message, and any other code appends the result code
	 * itself.
	 */
	public static String getErrorTip(BaseEntity<?> baseEntity) {
		String errorTip = "";
		if("13559".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_sensitive_word);
		}else if("20000".equals(baseEntity.getResultCode())){
		     errorTip=getString2(R.string.tip_post_send_fail_blacklist);
		}else if("13502".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_empty);
		}else if("20152".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_single);
		}else if("21011".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_evil_score);
		}else if("23001".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_banner_noexist);
		}else if("23002".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_banner_limit_level);
		}else if("23003".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_banner_expire_date);
		}else if("10000".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_img);
	    }else if("0".equals(baseEntity.getResultCode())){
			 errorTip=getString2(R.string.tip_post_send_fail_other)+baseEntity.getHttpCode();
	    }else{
			 errorTip=getString2(R.string.tip_post_send_fail_other)+baseEntity.getResultCode();
		}
		return errorTip;
	}

	private static PostSendManager instance;

	/**
	 * Lazily creates the single shared instance on the first call.
	 */
	public static PostSendManager getInstance() {
		if (instance == null) {
			instance = new PostSendManager();
		}
		return instance;
	}

	/**
	 * A blocked send shows a toast and returns false; an allowed send records the current time.
	 */
	private boolean checkSendInterval() {
		boolean can = true;
		long time = System.currentTimeMillis() - lastSendTime;
		if (lastSendTime > 0 && time > 0 && time < 15000L) {
			can = false;
			ToastUtils.showShortResToast(getContext(), R.string.tip_post_too_fast);
		} else {
			lastSendTime=System.currentTimeMillis();
		}
		return can;
	}

	/**
	 * Drops the task from both maps and cancels its ongoing notification, whose id is the hash of
	 * the request key; returns null when the key is not tracked.
	 */
	private PostSendTask removeTask(String key) {
		PostSendTask task = sendingTasks.remove(key);
		if (task != null) {
			tasksByInfoKey.remove(task.info.getLocalId());
            notificationManager.cancel(task.key.hashCode());
		}
		return task;
	}

	/**
	 * A throttled call returns without a request and without calling cb. The post's wid travels as
	 * the request's extra data.
	 */
	public void send(PostInfo postInfo, boolean notifySuccess, PostSendCallback cb) {
		if (checkSendInterval()) {
			PostUploadRequest request = new PostUploadRequest(postInfo.getBoardId(),
					postInfo.getLocalId(), postInfo.getTitle(), postInfo.getContent(),
					postInfo.getSelectIds(), postInfo.getSignTime(), postInfo.getLocationStr(),
					postInfo.getPostId(), postInfo.getId());
			request.setExtraData(postInfo.getWid());
			String requestKey = request.getRequestName();
			executeRequest(request, false, new PostUploadCallback(this, requestKey, postInfo, notifySuccess, cb));
		}
	}

	protected void showSendingNotification(PostSendTask task) {
		// The id is the request key's hash, so each progress update replaces the same notification
		// and removeTask can cancel it.
		int id = task.key.hashCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setSmallIcon(com.ali.member.third.ui.R.drawable.ic_launcher);
		builder.setContentTitle(getString2(R.string.tip_post_sending) + task.progress + "%");
		builder.setContentText("<" + task.info.getTitle() + ">");
		builder.setOngoing(true);
		builder.setTicker(getString2(R.string.tip_post_sending));
		// Using the id as the request code gives each notification its own PendingIntent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(), id, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		notificationManager.notify(id, builder.getNotification());
	}

	protected void showSuccessNotification(PostSendTask task, Object refData) {
		if (refData instanceof BaseEntity<?>) {
			BaseEntity<?> baseEntity = (BaseEntity<?>) refData;
			// A positive coin award in the response is also shown as a toast.
			if (baseEntity.getCoin() > 0) {
				ToastUtils.showCoinToast(getContext(), baseEntity.getCoin());
			}
		}
		// Time-based id that does not depend on the request key, so it is separate from the
		// progress notification's id.
		int id = ("temp" + "_" + System.currentTimeMillis()).hashCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setSmallIcon(com.ali.member.third.ui.R.drawable.ic_launcher);
		builder.setContentTitle(getString2(R.string.tip_post_send_success));
		builder.setContentText("<" + task.info.getTitle() + ">");
		builder.setAutoCancel(true);
		builder.setTicker(getString2(R.string.tip_post_send_success));
		PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(), id, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		notificationManager.notify(id, builder.getNotification());
		// Auto-dismissed two seconds later.
		postDelayed2(new CancelSuccessNotificationTask(this, id), 2000);
	}

	@Override
	protected void handleTask(Runnable task, String key, int statusCode) {
		// Removing first also cancels the progress notification. For a notifying task this path
		// resets the throttle, shows the failure notification and invalidates the draft cache
		// group instead of calling the superclass.
		PostSendTask sendTask = removeTask(key);
		if (sendTask != null && sendTask.notifySuccess) {
            lastSendTime = 0;
			showFailNotification(sendTask);
			invalidateCache("POST_DATA_GROUP_DRAFT_KEY");
		} else {
			super.handleTask(task, key, statusCode);
		}
	}

	@Override
	protected void handleTaskError(Runnable task, String key, Object refData) {
		PostSendTask sendTask = removeTask(key);
		if (sendTask != null && sendTask.notifySuccess) {
            lastSendTime = 0;
			String resultCode = null;

			if (refData instanceof BaseEntity<?>) {
				BaseEntity<?> baseEntity = (BaseEntity<?>) refData;
				// The readable error is stored on the post and persisted with the draft below.
				sendTask.info.setSendingCode(getErrorTip(baseEntity));
				resultCode = baseEntity.getResultCode();
			}

			postLocalStore.saveDraft(sendTask.info);
			showFailNotification(sendTask);
			// Only result code 23002 is still forwarded to the superclass error handler; other
			// failures of notifying tasks are reported by the notification alone.
			if (!TextUtils.isEmpty(resultCode)&&"23002".equals(resultCode)) {
				super.handleTaskError(task, key, refData);
			}
		} else {
			super.handleTaskError(task, key, refData);			
		}
	}

	@Override
	protected void notifyRequestStart(String key, int method) {
		// Looked up without removal, because the task must stay tracked until its result or error.
		PostSendTask sendTask = sendingTasks.get(key);
		if (sendTask != null && sendTask.notifySuccess) {
			showSendingNotification(sendTask);
		} else {
			super.notifyRequestStart(key, method);
		}
	}

	@Override
	protected void notifyRequestResult(String key, Object refData, DataResult<?> result) {
		// On success the task is removed, the server id is copied onto the post when the response
		// is SimpleData, the post is recorded as sent and its draft is deleted.
		PostSendTask sendTask = removeTask(key);
		if (sendTask != null && sendTask.notifySuccess) {
			if (refData instanceof SimpleData) {
				sendTask.getInfo().setId(((SimpleData) refData).getData());
			}
			sentInfos.put(sendTask.getInfo().getLocalId(), sendTask.getInfo());
			postLocalStore.deleteDraft(sendTask.info);
			showSuccessNotification(sendTask, refData);
			// Listeners receive the PostSendTask as refData instead of the raw response.
			super.notifyRequestResult(key, sendTask, result);
		} else {
			super.notifyRequestResult(key, refData, result);
		}
	}

	protected void showFailNotification(PostSendTask task) {
		int id = ("temp" + "_" + System.currentTimeMillis()).hashCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setSmallIcon(com.ali.member.third.ui.R.drawable.ic_launcher);
		builder.setContentTitle(getString2(R.string.tip_post_send_fail));
		builder.setContentText("<" + task.info.getTitle() + ">");
		builder.setAutoCancel(true);
		builder.setTicker(getString2(R.string.tip_post_send_fail));
		PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(), id, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		notificationManager.notify(id, builder.getNotification());
		// Failure notifications stay five seconds before the delayed cancel.
		postDelayed2(new CancelFailNotificationTask(this, id), 5000);
	}

	@Override
	protected void notifyRequestEnd(String key, int method) {
		PostSendTask task = sendingTasks.get(key);
		// Notifying tasks swallow the end event; their notification is handled on result or error
		// instead.
		if (task != null && task.notifySuccess) {
		} else {
			super.notifyRequestEnd(key, method);
		}
	}

	@Override
	protected void notifyRequestEvent(String key, int current, int total) {
		PostSendTask task = sendingTasks.get(key);
		if (task != null && task.notifySuccess) {
			// Progress as a whole percent: 3 of 4 gives (int)(0.75 * 100) = 75, which is then
			// shown in the notification title.
			task.progress = (int) ((float) current / total * 100);
			showSendingNotification(task);
		} else {
			super.notifyRequestEvent(key, current, total);
		}
	}

	/**
	 * True from the moment the request starts until the task is removed on result or error.
	 */
	public boolean isSending(String localInfoId) {
		return tasksByInfoKey.containsKey(localInfoId);
	}

    @Override
    protected void notifyRequestStatus(String key, int statusCode) {
        PostSendTask task = sendingTasks.get(key);
        if (task != null && task.notifySuccess) {

        } else {
            super.notifyRequestStatus(key, statusCode);
        }
    }

    public boolean isSent(String localInfoId) {
		return sentInfos.containsKey(localInfoId);
	}

	public PostInfo getSentInfo(String localInfoId) {
		return sentInfos.get(localInfoId);
	}

	public void removeSent(String localInfoId) {
		sentInfos.remove(localInfoId);
	}

	/**
	 * Lets send's caller learn the request key once the upload has started.
	 */
	public interface PostSendCallback {
		public void onSendStarted(String key);
	}

	/**
	 * Inner task record whose private fields the manager writes directly; getInfo exposes the post
	 * to listeners that receive the task from notifyRequestResult.
	 */
	public class PostSendTask {
		private String key;
		private PostInfo info;
		private boolean notifySuccess;
		private int progress;

		public PostInfo getInfo() {
			return info;
		}
	}

}
