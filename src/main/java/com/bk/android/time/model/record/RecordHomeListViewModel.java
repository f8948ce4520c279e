package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 首页记录时间轴：宝宝的全部记录（列表键"0"），以及写记录的菜单（拍照、照片、视频、写日记）。
 * 菜单项的 View 上带着要补记的日期所在记录（tag），为空时就是新记录。
 */
public class RecordHomeListViewModel extends BaseRecordListViewModel<RecordItemViewModel> {
	public static final int REQUEST_CODE_PHOTO_SELECT_RESULT = 5001;

	public final StringObservable bTitle = new StringObservable();
	public final BooleanObservable bHasNew = new BooleanObservable(false);
	public final BooleanObservable bIsShowVipEntrance = new BooleanObservable(!UserData.isVip());

	public final ClickCommand bSinglePhotoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openRecordEditNew(getContext(), tagRecord(v));
		}
	};

	public final ClickCommand bCameraClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			imageModel.startCapture((Activity) getContext());
		}
	};

	public final ClickCommand bLoadPhotoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openPhotoSelect(getContext(), REQUEST_CODE_PHOTO_SELECT_RESULT,
					ImageHandler.create(100, true, true));
		}
	};

	public final ClickCommand bLoadVideoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			ImageHandler handler = ImageHandler.create(100, true, true);
			handler.setMediaType(1);
			Navigator.openPhotoSelect(getContext(), REQUEST_CODE_PHOTO_SELECT_RESULT, handler);
		}
	};

	private AddImgModel imageModel;
	private boolean clickEnabled = true;

	public RecordHomeListViewModel(Context context, FragmentHost host) {
		super(context, host);
		imageModel = new AddImgModel(true);
		imageModel.addCallback(this);
	}

	private RecordInfo tagRecord(View v) {
		return v != null && v.getTag() instanceof RecordInfo ? (RecordInfo) v.getTag() : null;
	}

	@Override
	protected Class<RecordItemViewModel> getItemClass() {
		return RecordItemViewModel.class;
	}

	@Override
	protected RecordItemViewModel createItemViewModel() {
		return new RecordItemViewModel(this);
	}

	@Override
	public String getListKey() {
		return RecordInfo.TYPE_TOTAL;
	}

	@Override
	public void onBabySwitched(BabyInfo baby, boolean changed) {
		bTitle.set(baby != null ? baby.getName() : null);
		refreshHeaderCounts();
	}

	@Override
	protected void onEmptyList() {
		if (listModel.hasNewRecords()) {
			listModel.requestRecords();
		} else {
			bFootViewModel.bHasNext.set(false);
		}
	}

	@Override
	protected void onItemsLoaded(ArrayList<RecordItemViewModel> itemViewModels) {
		if (!itemViewModels.isEmpty()) {
			itemViewModels.get(0).bIsFirstItem.set(true);
		}
		if (fillDataListener instanceof OnHomeFillDataListener) {
			((OnHomeFillDataListener) fillDataListener).onHomeDataReady();
		}
	}

	@Override
	protected void onItemClick(RecordItemViewModel viewModel) {
		if (clickEnabled) {
			super.onItemClick(viewModel);
		}
	}

	/** 特殊日子：在这一天补一条记录 */
	@Override
	public void onRecordDelete(RecordInfo recordInfo) {
		super.onRecordDelete(recordInfo);
		if (fillDataListener instanceof OnHomeFillDataListener) {
			((OnHomeFillDataListener) fillDataListener).onRecordChanged(recordInfo);
		}
	}

	/** 快捷评论（表情面板）或回复（输入框） */
	@Override
	public void onQuickInput(RecordItemViewModel itemViewModel, boolean isReply) {
		if (fillDataListener instanceof OnHomeFillDataListener) {
			((OnHomeFillDataListener) fillDataListener).onRecordUpdated(itemViewModel.mDataSource, !isReply);
		}
	}

	@Override
	public void onCommentClick(RecordItemViewModel itemViewModel, Object target) {
		if (getHost() instanceof RecordCommentViewModel.RecordCommentView && target instanceof RecordComment) {
			((RecordCommentViewModel.RecordCommentView) getHost()).showComment((RecordComment) target);
		}
		if (fillDataListener instanceof OnHomeFillDataListener) {
			((OnHomeFillDataListener) fillDataListener).onRecordUpdated(itemViewModel.mDataSource, false);
		}
	}

	public void refreshHeaderCounts() {
		bHasNew.set(listModel.hasNewRecords());
	}

	public void hideVipEntrance() {
		bIsShowVipEntrance.set(false);
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	/** 相册选的照片按天导入成记录；拍照的照片去写记录 */
	@SuppressWarnings("unchecked")
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PHOTO_SELECT_RESULT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<AddImgModel.BitmapInfo> photos = (ArrayList<AddImgModel.BitmapInfo>) data
						.getSerializableExtra("extra_name_photo_info_select_list");
				praiseModel.addBitmapRecords(photos, true);
			}
		} else {
			imageModel.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result) {
		if (imageModel.isAddImgKey(key)) {
			ArrayList<AddImgModel.BitmapInfo> photos = new ArrayList<AddImgModel.BitmapInfo>();
			photos.add(new AddImgModel.BitmapInfo((String) data, 0, 0));
			ArrayList<RecordInfo> records = RecordSyncModel.buildRecordsFromBitmaps(photos, false);
			if (!records.isEmpty()) {
				Navigator.openRecordEditNew(getContext(), records.get(0));
			}
			return true;
		} else if (praiseModel.isPhotoImportKey(key)) {
			praiseModel.importRecords((ArrayList<RecordInfo>) data);
			return true;
		}
		return super.onRequestResult(key, data, result);
	}

	public interface OnHomeFillDataListener extends OnFillDataListener {
		void onHomeDataReady();

		void onRecordChanged(RecordInfo recordInfo);

		void onRecordUpdated(RecordInfo recordInfo, boolean isUpdate);
	}
}
