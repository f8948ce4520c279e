package com.bk.android.time.ui.photo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 一个目录里的照片（视频）宫格，点击切换选中，选中状态保存在 ImageHandler 里。
 */
public class PhotoChoiceListViewModel extends BaseViewModel {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (item != null && imageHandler != null) {
				item.bIsSelect.set(imageHandler.toggleSelect(item.mDataSource));
				dataChanged = true;
			}
		}
	};

	private ArrayList<AddImgModel.BitmapInfo> photos;
	private ImageHandler imageHandler;
	private boolean dataChanged;

	public PhotoChoiceListViewModel(Context context, FragmentHost host,
			ArrayList<AddImgModel.BitmapInfo> photos, ImageHandler imageHandler) {
		super(context, host);
		setData(imageHandler, photos);
	}

	public void setData(ImageHandler imageHandler, ArrayList<AddImgModel.BitmapInfo> photos) {
		this.imageHandler = imageHandler;
		this.photos = photos;
	}

	public void loadData() {
		ArrayList<ItemViewModel> items = new ArrayList<ItemViewModel>();
		if (photos != null) {
			for (AddImgModel.BitmapInfo info : photos) {
				items.add(new ItemViewModel(info));
			}
		}
		bItems.setAll(items);
	}

	/** 选中状态在别处（大图预览）改变后刷新 */
	public void refresh() {
		for (ItemViewModel item : bItems) {
			item.bIsSelect.set(imageHandler != null && imageHandler.isSelected(item.mDataSource));
		}
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	public ArrayList<AddImgModel.BitmapInfo> getBitmapInfos() {
		return photos;
	}

	/** 照片页的选择到此结束：作为有改动关闭页面 */
	public void completeSelection() {
		dataChanged = true;
		finish();
	}

	public void release() {
		bItems.clear();
	}

	public class ItemViewModel {
		public final AddImgModel.BitmapInfo mDataSource;
		public final StringObservable bUrl = new StringObservable();
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public final BooleanObservable bIsUpload = new BooleanObservable(false);

		public ItemViewModel(AddImgModel.BitmapInfo info) {
			mDataSource = info;
			bUrl.set(info.mPath != null && !info.mPath.startsWith("http://") ? "file://" + info.mPath : info.mPath);
			bIsSelect.set(imageHandler != null && imageHandler.isSelected(info));
			bIsVideo.set(info.isVideo());
			bIsUpload.set(info.isUpload);
		}
	}
}
