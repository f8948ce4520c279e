package com.bk.android.time.ui.photo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 照片目录列表：封面、目录名、张数，点击交给 OnSelectDirListener。
 */
public class PhotoDirListViewModel extends BaseViewModel {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null && dirs != null && position >= 0 && position < dirs.size()) {
				listener.onDirSelected(dirs, position);
			}
		}
	};

	private ArrayList<PhotoDir> dirs;
	private OnSelectDirListener listener;

	public PhotoDirListViewModel(Context context, FragmentHost host, ArrayList<PhotoDir> dirs,
			OnSelectDirListener listener) {
		super(context, host);
		this.dirs = dirs;
		this.listener = listener;
	}

	public void loadData() {
		ArrayList<ItemViewModel> items = new ArrayList<ItemViewModel>();
		if (dirs != null) {
			for (PhotoDir dir : dirs) {
				items.add(new ItemViewModel(dir));
			}
		}
		bItems.setAll(items);
	}

	public void release() {
		bItems.clear();
	}

	public interface OnSelectDirListener {
		void onDirSelected(ArrayList<PhotoDir> dirs, int position);
	}

	public class ItemViewModel {
		public final PhotoDir mDataSource;
		public final StringObservable bName = new StringObservable();
		public final StringObservable bCount = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();

		public ItemViewModel(PhotoDir dir) {
			mDataSource = dir;
			bName.set(dir.getDirName());
			bCount.set(String.valueOf(dir.getPhotoCount()));
			String thumb = dir.getThumbPath();
			bCoverUrl.set(thumb != null && !thumb.startsWith("http://") ? "file://" + thumb : thumb);
		}
	}
}
