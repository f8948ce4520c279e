/*
 * Central model for growth records: it builds record content from media, saves records, comments
 * and praises through local providers, and queues network upload and sync requests. Each request
 * or background task name is stored in a key field, and the matching is...Key method lets
 * listeners tell which completion belongs to which operation. Starting another operation of the
 * same kind overwrites that key. Local saves invalidate the record cache group so dependent lists
 * reload. Upload progress reaches registered listeners through notifyRequestEvent, which maps a
 * request name back to a record id through the cache entry written by uploadRecordWithListener.
 */
package com.bk.android.time.model.record;

import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordCommentProvider;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.dao.RecordPraiseProvider;
import com.bk.android.time.data.request.net.RecordCommentUploadRequest;
import com.bk.android.time.data.request.net.RecordDetailsRequest;
import com.bk.android.time.data.request.net.RecordPraiseUploadRequest;
import com.bk.android.time.data.request.net.RecordRemindRequest;
import com.bk.android.time.data.request.net.RecordSyncListRequest;
import com.bk.android.time.data.request.net.RecordUploadRequest;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.CustomToast;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class RecordSyncModel extends DataModel {

	/**
	 * Serialises the passes of resendPendingRecords. Because the field is static, every instance
	 * shares it.
	 */
	static final Object lock = new Object();
	/**
	 * Keyed by the record id as a string. The weak references stop this map from keeping listeners
	 * reachable.
	 */
	private HashMap<String, WeakReference<RecordUploadListener>> uploadCallbacks = new HashMap<String, WeakReference<RecordUploadListener>>();
	private String uploadKey;
	private String commentUploadKey;
	private String importKey;
	private String photoImportKey;
	private String syncListKey;
	private String detailsKey;
	private String praiseUploadKey;
	private String remindKey;

	/**
	 * Returns {jpeg count, mp4 count, total} for media outside the app's root directory. An
	 * exception leaves every slot not yet filled at zero.
	 */
	public int[] countNewLocalMedia() {

		int total = 0;
		int[] result = new int[3];
		try {
			// counts jpg images and mp4 videos added since the last tip time,
			// outside the app's own folder
			long lastCount = AppPreferences.getInstance().getNewPhotoTip();

			// DATE_ADDED is stored in seconds, so the stored millisecond value is divided by 1000.
			// For example, 1,700,000,000,000 ms becomes 1,700,000,000.
			Cursor cursor = getContext().getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { Images.Media.DATA },
					Images.Media.DATA + " NOT LIKE '%"
							+ CachePaths.getRootDir() + "%'" + " AND "
							+ Images.Media.DATE_ADDED + ">?" + " AND "
							+ Images.Media.MIME_TYPE + "=?",

					new String[] { String.valueOf(lastCount / 1000),
							"image/jpeg" },
					Images.ImageColumns.DATE_ADDED + " desc");

			// A null cursor counts as zero images.
			if (cursor != null) {
				total = cursor.getCount();
				result[0] = cursor.getCount();
				cursor.close();
			}
			Cursor cursor_video = getContext()
					.getContentResolver()
					.query(Video.Media.EXTERNAL_CONTENT_URI,
							new String[] { Video.Media.DATA },
							Video.Media.DATA + " NOT LIKE '%"
									+ CachePaths.getRootDir() + "%'" + " AND "
									+ Video.Media.DATE_ADDED + " > ?" + " AND "
									+ Video.Media.MIME_TYPE + "=?",

							new String[] { String.valueOf(lastCount / 1000),
									"video/mp4" },
							Video.VideoColumns.DATE_ADDED + " desc");

			// The total is the sum of both counts. Example: 4 images and 2 videos give {4, 2, 6}.
			if (cursor_video != null) {
				total = cursor_video.getCount() + total;
				result[1] = cursor_video.getCount();
				cursor_video.close();
			}
			result[2] = total;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public static RecordInfo loadRecord(int id) {
		return RecordInfoProvider.getRecordWithDetails(id);
	}

	/**
	 * Unlike loadRecord, this reads only an active record, without details.
	 */
	public static RecordInfo loadLocalRecord(int id) {
		return RecordInfoProvider.getActiveRecordById(id);
	}

	/**
	 * Builds a record that has not been stored, whose mix is an album cover chosen from the media
	 * entries parsed out of mixContent. Returns null when no cover size can be found.
	 */
	public static RecordInfo buildRecordInfo(String mixContent, String title,
			String defaultUri, int w, int h) {
		RecordInfo record = null;
		StringBuffer buffer = new StringBuffer(mixContent);
		String defaultId = null;
		String defaultHiddenId = null;
		int type = 1;
		String filePath = null;
		int width[] = null;
		LinkedHashMap<String, MixDataInfo.MediaData> metas = RecordInfo
				.parseMediaMap(buffer);
		if (metas != null) {
			// Ids listed in the page-deletion JSON as "id," are excluded. Each id's lookup result
			// is memoised in map.
			String pageDels = RecordInfo.extractPageDelsJson(buffer);
			if (pageDels == null)
				pageDels = "";
			Boolean del;
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
			for (Map.Entry<String, MixDataInfo.MediaData> meta : metas
					.entrySet()) {
				MixDataInfo.MediaData value = meta.getValue();
				String id = meta.getKey();
				if (value.getOpt() == 1) {
					del = map.get(id);
					if (del == null) {
						del = pageDels.indexOf("" + id + ",") != -1;
						map.put(id, del);
					}
					if (!del) {
						// An entry with id -100 supplies the hidden id. Other image entries
						// qualify only while no non-image entry is chosen, only with a .jpg src,
						// and only when mixContent contains an "id.mid" marker. Type 4 entries
						// never qualify.
						if (TextUtils.isEmpty(defaultHiddenId)
								&& "-100".equals(id))
							defaultHiddenId = value.getSrc();
						else if (value.getType() == 1 ? (type != 1
								|| TextUtils.isEmpty(value.getSrc())
								|| value.getSrc().lastIndexOf(".jpg") == -1 || mixContent
									.indexOf("\"" + id + ".mid\"") == -1)
								: value.getType() == 4)
							continue;
						else {
							// Ids must parse as integers. Among qualifying entries the smallest id
							// wins, except that a non-image entry replaces a chosen image.
							// Example: images 3 and 1 followed by a type 2 entry with id 5 end
							// with 5.
							if ((defaultId != null
									&& Integer.valueOf(defaultId).intValue() < Integer
											.valueOf(id).intValue() && (type != 1 || value
									.getType() == 1))) {
								continue;
							}

							defaultId = id;
							filePath = value.getSrc();
							width = new int[] { value.getWidth(), value.getHeight() };
							type = value.getType();
						}
					}
				}
			}
		}
		// With no cover found, the caller's uri and size are used and the hidden id is dropped. An
		// image cover without a hidden id is also replaced by defaultUri when one is given.
		if (TextUtils.isEmpty(filePath)) {
			filePath = defaultUri;
			defaultHiddenId = null;
			width = new int[] { w, h };
		} else if (TextUtils.isEmpty(defaultHiddenId)
				&& type == 1
				&& !TextUtils.isEmpty(defaultUri)) {

			filePath = defaultUri;
			width = new int[] { w, h };
		}
		// A missing or zero dimension is read from the file, or from the image cache entry for
		// http urls. If that also gives null, no record is built.
		if (width == null || width[0] == 0 || width[1] == 0) {
			if (!filePath.startsWith("http://")) {
				width = BitmapUtil.getRawImageSize(filePath);
			} else
				width = BitmapUtil.getRawImageSize(TimeImageCache
						.cacheDir().getImageCacheKey(filePath));
		}
		if (width != null) {
			record = new RecordInfo();
			record.setTitle(title);
			record.setData(buffer.toString());
			record.setMix(MixDataInfo.albumHtml(filePath, width[0],
					width[1], defaultHiddenId));
		}
		return record;
	}

	/**
	 * Files that no longer exist are skipped. A missing date or missing GPS data is filled in on
	 * the passed BitmapInfo objects themselves.
	 */
	public static ArrayList<RecordInfo> buildRecordsFromBitmaps(
			ArrayList<BitmapInfo> allBis, boolean sort) {
		ArrayList<RecordInfo> records = new ArrayList<RecordInfo>();
		LinkedList<BitmapInfo> infos = new LinkedList<BitmapInfo>();
		for (BitmapInfo bi : allBis) {
			File f = new File(bi.mPath);
			if (!f.exists())
				continue;

			if (bi.mLastModified == 0)
				bi.mLastModified = FileUtil.getImageDateAddedMillis(bi.mPath);
			if (bi.mLongitude == null)
				bi.mLongitude = FileUtil.readImageGpsCoords(f.getAbsolutePath());
			if (sort) {
				// newest first
				int i = 0;
				// The new entry goes before the first entry that is not newer than it, so it is
				// placed ahead of an earlier entry with an equal time.
				for (i = 0; i < infos.size(); i++) {
					if (infos.get(i).mLastModified > bi.mLastModified)
						continue;
					break;
				}
				infos.add(i, bi);
			} else
				infos.add(bi);

		}
		// each video becomes its own record; images are grouped into records
		// of at most 100, split per day when sorted
		String day = null;
		String oldDay = null;
		StringBuffer mix = new StringBuffer();
		RecordInfo record = null;
		int imageCount = 0;
		for (BitmapInfo bi : infos) {
			if (bi.isVideo()) {
				RecordInfo videoRecord = new RecordInfo();
				videoRecord.setMix(MixDataInfo.videoHtml(bi.mPath, bi.mDuration,
						bi.mSize, bi.mPath, bi.mWidth, bi.mHeight));
				videoRecord.setTimeInfoAt(0, bi.mLastModified);
				videoRecord.setDay(bi.mLastModified);
				if (bi.mLongitude != null)
					videoRecord.setLocationInfo(Location.fromCoordinates(
							bi.mLongitude[0], bi.mLongitude[1]));
				records.add(videoRecord);
			} else {
				day = DateUtil.formatDate("yyyy-MM-dd", bi.mLastModified);
				if (oldDay == null)
					oldDay = day;
				// The full group is flushed before the current image is appended, so 120 same-day
				// images give records of 100 and 20. In unsorted mode oldDay changes only on these
				// flushes.
				if (record != null
						&& ((imageCount == 100) || (!oldDay.equals(day) && sort))) {
					record.setMix(mix.toString());
					records.add(record);

					imageCount = 0;
					mix = new StringBuffer();
					oldDay = day;
					record = null;
				}
				mix.append(MixDataInfo.imageHtml(bi.mPath, bi.mWidth, bi.mHeight));
				imageCount++;
				// A new record takes its time, day and location from its first image. With
				// sorting, that image is the newest of that day.
				if (record == null) {
					record = new RecordInfo();
					record.setTimeInfoAt(0, bi.mLastModified);
					record.setDay(bi.mLastModified);
					if (bi.mLongitude != null)
						record.setLocationInfo(Location.fromCoordinates(
								bi.mLongitude[0], bi.mLongitude[1]));
				}
			}
		}
		// Flushes the last open image group, if any images were seen.
		if (record != null) {
			record.setMix(mix.toString());
			records.add(record);
		}

		return records;
	}

	/**
	 * An id of -1 marks a record not yet stored, so saving such a record successfully also
	 * invalidates the new-data cache group.
	 */
	private boolean saveRecordInfo(RecordInfo rInfo) {
		boolean isCreate = rInfo != null && rInfo.getId() == -1;
		boolean canInvalidate = RecordInfoProvider.saveRecord(rInfo,
				rInfo.getUserid(), rInfo.getBabyId());

		if (canInvalidate) {
			invalidateCache("RECORD_DATA_GROUP_KEY");
			if (isCreate) {
				invalidateCache("DATA_GROUP_HAS_NEW_DATA_KEY");
			}
		}
		return canInvalidate;
	}

	/**
	 * Requests one kind starting from updateTime and never clears the cache.
	 */
	public void syncRecordListFrom(String updateTime, String kind) {
		RecordSyncListRequest userBabyRecordListRequest = new RecordSyncListRequest(
				false, UserData.getUserId(), UserData.getBabyInfoList(), kind,
				updateTime);
		syncListKey = userBabyRecordListRequest.getRequestName();
		executeRequest(userBabyRecordListRequest);
	}

	public void syncRecords() {
		syncRecordList(true);
	}
	
	
	/**
	 * Requests kind "0" with no update time, and passes shouldClearCache on to the request.
	 */
	public void syncRecordList(boolean shouldClearCache) {
		RecordSyncListRequest userBabyRecordListRequest = new RecordSyncListRequest(
				shouldClearCache, UserData.getUserId(),
				UserData.getBabyInfoList(), "0", null);
		syncListKey = userBabyRecordListRequest.getRequestName();
		executeRequest(userBabyRecordListRequest);
	}

	public void syncRecordListKind3() {
		RecordSyncListRequest syncKind3 = new RecordSyncListRequest(false,
				UserData.getUserId(), UserData.getBabyInfoList(),
				"3", null);
		// Every sync variant writes the same syncListKey, so isSyncListKey recognises only the
		// most recently started one.
		syncListKey = syncKind3.getRequestName();
		executeRequest(syncKind3);
	}
	
	/**
	 * Looks a record up by its network id instead of the local integer id.
	 */
	public RecordInfo loadRecordByUuid(String uuid) {
		return RecordInfoProvider.getRecordByNetIdWithDetails(uuid);
	}

	public void syncRecordListKind4() {
		RecordSyncListRequest syncKind4 = new RecordSyncListRequest(false,
				UserData.getUserId(), UserData.getBabyInfoList(),
				"4", null);
		syncListKey = syncKind4.getRequestName();
		executeRequest(syncKind4);
	}

	public void syncRecordListKind2() {
		RecordSyncListRequest syncKind2 = new RecordSyncListRequest(false,
				UserData.getUserId(), UserData.getBabyInfoList(),
				"2", null);
		syncListKey = syncKind2.getRequestName();
		executeRequest(syncKind2);
	}

	/**
	 * Re-queues uploads for each pending record id of the current user and babies, on a background
	 * thread.
	 */
	public void resendPendingRecords() {
		DataModel.BackgroundTask task = new DataModel.BackgroundTask() {
			@Override
			public Object compute() {
				// The lock stops two passes from reading and resetting the same upload states at
				// the same time.
				synchronized (lock) {
					String userId = UserData.getUserId();
					String babyInfoList = UserData.getBabyInfoList();
					RecordUploadRequest updatePresenceRequest = null;
					ArrayList<Integer> recordIds = RecordInfoProvider
							.getPendingUploadIds(userId, babyInfoList);
					for (Integer id : recordIds) {
						int state = RecordInfoProvider.getUploadState(id.intValue());
						// State -2 is first reset to 0, and the record is uploaded only if that
						// write succeeds. State -1 is skipped, and any other state is uploaded as
						// it is.
						if (state == -2) {
							if (RecordInfoProvider.setUploadState(id.intValue(), 0)) {
								updatePresenceRequest = new RecordUploadRequest(
										id, userId, babyInfoList, true);
								executeRequest(updatePresenceRequest);
							}
						} else if (state != -1) {
							updatePresenceRequest = new RecordUploadRequest(
									id, userId, babyInfoList, true);
							executeRequest(updatePresenceRequest);
						}
					}
					invalidateCache("RECORD_DATA_GROUP_KEY");
					return null;
				}
			}
		};
		runBackgroundTask(task);
	}

	/**
	 * Latest kind "3" record for the current user and babies.
	 */
	public RecordInfo loadPendingRecord() {
		return RecordInfoProvider.getLatestRecord(UserData.getUserId(),
				UserData.getBabyInfoList(), "3", null);
	}

	/**
	 * The upload is queued only when the state could be set to 0. The cache is invalidated first
	 * so record lists reload.
	 */
	public void uploadRecord(int recordId) {
		if (RecordInfoProvider.setUploadState(recordId, 0)) {
			invalidateCache("RECORD_DATA_GROUP_KEY");
			RecordUploadRequest request = new RecordUploadRequest(recordId,
					UserData.getUserId(), UserData.getBabyInfoList(),
					true);
			uploadKey = request.getRequestName();
			executeRequest(request);
		}
	}

	public boolean isUploadKey(String taskName) {
		return taskName.equals(uploadKey);
	}

	/**
	 * Registers a progress listener and caches the record id under the upload request's name,
	 * without running that request. notifyRequestEvent later reads this cache entry to find the
	 * listener.
	 */
	public void uploadRecordWithListener(int recordId,
			RecordUploadListener listener) {
		uploadCallbacks.put("" + recordId, new WeakReference<RecordUploadListener>(
				listener));
		String userId = UserData.getUserId();
		String babyInfoList = UserData.getBabyInfoList();
		RecordUploadRequest request = new RecordUploadRequest(recordId, userId,
				babyInfoList);
		saveCache(request.getRequestName(), "" + recordId);
	}

	/**
	 * Drops the listener and cancels the request by the same request name that the progress
	 * mapping uses.
	 */
	public void cancelRecordUpload(int recordId) {
		uploadCallbacks.remove("" + recordId);
		String userId = UserData.getUserId();
		String babyInfoList = UserData.getBabyInfoList();
		RecordUploadRequest request = new RecordUploadRequest(recordId, userId,
				babyInfoList);
		cancelRequest(request.getRequestName());
	}

	public interface RecordUploadListener {
		void onProgress(String saveId, int completedSize, int totalSize);
	}

	/**
	 * Progress is forwarded only when the task name maps to a cached record id and that id's
	 * listener has not been collected.
	 */
	@Override
	protected void notifyRequestEvent(String taskName, int completedSize,
			int totalSize) {
		super.notifyRequestEvent(taskName, completedSize, totalSize);
		String id = readCache(taskName);
		if (!TextUtils.isEmpty(id)) {
			WeakReference<RecordUploadListener> listener = uploadCallbacks
					.get(id);
			if (listener != null && listener.get() != null) {
				listener.get().onProgress(id, completedSize, totalSize);
			}
		}
	}

	/**
	 * A record with an empty mix goes through uploadNewRecord. Otherwise the record is saved, then
	 * uploaded with share, which saveRecordWithoutShare passes as null. Messages are then marked
	 * read according to the record's image size, album size, and th id or name.
	 */
	public boolean saveAndShareRecord(RecordInfo entity, ShareEntity share) {
		if (TextUtils.isEmpty(entity.getMix()))
			return uploadNewRecord(entity);
		else {
			boolean canInvalidate = saveRecordInfo(entity);
			if (canInvalidate) {
				RecordUploadRequest request = new RecordUploadRequest(entity
						.getId(), entity.getUserid(), entity.getBabyId(),
						share, false);
				uploadKey = request.getRequestName();
				executeRequest(request);
				if (entity.getImageSize() > 0)
					MessageModel.getInstance().markMessageRead(2);
				if (entity.getAlbumSize() > 0)
					MessageModel.getInstance().markMessageRead(5);
				if (!TextUtils.isEmpty(entity.getThId())
						|| !TextUtils.isEmpty(entity.getThName()))
					MessageModel.getInstance().markMessageRead(8);
			}
			return canInvalidate;
		}
	}

	/**
	 * The upload and the message mark run whatever saveRecordInfo returns.
	 */
	public void uploadRecordInfo(RecordInfo entity) {
		if (entity != null) {
			saveRecordInfo(entity);
			RecordUploadRequest request = new RecordUploadRequest(
					entity.getId(), entity.getUserid(), entity.getBabyId(),
					true);
			uploadKey = request.getRequestName();
			executeRequest(request);
			MessageModel.getInstance().markMessageRead(1);
		}
	}

	/**
	 * Null or empty input is ignored. Otherwise tracking events are sent, and RecordImportTask
	 * saves and uploads in the background, with its id kept in importKey.
	 */
	public void importRecords(ArrayList<RecordInfo> entities) {
		if (entities == null || entities.isEmpty())
			return;
		else {
			UserTrackModel.getInstance().track(59);
			EventReporter.trackAddRecordPath(1);
			DataModel.BackgroundTask task = new RecordImportTask(this, entities);
			importKey = task.getTaskId();
			runBackgroundTask(task);
		}
	}

	public boolean isImportKey(String taskName) {
		return taskName.equals(importKey);
	}
	
	
	public boolean isSyncListKey(String taskName) {
		return taskName.equals(syncListKey);
	}

	/**
	 * The built records are returned as the task result, which photoImportKey identifies for the
	 * caller.
	 */
	public void addBitmapRecords(ArrayList<BitmapInfo> paths, boolean sort) {
		if (paths == null || paths.isEmpty())
			return;
		else {
			DataModel.BackgroundTask task = new RecordBuildTask(this, paths,
					sort);
			photoImportKey = task.getTaskId();
			runBackgroundTask(task);
			return;
		}
	}

	public boolean isPhotoImportKey(String taskName) {
		return taskName.equals(photoImportKey);
	}

	public void requestRecordDetails(String userId, String babyInfoId,
			String recordId) {
		RecordDetailsRequest recordDetailsRequest = new RecordDetailsRequest(
				recordId, userId, babyInfoId);
		detailsKey = recordDetailsRequest.getRequestName();
		executeRequest(recordDetailsRequest);
	}

	public boolean isDetailsKey(String taskName) {
		return taskName.equals(detailsKey);
	}
	
	/**
	 * Calls RecordInfoProvider.deleteRecord on the entity. Only when that reports success does it
	 * invalidate the record cache and queue an upload for the same id.
	 */
	public boolean uploadNewRecord(RecordInfo entity) {
		boolean canInvalidate = RecordInfoProvider.deleteRecord(entity);
		if (canInvalidate) {
			invalidateCache("RECORD_DATA_GROUP_KEY");
			RecordUploadRequest request = new RecordUploadRequest(
					entity.getId(), UserData.getUserId(),
					UserData.getBabyInfoList());
			uploadKey = request.getRequestName();
			executeRequest(request);
		}
		return canInvalidate;
	}

	/**
	 * The upload is queued whatever the insert does, unlike the save path in saveComment.
	 */
	public void insertAndUploadComment(RecordComment comment, String userId,
			String babyInfoId) {
		RecordCommentProvider.insert(comment);
		invalidateCache("RECORD_DATA_GROUP_KEY");
		
		RecordCommentUploadRequest request = new RecordCommentUploadRequest(comment.getId(), userId, babyInfoId);
		commentUploadKey = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * Comments with empty content go through insertAndUploadComment. Others are saved, and
	 * uploaded only if the save succeeds.
	 */
	public void saveComment(RecordComment comment, final String userId,
			final String babyInfoId) {
		if (TextUtils.isEmpty(comment.getContent()))
			insertAndUploadComment(comment, userId, babyInfoId);
		else {
			boolean canInvalidate = RecordCommentProvider.save(comment, true);
			if (canInvalidate) {
				invalidateCache("RECORD_DATA_GROUP_KEY");
				RecordCommentUploadRequest request = new RecordCommentUploadRequest(comment.getId(), userId, babyInfoId);
				commentUploadKey = request.getRequestName();
				executeRequest(request);
			}
			
		}
	}

	public void saveRecordWithoutShare(RecordInfo entity) {
		saveAndShareRecord(entity, null);
	}

	/**
	 * Calls RecordPraiseProvider.delete2 and then queues the upload for the praise id, whatever
	 * delete2 returns.
	 */
	public void insertAndUploadPraise(RecordPraise praise, String userId,
			String babyId) {
		RecordPraiseProvider.delete2(praise);
		invalidateCache("RECORD_DATA_GROUP_KEY");
		RecordPraiseUploadRequest uploadRequest = new RecordPraiseUploadRequest(
				praise.getId(), userId, babyId);
		praiseUploadKey = uploadRequest.getRequestName();
		executeRequest(uploadRequest);
	}

	/**
	 * A praise without a type goes through insertAndUploadPraise. Otherwise the family member's
	 * praise count is raised in memory and used as the praise order. For example, a count of 4
	 * becomes 5, and rpOrder is set to 5.
	 */
	public void savePraise(RecordPraise praise, final String userId,
			final String babyId) {
		UserTrackModel.getInstance().track(69);
		if (praise.getType() == null)
			insertAndUploadPraise(praise, userId, babyId);
		else {
			BabyFamilyMember familyInfo = BabyFamilyManager.getInstance()
					.getMember(babyId, userId);
			if (familyInfo != null) {
				familyInfo.setPraiseCount(familyInfo.getPraiseCount() + 1);
				praise.setRpOrder(familyInfo.getPraiseCount());
			}
			boolean canInvalidate = RecordPraiseProvider.save(praise, true);
			if (canInvalidate) {
				invalidateCache("RECORD_DATA_GROUP_KEY");
				RecordPraiseUploadRequest uploadRequest = new RecordPraiseUploadRequest(
						praise.getId(), userId, babyId);
				praiseUploadKey = uploadRequest.getRequestName();
				executeRequest(uploadRequest);
				String praiseCount = "";
				// The member is saved and the toast text built only when a member was found. The
				// text uses the baby's name, or 宝宝 when there is none. Without a member the toast
				// still shows, with empty text.
				if (familyInfo != null && familyInfo.getPraiseCount() > 0) {
					BabyFamilyManager.getInstance().saveMember(babyId,
							familyInfo);
					String relationName = RelationUtils.getFamilyRelationName(
							familyInfo.getRelation(), UserData.getName());
					BabyInfo babyInfo = BabyInfoManager.getInstance()
							.getBabyInfo(userId, babyId);
					praiseCount = relationName
							+ getString3(R.string.record_praise_size, new Object[] {
									(babyInfo != null && !TextUtils
											.isEmpty(babyInfo.getName())) ? babyInfo
											.getName() : "宝宝",
									familyInfo.getPraiseCount() });
				}
				CustomToast.showPraiseToast(getContext(), praiseCount);
			}
		}
	}

	public boolean isRemindKey(String taskName) {
		return taskName.equals(remindKey);
	}

	/**
	 * remindKey tracks only the latest reminder request.
	 */
	public void remindRecord(String recordId) {
		RecordRemindRequest recordRemindRequest = new RecordRemindRequest(
				recordId);
		remindKey = recordRemindRequest.getRequestName();
		executeRequest(recordRemindRequest);
	}

}
