/*
 * Lists a user's posts on one board, loaded through a MyPostModel built from "1", the user id and
 * the board id. Each row shows the first text and the first image pulled from the post's HTML
 * content, plus comment count, praise count and relative creation time. Rows without an image get
 * a background color that cycles with their position. loadItems drops posts whose id repeats later
 * in the list, and a row tap opens the post and reports the click.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class HabitHistoryViewModel extends PagingLoadViewModel {
	public class ItemViewModel {
		public PostInfo mDataSource;

		public final IntegerObservable bImgBg = new IntegerObservable();

		public final StringObservable bImgPath = new StringObservable();

		public final ObjectObservable bContent = new ObjectObservable();

		public final StringObservable bPraiseSize = new StringObservable();

		public final StringObservable bReplyNum = new StringObservable();

		public final StringObservable bReplyTime = new StringObservable();

		public final BooleanObservable bStatusVisibility = new BooleanObservable(true);

		/**
		 * Scans the pieces parsed from the HTML. txtContent keeps the first non-empty text, and
		 * imgInfo keeps the first piece with a non-empty image URL. Once either is set, later
		 * pieces do not replace it.
		 */
		public ItemViewModel(PostInfo data, int pos) {
			mDataSource = data;
			MixDataInfo imgInfo = null;
			String txtContent = null;
			if (data != null) {				
				ArrayList<MixDataInfo> dataGruop = MixDataInfo.fromHtml(data.getContent());
				for (MixDataInfo mix : dataGruop) {
					if (mix != null) {
						if (!TextUtils.isEmpty(mix.getText()) && TextUtils.isEmpty(txtContent)) {
							txtContent = mix.getText();
						}
						if (!TextUtils.isEmpty(mix.getImgUrl()) && imgInfo==null) {
							imgInfo = mix;
						}
					}
				}
			}
			if (imgInfo != null) {
				bImgPath.set(imgInfo.getImgUrl());
			} else {
				bImgPath.set(null);
				// Only used when there is no image. Position modulo 3 picks the color: position 0
				// gives #F6EEE3, 4 gives #FEF6C7 (4 % 3 = 1), and 5 gives #FEF1FA.
				int bagImg = pos % 3;
				int color = Color.parseColor("#F6EEE3");
				if (bagImg == 1) {
					color = Color.parseColor("#FEF6C7");
				} else if (bagImg == 2) {
					color = Color.parseColor("#FEF1FA");
				}
				bImgBg.set(color);
			}
			bContent.set(EmojiUtil.toEmojiEditable(txtContent));
			// The counts are turned into text by string concatenation. The time is formatted
			// relative to now from the creation timestamp.
			bReplyNum.set("" + data.getCommentCount());
			bReplyTime.set(DateUtil.formatRelativeTime(data.getCreateTimeMillis()));
			bPraiseSize.set("" + data.getPraiseSize());
		}
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (null != item) {
				openPost(item);
			}
		}
	};

	private MyPostModel loader;

	public HabitHistoryViewModel(Context context, String userId, String boardId, FragmentHost host) {
		super(context, host);
		loader = new MyPostModel("1", userId, boardId);
		loader.addListener(this);
	}

	private ItemViewModel toItemViewModel(PostInfo data, int position) {
		return new ItemViewModel(data, position);
	}

	private void openPost(ItemViewModel item) {
		PostInfo data = item.mDataSource;
		if (null != data) {
			Navigator.openPostContent(getContext(), data);
			// The event is reported with 0 and the post title, and only after the post has been
			// opened.
			EventReporter.trackClubPostClick(0, data.getTitle());
		}
	}

	/**
	 * The duplicate check compares each post's id against every later post, so the last copy of a
	 * repeated id is kept. Example: ids [a, b, a] drop index 0 and keep b at position 1 and a at
	 * position 2. Each post's id must be non-null because equals is called on it.
	 */
	private void loadItems() {
		ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		ArrayList<PostInfo> items = loader.getItems();
		for (int i = 0; i < items.size(); i++) {
			PostInfo item = items.get(i);
			// skip entries whose id appears again later in the list
			for (int j = i + 1; j < items.size(); j++) {
				PostInfo item1 = items.get(j);
				if (item.getId().equals(item1.getId())) {
					item = null;
					break;
				}
			}
			ItemViewModel toItemViewModel = null;
			if (item != null) {
				// The original index i is passed even when earlier rows were dropped, so
				// background colors follow raw list positions.
				toItemViewModel = toItemViewModel(item, i);
			}
			if (toItemViewModel != null) {
				temp.add(toItemViewModel);
			}
		}
		bItems.setAll(temp);
	}

	@Override
	protected void refreshData() {
		super.refreshData();
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		super.onUserLoginStateChange(isLogin);
	}

	@Override
	public boolean handleTask(Runnable task, String state, int pos) {
		return super.handleTask(task, state, pos);
	}

	@Override
	public boolean handleTaskError(Runnable task, String state, Object data) {
		return super.handleTaskError(task, state, data);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		boolean intercepted = false;
		// Results for the loader's key are consumed here and rebuild the list. Every other key is
		// left to the base class.
		if (loader.isRequestKey(requestKey)) {
			intercepted = true;
			loadItems();
		} else {
			intercepted = super.onRequestResult(requestKey, data, result);
		}
		return intercepted;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return loader;
	}

	@Override
	public void loadDetail() {
		// Only starts the reload. The rows appear once the result comes back through
		// onRequestResult.
		loader.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

}
