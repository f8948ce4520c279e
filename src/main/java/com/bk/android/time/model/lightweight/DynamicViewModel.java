/*
 * Shows a paged feed of posts. postLoader, a PostListModel, loads the pages, and the
 * PagingLoadViewModel base reaches it through getDataModel. On each result for a postLoader key,
 * bItems is rebuilt from every loaded post, each mapped to an ItemViewModel. Row counter commands
 * and the list click open the post detail, and the header click opens the author's home page.
 * loadDetail refreshes the list, and reloadList refreshes it silently.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.post.PostListModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.List;

public class DynamicViewModel extends PagingLoadViewModel {

	/**
	 * Bindable row for one post. The four counter commands (reading, favorites, comment, praise)
	 * all open the same post detail as a list-row tap.
	 */
	public class ItemViewModel {
		public PostInfo mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bImageNum = new StringObservable();
		public final StringObservable bBabyHeadUrl = new StringObservable();
		public final StringObservable ReadingValue = new StringObservable();
		public final StringObservable FavoritesValue = new StringObservable();
		public final StringObservable ReplyValue = new StringObservable();
		public final StringObservable PraiseValue = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bTime = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		/**
		 * Holds the emoji-converted first text fragment, or null when the post has none.
		 */
		public final ObjectObservable bContent = new ObjectObservable();
		public final BooleanObservable bIsFavorites = new BooleanObservable(
				false);
		public final BooleanObservable bIsPraise = new BooleanObservable(false);
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final StringObservable bComment = new StringObservable();
		
		
		public boolean mIshabit = false;
		public final ClickCommand bReadingClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				Navigator.openPostDetail(getContext(), mDataSource);
			}
		};

		public final ClickCommand bFavoritesClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				Navigator.openPostDetail(getContext(), mDataSource);
			}
		};
		public final ClickCommand bCommentClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				Navigator.openPostDetail(getContext(), mDataSource);
			}
		};
		public final ClickCommand bPraiseClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				Navigator.openPostDetail(getContext(), mDataSource);
			}
		};
		/**
		 * Builds a UserInfo that carries only the author's uid and opens that user's home page
		 * with it.
		 */
		public final ClickCommand bHeaderClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				UserInfo userInfo = new UserInfo();
				userInfo.setId(mDataSource.getUid());
				Navigator.openUserHomePage(getContext(), userInfo);
			}
		};
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	/**
	 * Looks up the row through the adapter. A null row or a row without a post does nothing;
	 * otherwise it opens the post and tracks its title and post id.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
			ItemViewModel info = (ItemViewModel) adapterview
					.getItemAtPosition(i);
			if (info != null) {
				if (info.mDataSource != null) {
					Navigator.openPostDetail(getContext(), info.mDataSource);
					EventReporter.trackClickPost(0, info.mDataSource.getTitle(), info.mDataSource.getPostId());
				}
			}
		}

	};
	/**
	 * Parses the post content into MixDataInfo fragments and scans them in order. The first
	 * non-empty text becomes the content and the first fragment with an image URL becomes the
	 * cover. For example, fragments [image A, text "hi", image B] give cover A and content "hi".
	 */
	private ItemViewModel toItemViewModel(PostInfo item) {
		ItemViewModel viewModel = new ItemViewModel();
		viewModel.mDataSource = item;
		String mDefaultTitle = null;
		MixDataInfo mDefaultThumb = null;
		if(item != null){
			List<MixDataInfo> items= MixDataInfo.fromHtml(item.getContent());
			for (MixDataInfo data : items) {
				if(!TextUtils.isEmpty(data.getText()) && TextUtils.isEmpty(mDefaultTitle)){
					mDefaultTitle = data.getText();
				}
				if(data != null && !TextUtils.isEmpty(data.getImgUrl()) && mDefaultThumb == null){
					mDefaultThumb = data;
				}
			}
		}
		// The cover is set to null when no fragment carries an image, so a recycled row shows no
		// stale image.
		if (mDefaultThumb != null) {
			viewModel.bCoverUrl.set(mDefaultThumb.getImgUrl());
		}else{
			viewModel.bCoverUrl.set(null);
		}
		if (mDefaultTitle != null && !mDefaultTitle.equals("")) {
			viewModel.bContent.set(EmojiUtil.toEmojiEditable(mDefaultTitle));
		}else{
			viewModel.bContent.set(null);
		}
		viewModel.bName.set(item.getUserName());
		viewModel.bTitle.set(item.getTitle());
		viewModel.bTime.set(DateUtil.formatRelativeTime(item.getCreateTimeMillis()));
		viewModel.bBabyHeadUrl.set(item.getUserIcon());
		viewModel.bIsPraise.set(item.isPraised());
		viewModel.bIsFavorites.set(item.isFavorites());
		// Counters are turned into strings by concatenation, so a hot value of 12 becomes "12".
		viewModel.ReadingValue.set("" + item.getHotValue());
		viewModel.PraiseValue.set("" + item.getPraiseSize());
		viewModel.FavoritesValue.set("" + item.getCollectValue());
		viewModel.ReplyValue.set("" + item.getCommentCount());
		viewModel.bIsVip.set(item.isVip());
		// The image count is shown only when it is above 1: 3 gives "3", while 1 or 0 gives null.
		if(item.getIsImage() > 1){
			viewModel.bImageNum.set(""+item.getIsImage());
		}else{
			viewModel.bImageNum.set(null);
		}
		return viewModel;
	}


	/**
	 * Rebuilds from the whole loaded list each time instead of appending a page. Null posts are
	 * skipped, and an empty loader list leaves the current rows in place.
	 */
	private void rebuildItems() {
		if(!postLoader.getItems().isEmpty()){
			ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<ItemViewModel>(
					ItemViewModel.class);
			ItemViewModel itemViewModel;
			for (PostInfo item : postLoader.getItems()) {
				if(item != null){
					itemViewModel = toItemViewModel(item);
					if(itemViewModel != null){
						temp.add(itemViewModel);	
					}
				}
			}
			// setAll swaps the contents of the bound list in one call instead of adding rows one
			// at a time.
			bItems.setAll(temp);
		}
	}


	@Override
	public boolean handleTask(Runnable task, String key, int error) {
		return super.handleTask(task, key, error);
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object extra) {
		return super.handleTaskError(task, key, extra);
	}

	@Override
	public boolean onRequestResult(String key, Object data,
			DataResult<?> dataErrorMsg) {
		// Results for postLoader keys are consumed here; all other keys go to the base class.
		if (postLoader.isRequestKey(key)) {
			rebuildItems();
			return true;
		}
		return super.onRequestResult(key, data, dataErrorMsg);
	}

	/**
	 * postLoader is declared further down, but Java runs field initializers after super returns
	 * and before the body, so it is already built when addListener is called.
	 */
	public DynamicViewModel(android.content.Context context, FragmentHost fragment) {
		super(context,fragment);
		postLoader.addListener(this);
	}

	/**
	 * The base paging logic loads pages and checks for more through this model.
	 */
	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return postLoader;
	}

	private PostListModel postLoader = new PostListModel(true);

	/**
	 * refreshSilently versus refresh in loadDetail; both reload from the loader's first page
	 * through PostListModel.
	 */
	public void reloadList() {
		postLoader.refreshSilently();
	}

	@Override
	public void loadDetail() {
		postLoader.refresh();
	}

	/**
	 * No action once the detail has loaded; the list updates only through onRequestResult.
	 */
	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void onUserLoginStateChange(boolean bLoginState) {
		super.onUserLoginStateChange(bLoginState);
	}

	@Override
	protected void refreshData() {
		super.refreshData();
	}
}
