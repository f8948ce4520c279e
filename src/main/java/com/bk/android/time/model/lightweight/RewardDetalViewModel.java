/*
 * Shows a paged list of rewards received, one row per reward with the giver, coins, time and
 * rewarded post. The paging base reaches the loader through getDataModel, and loadDetail refreshes
 * that same loader. Whenever the loader attaches or answers its own request, bindItems rebuilds
 * every row from the loader's full item list and updates the empty flag shown alongside bEmptyTip.
 * Row taps open the post, and each row's user area opens the giver's home page.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RewardDetail;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RewardDetalViewModel extends PagingLoadViewModel{
	public final StringObservable bEmptyTip = new StringObservable();
	/**
	 * Written only by bindItems, so it stays false until the first data is bound.
	 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
		private RewardDetailListModel rewardLoader;
		public final ItemClickCommand bOnItemClickCommand;
		
		public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		public RewardDetalViewModel(Context context, FragmentHost host) {
			super(context, host);
			rewardLoader = new RewardDetailListModel("", "2");
			rewardLoader.addListener(this);
			bOnItemClickCommand = new RewardDetailItemClickCommand(this);
			bEmptyTip.set(getString2(R.string.tip_not_my_income));
		}
		
		/**
		 * The description quotes the post title when a parent post exists and otherwise uses text
		 * without a title. Coins example: 5 coins gives "+5" followed by the coin unit text.
		 */
		private ItemViewModel buildItem(RewardDetail detail) {
			PostInfo post = detail.getParent();
			ItemViewModel item = new ItemViewModel();
			item.mDataSource = detail;
			if (post != null) {
				item.bDesc.set("打赏了你的文章《" + post.getTitle()
						+ "》");
			}
			else {
				item.bDesc.set("打赏了你的文章");
			}
			item.bIsVip.set(detail.isVip());
			item.bTitle.set(detail.getUname());
			item.bCoverUrl.set(detail.getUicon());
			item.bTime.set(DateUtil.formatRelativeTime(detail.getCreateTime()));
			item.bCoin.set("+" + detail.getRwCoins() + "金币");
			return item;
		}
		
		/**
		 * Rebuilds from scratch rather than appending, so each result redraws all rows the loader
		 * holds. Null entries are skipped, and the new list is swapped in with a single setAll.
		 */
		private void bindItems() {
			ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
			ArrayList<RewardDetail> rewardDetailList = rewardLoader.getItems();
			RewardDetail rDetail;
			for (int i = 0; i < rewardDetailList.size(); i++) {
				rDetail = rewardDetailList.get(i);
				if (rDetail == null) {
					continue;
				}
				ItemViewModel item = buildItem(rDetail);
				if (item != null) {
					items.add(item);
				}
			}
			bItems.setAll(items);
			bIsEmpty.set(bItems.isEmpty());
		}

		@Override
		protected boolean isRetryable(String requestKey) {
			return super.isRetryable(requestKey);
		}

		@Override
		public boolean onRequestStart(String requestKey, int requestType) {
			return super.onRequestStart(requestKey, requestType);
		}

		@Override
		public boolean onModelAttached(String dataGroup, DataModel model) {
			// Binding on attach shows items the loader already holds, without waiting for a new
			// request.
			if (rewardLoader.equals(model)) {
				bindItems();
			}
			return super.onModelAttached(dataGroup, model);
		}

		@Override
		public boolean onRequestResult(String requestKey, Object message,
				DataResult<?> data) {
			// Results of the reward loader are consumed here and reported as handled; other keys
			// go to the paging base.
			if (rewardLoader.isRequestKey(requestKey)) {
				bindItems();
				return true;
			} else {
				return super.onRequestResult(requestKey, message, data);
			}
		}

		@Override
		public void onDetailLoaded() {
		}

		@Override
		public void loadDetail() {
			rewardLoader.refresh();
		}

		@Override
		protected PagedDataModel<?, ?> getDataModel() {
			return rewardLoader;
		}

		@Override
		public boolean onRequestEnd(String requestKey, int requestType) {
			return super.onRequestEnd(requestKey, requestType);
		}
		
		@Override
		protected void refreshData() {
			super.refreshData();
		}
		
		public class ItemViewModel {
			public final StringObservable bCoverUrl = new StringObservable();
			public final StringObservable bTitle = new StringObservable();
			public final ObjectObservable bDesc = new ObjectObservable();
			public final StringObservable bTime = new StringObservable();
			public final StringObservable bCoin = new StringObservable();
			public final BooleanObservable bIsVip = new BooleanObservable(false);
			/**
			 * Built per row with that row as its item, so a tap opens the home page of that row's
			 * rewarder.
			 */
			public final ClickCommand bUserInfoClickCommand = new RewardDetailUserClickCommand(RewardDetalViewModel.this, this);
			public RewardDetail mDataSource;
			public ItemViewModel() {
			}
		}
}
