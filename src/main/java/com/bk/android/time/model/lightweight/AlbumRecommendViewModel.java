/*
 * Shows recommended albums grouped by category, with a "more" action per group and a tap action
 * per album. loadDetail asks AlbumRecommendModel for the recommendations, and the result callback
 * turns each AlbumRecommend into a GroupItemViewModel whose album rows are built at once. The
 * whole group list is replaced on each result. Taps go through Navigator, either to an album list
 * by type or to a single album's content.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.Album;
import com.bk.android.time.entity.AlbumRecommend;
import com.bk.android.time.entity.AlbumRecommendListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

/**
 * 推荐专辑
 * 
 */
public class AlbumRecommendViewModel extends BaseNetDataViewModel {
	public final ArrayListObservable<GroupItemViewModel> bCategoryItems = new ArrayListObservable<GroupItemViewModel>(
			GroupItemViewModel.class);

	private AlbumRecommendModel recommendLoader = new AlbumRecommendModel();

	public AlbumRecommendViewModel(Context context, FragmentHost notifyHost) {
		super(context, notifyHost);
		recommendLoader.addListener(this);
	}

	private GroupItemViewModel createGroupItem(AlbumRecommend dataSource) {
		GroupItemViewModel item = new GroupItemViewModel();
		item.mDataSource = dataSource;
		item.bTitle.set(dataSource.getName());
		item.fillItems(dataSource);
		return item;
	}

	@Override
	public boolean handleTaskError(Runnable doTaskCallBack, String requestKey,
			Object requestFlag) {
		// Delegates to the base class unchanged and returns its result.
		boolean ret = super.handleTaskError(doTaskCallBack, requestKey,
				requestFlag);
		return ret;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object tag,
			DataResult<?> result) {
		// The tag is cast to the recommend list data for every request key before any key check,
		// so every result delivered here must carry that type.
		AlbumRecommendListData data = (AlbumRecommendListData) tag;

		// A fresh group list is built and swapped in with setAll, so old groups are dropped rather
		// than merged with the new ones.
		ArrayListObservable<GroupItemViewModel> items = new ArrayListObservable<AlbumRecommendViewModel.GroupItemViewModel>(
				GroupItemViewModel.class);
		for (int i = 0; i < data.getData().size(); i++) {
			items.add(createGroupItem(data.getData().get(i)));
		}
		bCategoryItems.setAll(items);

		return super.onRequestResult(requestKey, tag, result);
	}

	@Override
	protected boolean hasNetwork() {
		// Reports the network as available unconditionally.
		return true;
	}

	@Override
	public void loadDetail() {
		recommendLoader.loadRecommend();
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * One recommendation group: its title, its album rows and the commands for them.
	 */
	public class GroupItemViewModel {
		public AlbumRecommend mDataSource;

		public final StringObservable bTitle = new StringObservable();
		public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);

		/**
		 * Opens the full album list for the group's type; a group with no source or an empty type
		 * does nothing.
		 */
		public final ClickCommand bMoreCammand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if (mDataSource != null
						&& !TextUtils.isEmpty(mDataSource.getType())) {
					Navigator.openAlbumList(getContext(),
							mDataSource.getType());
				}
			}
		};

		public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped album by id with the listen tag; a null item at the position is
				// ignored.
				ItemViewModel model = (ItemViewModel) parent
						.getItemAtPosition(position);
				if (model != null) {
					Navigator.openAlbumContent(getContext(),
							model.mDataSource.getId(),
							CallbackDispatcher
									.getString2(R.string.tag_baby_listen));
				}
			}
		};

		private ItemViewModel createItem(Album dataSource) {
			ItemViewModel item = new ItemViewModel();
			item.mDataSource = dataSource;
			item.bCoverUrl.set(dataSource.getIcon());
			item.bTitle.set(dataSource.getName());
			return item;
		}

		/**
		 * Appends one row per album without clearing bItems first, so it is meant to run once per
		 * group, as createGroupItem does.
		 */
		public void fillItems(AlbumRecommend dataSource) {
			for (Album data : dataSource.getList()) {
				bItems.add(createItem(data));
			}
		}
	}

	public class ItemViewModel {
		public Album mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
	}
}
