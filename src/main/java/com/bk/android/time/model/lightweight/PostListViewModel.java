/*
 * Drives a data-bound, paged list of one board's posts. A PostListLoader fetches the board, its
 * pinned posts and pages of posts, and each loader event reaches onEvent, which calls updateItems.
 * That method refreshes the header from the board, rebuilds the pinned-post header rows and
 * rebuilds every post row through createItem. reload and reloadByKeyword swap in a new registered
 * loader, clear the rows and load again. Row clicks open a post, open its image, or start adding a
 * post through runChecked.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.util.TextFormatter;
import com.bk.android.time.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.LogUtils;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;
import com.bk.android.time.model.RecordSource;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.WXShareDialogViewModel;
import com.bk.android.time.share.ShareInfo;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.ImageInfo;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

public class PostListViewModel extends PagingLoadViewModel{

	/**
	 * Replaced by reload and reloadByKeyword; getDataModel and the event handlers read this field,
	 * so they follow whichever loader was registered last.
	 */
	private PostListLoader mLoader;
	
	public final ArrayListObservable<PostListViewModel$ItemViewModel> bItems = new ArrayListObservable<PostListViewModel$ItemViewModel>(PostListViewModel$ItemViewModel.class);
	/**
	 * autoRefresh is set to the opposite of this, so onInit loads only outside search mode, and a
	 * search list waits for reloadByKeyword.
	 */
	private boolean isSearchMode;
	private boolean autoRefresh;
	private String postType;
	
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PostListViewModel$ItemViewModel item = (PostListViewModel$ItemViewModel) parent.getItemAtPosition(position);
			// A null item at the clicked position is ignored.
			if(item != null){
				PostListViewModel.this.onItemClick(item);
			}
		}
	};
	
	public final PostListViewModel$HeaderViewModel bHeaderViewModel = new PostListViewModel$HeaderViewModel(this);
	/**
	 * Package-private so the row and header models can read it; updateItems replaces it whenever
	 * the loader has a board.
	 */
	BoardInfo mBoard;
	private PostListViewModel$PostListView mView;
	/**
	 * Makes updateHeaderTemplate choose the header layout once for the life of this model.
	 */
	private boolean headerInitialized;
	public final IntegerObservable bHeaderTemplate = new IntegerObservable();
	/**
	 * Keeps its previous value until the loader reports the top state as loaded again.
	 */
	private boolean hasTopPost;

	public PostListViewModel(Context context,BoardInfo board,String postType,PageView pageView,PostListViewModel$PostListView view) {
		this(context,board, postType, false ,pageView,view);
	}
	public PostListViewModel(Context context,BoardInfo board,String postType,boolean isSearchMode,PageView pageView,PostListViewModel$PostListView view) {
		super(context,pageView);
		
		this.postType = postType;
		// board must be non-null here, since its id seeds the loader.
		mLoader = new PostListLoader(board.getId(),postType);
		// Registered before any load so the loader's events reach onEvent.
		mLoader.register(this);
		mView = view;
		mBoard = board;
		autoRefresh = !isSearchMode;
		this.isSearchMode = isSearchMode;
	}
	
	private PostListViewModel$HeaderItemViewModel createHeaderItem(PostInfo data){
		final PostListViewModel$HeaderItemViewModel viewModel = new PostListViewModel$HeaderItemViewModel(this);
		viewModel.mDataSource = data;
		viewModel.bPostTitle.set(data.getTitle());
		return viewModel;
	}
	/**
	 * Maps one PostInfo into the bound row fields; updateItems calls it for each post that
	 * survives de-duplication.
	 */
	private PostListViewModel$ItemViewModel createItem(PostInfo data,int index){
		final PostListViewModel$ItemViewModel viewModel = new PostListViewModel$ItemViewModel(this);
		viewModel.mDataSource = data;
		viewModel.bPostTitle.set(data.getTitle());
		viewModel.bPostAuthor.set(data.getAuthorName());
		viewModel.bPostAuthorHeadUrl.set(data.getAuthorHeadUrl());
		viewModel.bReplyNum.set(formatString(R.string.reply_num, data.getReplyCount()));
		
		// For post type "2" the row shows the posting time; any other type shows the last reply
		// time.
		if ("2".equals(postType)) {
			viewModel.bReplyTime.set(TextFormatter.formatTime(data.getPostTime()));
		} else {
			viewModel.bReplyTime.set(TextFormatter.formatTime(data.getLastReplyTime()));
		}
		// 精华
		if (data.isEssence()) {
			viewModel.bPostEssenceVisibility.set(true);
		} else {
			viewModel.bPostEssenceVisibility.set(false);
		}
		// 热帖
		if (data.isHot()) {
			viewModel.bPostHotVisibility.set(true);
		} else {
			viewModel.bPostHotVisibility.set(false);
		}
		// 有图片没图片
		if (data.hasImage()) {
			viewModel.bPostHadImgVisibility.set(true);
		} else {
			viewModel.bPostHadImgVisibility.set(false);
		}
		String des = null;
		ContentPart imgPart = null;
		// Scans parts in order, taking the first non-empty text as the summary and the first part
		// with an image URL as the thumbnail; null parts are skipped, and des stays null when no
		// part has text.
		for (ContentPart part : ContentPart.parse(data.getContent())) {
			if (part == null) {
				continue;
			}
			if (!TextUtils.isEmpty(part.getText())
					&& TextUtils.isEmpty(des)) {
				des = part.getText();
			}
			if (!TextUtils.isEmpty(part.getImageUrl()) && imgPart == null) {
				imgPart = part;
			}
		}
		if (imgPart != null) {

			viewModel.bContentImgUrl.set(new ImageInfo(
					imgPart.getImageUrl(), imgPart.getWidth(),
					imgPart.getHeight()));
			viewModel.bPostContentImgUrl.set(imgPart.getImageUrl());
		} else {
			viewModel.bContentImgUrl.set(null);
			viewModel.bPostContentImgUrl.set(null);
		}
		
		viewModel.bPostContent.set(ContentFormatter.format(des));
		viewModel.bBabyName.set(data.getBabyName());
		viewModel.bIsNotUserRole.set(false);
		// Role type 2 and official authors get a badge with their own label and background, and
		// role type 2 also shows its role description or an empty string; every other author shows
		// baby info built from birthday and relation.
		if(2 == data.getRoleType()){
			if(!TextUtils.isEmpty(data.getRoleDescription())){
				viewModel.bBabyInfo.set(data.getRoleDescription());	
			} else{
				viewModel.bBabyInfo.set("");		
			}
			viewModel.bPostAuthor.set(data.getAuthorName());
			viewModel.bIsNotUserRole.set(true);
			viewModel.bRoleType.set(getString(R.string.tour_user));		
			viewModel.bRoleTypeBg.set(R.drawable.type_yellow);
		}else if(data.isOfficial()){
			viewModel.bPostAuthor.set(data.getAuthorName());
			viewModel.bIsNotUserRole.set(true);
			viewModel.bRoleType.set(getString(R.string.not_post_user));
			viewModel.bRoleTypeBg.set(R.drawable.type_red);
		}else{
			viewModel.bBabyInfo.set(RelationUtils.getBabyInfo(data.getBabyBirthday(), data.getRelation()));
		}
		
		//如果是自己的帖子，不能评价，隐藏评分按钮
		if(data.getUserId().equals(UserData.getUserId())){
			viewModel.bAddScoreState.set(2);
		}else{
			if (data.getMyScore() > 0) {
				viewModel.bAddScoreState.set(0);
			} else {
				viewModel.bAddScoreState.set(1);
			}
		}
		// Truncates to one decimal: 4.37 becomes (int)43.7 = 43, then 4.3.
		viewModel.bPostScore.set((int)(data.getScore()*10)/(float)10);
		viewModel.bScoreNums.set(Html.fromHtml(formatString(R.string.ji_fen, data.getScoreCount())));
		
		// A rank shows only when the rating count is strictly above the minimum, so with a minimum
		// of 5 and exactly 5 ratings the waiting text still shows; ranks above 99 collapse into
		// one label.
		if(data.getScoreCount() > data.getMinScoreCount()){
			if(data.getRank() > 99){
				viewModel.bPostRank.set(getString(R.string.top_99));
			}else{
			viewModel.bPostRank.set(formatString(R.string.top_indexx, data.getRank()));
			}
		}else{
			viewModel.bPostRank.set(formatString(R.string.waiting_cal, data.getMinScoreCount()));
		}
				
		return viewModel;
	}
	
	
	
	/**
	 * Runs on every loader event and rebuilds the bound lists from the loader's current state. The
	 * board is settled first, because the header template, the row filter and the add-post entry
	 * all read mBoard.
	 */
	private void updateItems(){
		if(mLoader.isTopStateLoaded()){
			hasTopPost = mLoader.hasTopPost();
		}
		BoardInfo loadedBoard = mLoader.getBoard();
		if(loadedBoard != null){
			mBoard = loadedBoard;
		}
		if(mBoard != null){
			// Only boards of type "2" report the pinned state to the listener.
			if("2".equals(mBoard.getType())){
				if(listener != null){
					listener.onTopStateChanged(hasTopPost);
				}
			}
			
			// Runs only when a board is known, the same condition as the header updates below.
			mView.showBoard(mBoard);
			
			updateHeaderTemplate();
			bHeaderViewModel.bBoardName.set(mBoard.getName());
			bHeaderViewModel.bPostCount.set(formatString(R.string.post_count_new,mBoard.getPostCount()));
			bHeaderViewModel.bTodayReplyCount.set(formatString(R.string.today_reply_count,mBoard.getTodayReplyCount()));
			bHeaderViewModel.bHeadUrl.set(mBoard.getHeadUrl());
			bHeaderViewModel.bTopicImgUrl.set(mBoard.getTopicImgUrl());
		}
		
		
		ArrayList<PostInfo> topLst = mLoader.getTopPosts();
		// With no pinned posts, the header rows and their visibility keep whatever the last update
		// set.
		if(topLst != null && topLst.size() > 0){
			ArrayListObservable<PostListViewModel$HeaderItemViewModel> hitems = new ArrayListObservable<PostListViewModel$HeaderItemViewModel>(PostListViewModel$HeaderItemViewModel.class);
			for (int i = 0; i < topLst.size(); i++) {
				PostInfo data = topLst.get(i);
				final PostListViewModel$HeaderItemViewModel viewModel = createHeaderItem(data);
				hitems.add(viewModel);
			}
			if(hitems.size() > 0){
				bHeaderViewModel.bTopVisibility.set(true);
			} else{
				bHeaderViewModel.bTopVisibility.set(false);
			}
			bHeaderViewModel.bItems.setAll(hitems);
		}
		
		
		ArrayListObservable<PostListViewModel$ItemViewModel> bItemsLst = new ArrayListObservable<PostListViewModel$ItemViewModel>(PostListViewModel$ItemViewModel.class);
		ArrayList<PostInfo> lstData = new ArrayList<PostInfo>();
		
		// Topic boards, except display modes "2" and "4", repeat the pinned posts ahead of the
		// page's posts in the main rows.
		if(mBoard.isTopic() && !"2".equals(mBoard.getDisplayMode()) && !"4".equals(mBoard.getDisplayMode()) && topLst != null){
			lstData.addAll(topLst);
		}
		lstData.addAll(mLoader.getPosts());
		for (int i = 0; i < lstData.size(); i++) {
			PostInfo data = lstData.get(i);
			
			//过滤相同帖子
			boolean isInclude = false;
			// A post is skipped when the same id appears later in the combined list, so the last
			// copy wins; e.g. ids [a, b, a] yield rows b, a, and a pinned post that also arrives
			// in the page keeps its page position.
			for (int j = i + 1; j < lstData.size(); j++) {
				PostInfo temp = lstData.get(j);
				if(data.getId().equals(temp.getId())){
					isInclude = true;
					break;
				}
			}
			if(isInclude){
				continue;
			}
			
			//添加帖子列表
			final PostListViewModel$ItemViewModel viewModel = createItem(data,i);
			if(viewModel != null){
				bItemsLst.add(viewModel);
			}
		}
		
		// 发帖入口项
		if (!isSearchMode && "3".equals(mBoard.getType()) && 2 != mBoard.getStatus()
				&& mBoard.isAddPostShown() && !hasTopPost) {
			PostListViewModel$ItemViewModel cityViewModel = new PostListViewModel$ItemViewModel(this);
			cityViewModel.bIsPostImg.set(true);
			bItemsLst.add(0, cityViewModel);
		}
		// The list is fully built before this single swap into the bound list.
		bItems.setAll(bItemsLst);
		bHeaderViewModel.bSearchResult.set(formatString(R.string.search_result, mLoader.getTotalCount()));
	}
	
	private void onItemClick(PostListViewModel$ItemViewModel item){
		// The add-post entry row has no data source, so it must be handled before mDataSource is
		// read.
		if(item.bIsPostImg.get()){
			addPost();
		}else{
			// In display mode "2", a row with an image URL opens the image viewer on that single
			// image and returns without opening the post.
			if ("2".equals(mBoard.getDisplayMode())) {
				final ImageInfo imgInfo = (ImageInfo)item.bContentImgUrl.get();
				if(imgInfo != null && !TextUtils.isEmpty(imgInfo.url)){
					final ArrayList<String> imgLst = new ArrayList<String>();
					imgLst.add(imgInfo.url);
					ActivityNavigator.openImageViewer(getContext(), imgLst, 0);
					return;
				}
			}
			ActivityNavigator.openPost(getContext(), item.mDataSource.getId());
			LogUtils.logPostView(0, item.mDataSource.getTitle(), item.mDataSource.getBoardName());
			// Role type 2 posts log an extra role view on top of the normal post view.
			if(2 == item.mDataSource.getRoleType()){
				LogUtils.logRolePostView(1, item.mDataSource.getTitle());
			}
		}
	}
	
	PostListViewModel$OnAddPostActionListener listener;
	
	public void setAddPostListener(PostListViewModel$OnAddPostActionListener listener){
		this.listener = listener;
	}
	/**
	 * Points the list at another board id and post type. Paging is reset and the rows are cleared
	 * before the new loader is registered and loaded, and mBoard only changes once that loader's
	 * board reaches updateItems.
	 */
	public void reload(String tId,String type){
		resetPaging();
        bItems.clear();
        
        postType = type;
		mLoader = new PostListLoader(tId,postType);
		mLoader.register(this);
		
		mLoader.load();
	}	
	@Override
	public boolean onDataEvent(String eventKey, RecordSource model)
	{
		// Refreshes only for the current loader's own record under the post-data group key; the
		// event is passed to the base class either way.
		if (mLoader.equals(model)&&("POST_DATA_GROUP_KEY".equals(eventKey))) {
			mLoader.refresh();
		}
		return super.onDataEvent(eventKey, model);
	}

	@Override
	public boolean onEvent(String eventKey, Object data)
	{
		boolean result = false;
		// Loader events rebuild the rows and are reported as handled; all other events go to the
		// base class.
		if (mLoader.isLoaderEvent(eventKey))
		{
			updateItems();
			result = true;
		}
		else
		{
			result = super.onEvent(eventKey, data);
		}
		return result;
	}
	
	/**
	 * Sets the layout only on its first call: search mode gets the search header, topic boards get
	 * a topic header (a single-head-image one for type "3"), and other boards get the normal
	 * header.
	 */
	public void updateHeaderTemplate() {
		if(!headerInitialized){
			headerInitialized = true;
			if(!isSearchMode){
				if(mBoard.isTopic()){
					if("3".equals(mBoard.getType())){
						bHeaderTemplate.set(R.layout.lst_header_topic_single_headimg);
					}else{
						bHeaderTemplate.set(R.layout.lst_header_topic);
					}
				} else{
					bHeaderTemplate.set(R.layout.lst_header_nol);
				}
			}else{	
				bHeaderTemplate.set(R.layout.lst_header_search);
			}
		}
	}
	
	@Override
	protected PagedDataModel<?, ?> getDataModel()
	{
		return mLoader;
	}
	
	@Override
	public void onInit() {
		if(autoRefresh){
			mLoader.load();
		}
	}
	
	/**
	 * Keeps the current board id and post type but passes the keyword to a new loader, after the
	 * same reset and clear as reload.
	 */
	public void reloadByKeyword(String content){
		resetPaging();
        bItems.clear();
        mLoader = new PostListLoader(mBoard.getId(),postType,content);
		mLoader.register(this);
		mLoader.load();
	}
	
	@Override
	public void onResume(boolean isResume) {
		// The current loader is refreshed every time the page resumes.
		super.onResume(isResume);
		//更新需要实时变化的数据
		mLoader.refresh();
	}
	
	@Override
	public void onDetailLoaded() {
		
	}
	
	/**
	 * Inside runChecked, users below the board's required level get a confirm dialog whose confirm
	 * button opens user check and finishes the dialog. Otherwise add-post mode "2" hands off to
	 * the listener, if one is set, and any other mode opens the add-post page and logs it.
	 */
	public void addPost(){
		runChecked(new Runnable(){
			public void run() {
				if(mBoard != null){
					if (UserData.getLevel() < mBoard.getRequiredUserLevel()) {
						DialogFactory.createConfirmDialog(getContext(),
								formatString(R.string.pregnancy_week_tip, mBoard.getRequiredUserLevel()),
								getString(R.string.user_check),
								getString(R.string.cancel_2),
								new BaseDialogViewModel$OnBtnClickCallBack() {
									@Override
									public void onClick(View view,
											BaseDialogViewModel model) {
										ActivityNavigator.openUserCheck(getContext());
										model.finish();
									}
								})
								.show();
					} else {
						if("2".equals(mBoard.getAddPostMode())){
							if(listener != null){
								listener.onAddPost();
							}
						} else{
							ActivityNavigator.openAddPost(getContext(), mBoard);
							LogUtils.logAddPost(1, mBoard.getName());
						}
					}
				}
			}
		});
	}
	
	@Override
	protected boolean isDataEmpty()
	{
		// The add-post entry row counts as a row, so a list holding only that entry is not empty.
		return bItems.isEmpty();
	}
	
	/**
	 * content is the post id passed in by the row's rating command; it only feeds the link, while
	 * the title and summary come from the board's name.
	 */
	public void share(String content){
		ShareInfo shareContent = new ShareInfo();
		shareContent.shareType = 10;
		shareContent.shareId = mBoard.getId();
		shareContent.title = "【" + mBoard.getName() + "】宝宝助手全新活动来袭，快来参与吧！";
		shareContent.summary = formatString(R.string.share_post_find_tip2, mBoard.getName());
		shareContent.url = ShareInfo.buildLink(content);
		WXShareDialogViewModel shareDialogVM = new WXShareDialogViewModel(getContext(),
				shareContent);
		WXShareDialog shareDialog = new WXShareDialog(getContext(), shareDialogVM);
		shareDialogVM.setCancelable(true);
		shareDialogVM.setCanceledOnTouchOutside(true);
		shareDialogVM.show();
	}
}
