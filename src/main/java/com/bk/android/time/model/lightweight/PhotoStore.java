package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.entity.BabyPhotoInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordList;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.record.RecordSyncModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 当前宝宝的照片：本机记录里相册中的图片，按记录日期从新到旧，一次读完。添加的照片先建成记录
 * 并导入（RecordSyncModel，一天一条并上传），导入后重新读取。
 */
public class PhotoStore extends PagedDataModel<RecordList, BabyPhotoInfo> {
	private static PhotoStore instance;
	private RecordSyncModel recordModel = new RecordSyncModel();
	private String photoChangeKey;

	/** 建记录、导入的结果（模型只弱引用监听者，这里持有它） */
	private final DataModel.DataModelListener recordListener = new DataModel.EmptyDataModelListener() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
			if (recordModel.isPhotoImportKey(requestKey)) {
				recordModel.importRecords((ArrayList<RecordInfo>) data);
			} else if (recordModel.isImportKey(requestKey)) {
				photoChangeKey = requestKey;
				loadPhotoList();
			}
			return false;
		}
	};

	private PhotoStore() {
		recordModel.addListener(recordListener);
	}

	public static PhotoStore getInstance() {
		if (instance == null) {
			instance = new PhotoStore();
		}
		return instance;
	}

	public ArrayList<BabyPhotoInfo> getPhotoList() {
		return getItems();
	}

	public void loadPhotoList() {
		refresh();
	}

	/** 把选好的照片建成当前宝宝的记录，完成后照片列表重新读取 */
	public void addPhotos(ArrayList<AddImgModel.BitmapInfo> photos) {
		recordModel.addBitmapRecords(photos, true);
	}

	public boolean isDataKey(String key) {
		return isRequestKey(key);
	}

	public boolean isPhotoChangeKey(String key) {
		return key != null && key.equals(photoChangeKey);
	}

	@Override
	protected BaseDataRequest createRequest(RecordList last, boolean bNew, boolean clean, boolean bSlent) {
		return new PhotoRequest(UserData.getUserId(), UserData.getBabyInfoList());
	}

	@Override
	protected ArrayList<BabyPhotoInfo> extractItems(RecordList result) {
		ArrayList<BabyPhotoInfo> photos = new ArrayList<BabyPhotoInfo>();
		for (RecordInfo record : result.getDataList()) {
			for (MixDataInfo part : MixDataInfo.fromHtml(record.getMix())) {
				if ("album".equals(part.getClazz())) {
					LinkedHashMap<String, MixDataInfo.MediaData> medias = record.getAlbumArr();
					if (medias != null) {
						for (MixDataInfo.MediaData media : medias.values()) {
							if (media.isCustomImage()) {
								photos.add(toPhoto(record, media.getSrc()));
							}
						}
					}
				} else if (!TextUtils.isEmpty(part.getImgUrl())) {
					photos.add(toPhoto(record, part.getImgUrl()));
				}
			}
		}
		return photos;
	}

	/** 本机文件与网络地址互相对照，得到照片的两种地址 */
	private static BabyPhotoInfo toPhoto(RecordInfo record, String src) {
		if (src.startsWith("http://")) {
			return new BabyPhotoInfo(record.getDay(), RecordFlieNetUrlData.getLocalUrl(src), src);
		}
		return new BabyPhotoInfo(record.getDay(), src, RecordFlieNetUrlData.getNetUrl(src));
	}

	@Override
	protected boolean shouldLoad(RecordList last, boolean bNew, boolean isSilent) {
		return last == null;
	}

	private static class PhotoRequest extends BaseDataRequest {
		private static final long serialVersionUID = 1L;
		private String userId;
		private String babyId;

		PhotoRequest(String userId, String babyId) {
			this.userId = userId;
			this.babyId = babyId;
		}

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override
		public String getRequestName() {
			return buildKey(this, userId, babyId);
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		@Override
		protected Serializable loadData(Context context) {
			return RecordInfoProvider.getRecordList(Long.MAX_VALUE, 0, Integer.MAX_VALUE - 1, userId, babyId, null, null);
		}
	}
}
