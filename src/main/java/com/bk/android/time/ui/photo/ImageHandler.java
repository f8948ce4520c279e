package com.bk.android.time.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.model.lightweight.AddImgModel;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选图的设置与已选图片，随 Intent 在选图页面之间传递（"imageHandler"）。
 */
public class ImageHandler implements Serializable {
	private static final long serialVersionUID = 1L;

	private int maxCount;
	private boolean cropEnabled;
	private boolean multiSelect;
	private boolean compressEnabled;
	private boolean showCamera;
	private boolean showRecord;
	private boolean singleMode;
	private boolean printMode;
	private boolean choiceGif = true;
	private int mediaType;
	private int selectMode;
	private String lastImagePath;
	private LinkedHashMap<String, AddImgModel.BitmapInfo> selectedMap = new LinkedHashMap<String, AddImgModel.BitmapInfo>();
	private transient OnSelectChangeListener onSelectChangeListener;
	private transient OnSelectionChangedListener onSelectionChangedListener;

	public ImageHandler(int maxCount, boolean cropEnabled, boolean singleSelect) {
		this.maxCount = maxCount;
		this.cropEnabled = cropEnabled;
		this.multiSelect = !singleSelect;
	}

	public static ImageHandler create(int maxCount, boolean cropEnabled, boolean multiSelect) {
		return new ImageHandler(maxCount, cropEnabled, !multiSelect);
	}

	public static ImageHandler create(int maxCount, boolean cropEnabled, boolean multiSelect, boolean compressEnabled) {
		ImageHandler handler = create(maxCount, cropEnabled, multiSelect);
		handler.compressEnabled = compressEnabled;
		return handler;
	}

	public static ImageHandler newInstance(int maxCount, boolean cropEnabled, boolean multiSelect) {
		return create(maxCount, cropEnabled, multiSelect);
	}

	public static Intent buildSelectIntent(int maxCount, boolean cropEnabled, boolean multiSelect) {
		Intent intent = new Intent(BaseApp.getInstance(), PhotoSelectActivity.class);
		intent.putExtra("imageHandler", create(maxCount, cropEnabled, multiSelect));
		return intent;
	}

