/*
 * Turns the paged list of ranked posts for one board into bindable rows, plus a header count, and
 * lets the user open an author's page, view a post's first image, grade a post or share it. The
 * constructor builds a RankListModel for the board and registers as its listener. When that model
 * reports a result for its own request, refreshItems rebuilds every row from the model's items.
 * Grading runs in a dialog whose callback updates the row's average and count locally. Once a
 * row's state is 2, the same button shares the post instead, and an expired board blocks both.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RankPopInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.GradeDialogViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.GradeDialog;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.FloatObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

public class RankViewModel extends PagingLoadViewModel {

	/**
	 * Bindable state for one ranked post; mDataSource is the entry the row was built from, and the
	 * click handlers read and update it.
	 */
	public class ItemViewModel {
		public RankPopInfo mDataSource;
		public final IntegerObservable bRank = new IntegerObservable();
		public final IntegerObservable bRankBg = new IntegerObservable();
		public final FloatObservable bPostScore = new FloatObservable();
		public final ObjectObservable bScoreNums = new ObjectObservable();
		public final StringObservable bPostAuthorHeadUrl = new StringObservable();
		public final StringObservable bRanking = new StringObservable();
		public final StringObservable bJudgeNums = new StringObservable();
		public final ObjectObservable bContentImgUrl = new ObjectObservable();
		public final ObjectObservable bPostAuthor = new ObjectObservable();
		public final BooleanObservable bBabySex = new BooleanObservable();
		public final StringObservable bBabyAge = new StringObservable();
		/**
		 * Starts at 1; createItem and the grade callback set it to 1 when the post has no score
		 * yet, 2 when it is scored and its author is the current user, and 0 when it is scored and
		 * written by another user.
		 */
		public final IntegerObservable bAddScoreState = new IntegerObservable(1);
		public final IntegerObservable bRankColor = new IntegerObservable();

		/**
		 * Copies the row's author name, icon, level and id into a new UserInfo to open that
		 * author's home page.
		 */
		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				UserInfo userInfo = new UserInfo();
				userInfo.setName(mDataSource.getUserName());
				userInfo.setIcon(mDataSource.getUserIcon());
				userInfo.setLevel(mDataSource.getUserLevel());
				userInfo.setId(mDataSource.getUserId());
				Navigator.openUserHomePage(getContext(), userInfo);
			}
		};
		public final ClickCommand bAddScoreCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						// A board whose isExpired value is 2 only shows a tip; neither grading nor
						// sharing runs.
						if(board != null && 2 == board.getIsExpired()){
							ToastUtils.showShortResToast(getContext(), R.string.topic_is_expired_tip);
							return;
						}
						// State 2 turns the grade button into a share button for this post.
						if (bAddScoreState.get() == 2) {
							shareRank(mDataSource.getId());
						} else {
							GradeDialogViewModel viewModel = new GradeDialogViewModel(
									getContext(), mDataSource.getId());
							viewModel.setGradeListener(new GradeDialogViewModel.GradeListener() {
								
								@Override
								public void onGrade(int grade) {
									// Applies the same state rule as createItem, now that this
									// post has a score.
									if (mDataSource.getUserId().equals(UserData.getUserId())) {
										bAddScoreState.set(2);
									} else {
										bAddScoreState.set(0);
									}
									mDataSource.setScore(grade);
									// Recomputes the average locally as the old sum (average times
									// count) plus the new grade, over the new count; an average of
									// 4.0 over 3 grades plus a grade of 5 gives a sum of 17 over
									// 4, so 4.25.
									float param = mDataSource.getAvgScore()*mDataSource.getScoreNums()+grade;
									mDataSource.setScoreNums(mDataSource.getScoreNums()+1);
									mDataSource.setAvgScore(param/mDataSource.getScoreNums());
									// Truncates to one decimal instead of rounding: 4.25 becomes
									// 42.5, then 42, then 4.2.
									bPostScore.set((int) (mDataSource.getAvgScore()*10)/10.0F);
									bScoreNums.set(Html.fromHtml(getString3(
											R.string.topic_score,
											mDataSource.getScoreNums())));
								}
							});
							// The dialog is built around viewModel, and the cancel settings and
							// show go through that view model.
							GradeDialog dia = new GradeDialog(getContext(), viewModel);
							viewModel.setCancelable(true);
							viewModel.setCanceledOnTouchOutside(true);
							viewModel.show();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Bindable header state; bMyScoreNums is filled from the model's total count on each refresh.
	 */
	public class HeaderViewModel{
		public final StringObservable bMyScoreNums = new StringObservable();
	}
	
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	/**
	 * Tapping a row opens its content image; a null row or a row without an image does nothing.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ItemViewModel rowViewModel = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if(rowViewModel != null){
				openContentImage(rowViewModel);
			}
		}
	};
	
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	
	/**
	 * Paged source of RankPopInfo entries; its request results drive refreshItems.
	 */
	private RankListModel rankSource;
	/**
	 * Kept for the expiry check before grading and for the share title and summary.
	 */
	BoardInfo board;
	
	public RankViewModel(Context context, BoardInfo boardInfo, String content,
			FragmentHost host) {
		super(context, host);
		// boardInfo must be non-null because its id is read before it is stored.
		rankSource = new RankListModel(boardInfo.getId(),content);
		rankSource.addListener(this);
		board = boardInfo;
	}
	
	/**
	 * Builds one row; rank is the 1-based position in the source list, ranks 1 to 3 get their own
	 * background and color, and every other rank shares the fourth style.
	 */
	private ItemViewModel createItem(RankPopInfo info,int rank){
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = info;
		model.bPostAuthorHeadUrl.set(info.getUserIcon());
		// bRanking shows the entry's own ranking value, which can differ from the position-based
		// bRank.
		model.bRanking.set("" + info.getRanking());
		model.bRank.set(rank);
		if(rank == 1){
			model.bRankBg.set(R.drawable.ic_rank_bg_1);
			model.bRankColor.set(Color.parseColor("#f23132"));
		}else if(rank == 2){
			model.bRankBg.set(R.drawable.ic_rank_bg_2);
			model.bRankColor.set(Color.parseColor("#ef821d"));
		}else if(rank == 3){
			model.bRankBg.set(R.drawable.ic_rank_bg_3);
			model.bRankColor.set(Color.parseColor("#01adff"));
		}else{
			model.bRankBg.set(R.drawable.ic_rank_bg_4);
			model.bRankColor.set(Color.parseColor("#666666"));
		}
		String content = null;
		MixDataInfo imgInfo = null;
		// Splits the post's HTML content into parts; only the first part with an image URL becomes
		// the row image, and rows with no such part get null.
		List<MixDataInfo> newMixInfos = MixDataInfo.fromHtml(info.getContent());
		for (MixDataInfo pt2 : newMixInfos) {
			if (pt2 == null) {
				continue;
			}
			if (!TextUtils.isEmpty(pt2.getText()) && TextUtils.isEmpty(content)) {
				content =pt2.getText();
			}
			if (!TextUtils.isEmpty(pt2.getImgUrl()) && imgInfo == null) {
				imgInfo = pt2;
			}
		}
		if (imgInfo != null) {
			model.bContentImgUrl.set(new ImageRequest(imgInfo.getImgUrl(), imgInfo.getImgW(), imgInfo.getImgH()));
		} else {
			model.bContentImgUrl.set(null);
		}
		model.bBabyAge.set(DateUtil.getAgeText(info.getBabyBirthday()));
		// Only the string "1" sets the sex flag to true; any other value, null included, gives
		// false.
		model.bBabySex.set("1".equals(info.getBabySex()));
		model.bPostAuthor.set(info.getUserName());
		model.bPostScore.set((int) (info.getAvgScore()*10)/10.0F);
		model.bScoreNums.set(Html.fromHtml(getString3(
				R.string.topic_score,info.getScoreNums())));
		model.bJudgeNums.set(getString3(R.string.grade_nums, info.getScoreNums()));
		// A score above 0 marks the post as already graded.
		if (info.getScore() > 0) {
			if (info.getUserId().equals(UserData.getUserId())) {
				model.bAddScoreState.set(2);
			} else {
				model.bAddScoreState.set(0);
			}
		} else {
			model.bAddScoreState.set(1);
		}
		return model;
	}
	
	/**
	 * Opens a one-image viewer at index 0, and only when the stored request has a non-empty
	 * source.
	 */
	private void openContentImage(ItemViewModel rowViewModel) {
		if (rowViewModel.bContentImgUrl.get() != null) {
			ImageRequest ir = (ImageRequest) rowViewModel.bContentImgUrl.get();
			if (ir != null && !TextUtils.isEmpty(ir.mSrc)) {
				ArrayList<AddImgModel.BitmapInfo> arrayList = new ArrayList<AddImgModel.BitmapInfo>();
				arrayList.add(new AddImgModel.BitmapInfo(ir.mSrc, ir.mWidth, ir.mHeight));
				Navigator.openImagesList(getContext(), arrayList, 0);
			}
		}
	}

	
	/**
	 * Builds a fresh list and swaps it in with one setAll, so the bound list changes once per
	 * refresh.
	 */
	private void refreshItems(){
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<RankViewModel.ItemViewModel>(
				ItemViewModel.class);
		bHeaderViewModel.bMyScoreNums.set(getString3(
				R.string.grade_my_nums, rankSource.getTotalCount()));
		// Dropping duplicates keeps the last copy, and ranks still use the original index, so
		// ranks can skip: ids A, B, A give B rank 2 and A rank 3. Each entry is compared with
		// every later one.
		for(int index = 0;index<rankSource.getItems().size();index ++){
			RankPopInfo rankPopInfo = rankSource.getItems().get(index);
			// Skip an entry when a later one has the same id (or the same user if it has no id)
			for(int index2 = index+1;index2<rankSource.getItems().size();index2 ++){
				RankPopInfo rankPopInfo2  = rankSource.getItems().get(index2);
				// Without an id, entries are matched by user id, which must then be non-null.
				if(rankPopInfo.getId() == null){
					if(rankPopInfo.getUserId().equals(rankPopInfo2.getUserId())){
						rankPopInfo = null;
						break;
					}
				}else{
					if(rankPopInfo.getId().equals(rankPopInfo2.getId())){
						rankPopInfo = null;
						break;
					}
				}
			}
			if(rankPopInfo != null){
				ItemViewModel viewModel = createItem(rankPopInfo, index+1);
				if(viewModel != null){
					items.add(viewModel);
				}
			}
		}
		
		bItems.setAll(items);
	}

	/**
	 * Shares the board (type 10, board id and name) with a link built from the post id passed in.
	 */
	private void shareRank(String id) {
		ShareEntity entity = new ShareEntity();
		entity.type = 10;
		entity.id = board.getId();
		entity.title = board.getName();
		entity.summary = getString3(R.string.grade_share_content, board.getName());
		entity.webUrl = ShareEntity.buildBannerPostUrl(id);
		ShareDialogViewModel viewModel = new ShareDialogViewModel(getContext(), entity);
		WXShareDialog dia = new WXShareDialog(getContext(), viewModel);
		viewModel.setCancelable(true);
		viewModel.setCanceledOnTouchOutside(true);
		viewModel.show();
	}
	
	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return rankSource;
	}

	@Override
	public void loadDetail() {
		// Loading the detail means refreshing the rank source.
		rankSource.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public boolean handleTask(Runnable action, String key, int type) {
		return super.handleTask(action, key, type);
	}

	@Override
	public boolean onModelAttached(String key, DataModel dataModel) {
		// An attach with the key POST_DATA_GROUP_KEY for rankSource triggers a silent refresh
		// before the base class handles it.
		if (rankSource.equals(dataModel)
				&& "POST_DATA_GROUP_KEY".equals(key)) {
			rankSource.refreshSilently();
		}
		return super.onModelAttached(key, dataModel);
	}
	
	@Override
	public boolean onRequestResult(String key, Object result,
			DataResult<?> dataResult) {
		// Results for rankSource's requests rebuild the rows and are reported as handled; all
		// other keys go to the base class.
		if (rankSource.isRequestKey(key)) {
			refreshItems();
			return true;
		}
		return super.onRequestResult(key, result, dataResult);
	}

}