	/** 路径为空或宽高为负的图片不显示 */
	public static boolean isValidImage(String path, int width, int height) {
		return !TextUtils.isEmpty(path) && width >= 0 && height >= 0;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getMaxSelectCount() {
		return multiSelect ? maxCount : 1;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public boolean isMultiChoice() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setCropEnabled(boolean cropEnabled) {
		this.cropEnabled = cropEnabled;
	}

	public void setCompressEnabled(boolean compressEnabled) {
		this.compressEnabled = compressEnabled;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void setShowRecord(boolean showRecord) {
		this.showRecord = showRecord;
	}

	/** 显示"宝宝照片"目录（已记录的照片） */
	public boolean hasRecordPhotoDir() {
		return showRecord;
	}

	public void setSingleMode(boolean singleMode) {
		this.singleMode = singleMode;
	}

	public boolean isSingleDirMode() {
		return singleMode;
	}

	public void setPrintMode(boolean printMode) {
		this.printMode = printMode;
	}

	/** 打印时像素不足的图片不能选 */
	public boolean isPixelNotEnough(int width, int height) {
		return printMode && width > 0 && height > 0 && width * height < 640 * 480;
	}

	public void setChoiceGif(boolean choiceGif) {
		this.choiceGif = choiceGif;
	}

	public void setLastImagePath(String lastImagePath) {
		this.lastImagePath = lastImagePath;
	}

	public void setSelectedPath(String path) {
		this.lastImagePath = path;
	}

	public String getScrollToPath() {
		return lastImagePath;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}

	/** 0:照片 1:视频 */
	public int getAlbumType() {
		return mediaType;
	}

	/** 选图模式 2 用于导入照片：显示云相册并可按日期全选 */
	public boolean isCloudAlbumEnabled() {
		return selectMode == 2;
	}

	public boolean isSelectAllEnabled() {
		return multiSelect && selectMode == 2;
	}

	public boolean isCheckAllEnabled() {
		return isSelectAllEnabled();
	}

	public boolean shouldUpdateNewPhotoTip() {
		return selectMode == 2;
	}

	public boolean shouldRemoveList() {
		return true;
	}

	/** 打开时默认进入的目录，为空时由加载结果决定 */
	public String getSelectedDirKey() {
		return null;
	}

	/** 导入照片时默认打开云相册 */
	public boolean isCloudAlbumDefault() {
		return false;
	}

	/** 不默认进入任何目录，先显示目录列表 */
	public boolean skipDefaultDir() {
		return !singleMode && showRecord;
	}

	public boolean preferLargestDir() {
		return false;
	}

	public boolean isInitDirMain() {
		return !singleMode;
	}

	public boolean isShowComplete() {
		return multiSelect;
	}

	public boolean isUploaded(String path) {
		return RecordFlieNetUrlData.getNetUrl(path) != null;
	}

	public void onFolderOpened(String folderName, Activity activity) {
	}

	public boolean canComplete(ArrayList<AddImgModel.BitmapInfo> list) {
		return !selectedMap.isEmpty();
	}

	public LinkedHashMap<String, AddImgModel.BitmapInfo> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(LinkedHashMap<String, AddImgModel.BitmapInfo> map) {
		selectedMap = map != null ? map : new LinkedHashMap<String, AddImgModel.BitmapInfo>();
	}

	public LinkedHashMap<String, AddImgModel.BitmapInfo> getSelectedImages() {
		return selectedMap;
	}

	public ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> getImages() {
		ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> list = new ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>>();
		for (String key : selectedMap.keySet()) {
			list.add(new AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>(key, selectedMap.get(key)));
		}
		return list;
	}

	public boolean isSelected(AddImgModel.BitmapInfo info) {
		return info != null && selectedMap.containsKey(info.mPath);
	}

	/** 切换选中状态，返回切换后是否选中；已达上限时不再选中 */
	public boolean toggleSelect(AddImgModel.BitmapInfo info) {
		if (isSelected(info)) {
			selectedMap.remove(info.mPath);
		} else {
			if (!multiSelect) {
				selectedMap.clear();
			}
			if (selectedMap.size() >= getMaxSelectCount()) {
				return false;
			}
			if (!choiceGif && info.mPath != null && info.mPath.toLowerCase().endsWith(".gif")) {
				return false;
			}
			selectedMap.put(info.mPath, info);
		}
		notifySelectChanged();
		return isSelected(info);
	}

	public boolean toggleSelected(AddImgModel.BitmapInfo info) {
		return toggleSelect(info);
	}

	public boolean isAllChecked(ArrayList<AddImgModel.BitmapInfo> photos) {
		int checked = 0;
		for (AddImgModel.BitmapInfo info : photos) {
			if (isSelected(info)) {
				checked++;
			}
		}
		return checked > 0 && (checked >= photos.size() || selectedMap.size() >= getMaxSelectCount());
	}

	public void toggleCheckAll(ArrayList<AddImgModel.BitmapInfo> photos) {
		if (photos == null) {
			return;
		}
		if (isAllChecked(photos)) {
			for (AddImgModel.BitmapInfo info : photos) {
				selectedMap.remove(info.mPath);
			}
		} else {
			for (AddImgModel.BitmapInfo info : photos) {
				if (selectedMap.size() >= getMaxSelectCount()) {
					break;
				}
				selectedMap.put(info.mPath, info);
			}
		}
		notifySelectChanged();
	}

	/** 照片按天分组时的日期说明，没有说明时返回 null */
	public DateRemarkInfo getDateRemark(long timestamp, long previousTimestamp) {
		return null;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		onSelectChangeListener = listener;
	}

	public void setOnSelectChangedListener(OnSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}

	private void notifySelectChanged() {
		if (onSelectChangeListener != null) {
			onSelectChangeListener.onSelectChanged(selectedMap.size());
		}
		if (onSelectionChangedListener != null) {
			onSelectionChangedListener.onSelectionChanged(selectedMap.size());
		}
	}

	public interface OnSelectChangeListener {
		void onSelectChanged(int size);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int count);
	}

	public static class DateRemarkInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String remark;
		private boolean alwaysVisible;

		public DateRemarkInfo(String remark, boolean alwaysVisible) {
			this.remark = remark;
			this.alwaysVisible = alwaysVisible;
		}

		public String getRemark() {
			return remark;
		}

		public boolean isAlwaysVisible() {
			return alwaysVisible;
		}
	}
}
