/*
 * Drives a feed screen with a header carousel of subjects above a paged list of posts, with ads
 * mixed into the posts. Several models report into one set of request callbacks, which tell them
 * apart by request key. Header results fill the carousel, post and ad results rebuild the whole
 * feed, and goods results open a shopping page. The feed is rebuilt from scratch each time, and
 * the shared adCount starts at 0 on each rebuild so ads are placed from the first one. The
 * carousel advances through a handler-posted runnable that fires 3 seconds after the latest
 * selection.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostGdInfo;
import com.bk.android.time.entity.PostGdInfoData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Adds itself as listener to every model it creates, so one set of callbacks serves the header,
 * feed, ad and goods requests; any request it does not claim falls through to the base class.
 */
public class MotherSayListViewModel extends PagingLoadViewModel {
	/**
	 * One carousel entry; mDataSource keeps the full subject so a tap can be routed by its type.
	 */
	public class HeaderSubjectItem {
		public SubjectInfo mDataSource;
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
	}
	public class HeaderViewModel {
		/**
		 * Runs scrollRunnable; removing callbacks before each post keeps at most one tick pending.
		 */
		private Handler handler = App.getMainHandler();
		public final IntegerObservable bSubjectScrollToPosition = new IntegerObservable();
		public final BooleanObservable bIsLoading = new BooleanObservable(false);
		public final BooleanObservable bOpenVip = new BooleanObservable(false);
		public final ArrayListObservable<HeaderSubjectItem> bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(
				HeaderSubjectItem.class);
		/**
		 * True when the carousel holds zero or one item; recomputed at the end of every
		 * bindSubjects call.
		 */
		public final BooleanObservable bIsSingle = new BooleanObservable(true);
		public final ItemSelectedCommand bOnSubjectItemSelectedCommand = new ItemSelectedCommand() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each selection moves the next auto-scroll tick 3 seconds later. The tick does
				// not reschedule itself, so continued scrolling depends on this callback calling
				// restartAutoScroll again.
				restartAutoScroll(position);
			}
		};
		public final ItemClickCommand bOnSubjectItemClickCommand = new ItemClickCommand() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				onSubjectClicked(position);
			}
		};
		/**
		 * Advances the carousel by one and wraps from the last index to 0. For example, with 4
		 * items position 3 becomes 0 and position 1 becomes 2.
		 */
		private Runnable scrollRunnable = new Runnable() {
			@Override
			public void run() {
				if(HeaderViewModel.this.bSubjectItems != null) {
					if (HeaderViewModel.this.bSubjectScrollToPosition.get() == HeaderViewModel.this.bSubjectItems
							.size() - 1) {
						HeaderViewModel.this.bSubjectScrollToPosition.set(0);
					} else {
						HeaderViewModel.this.bSubjectScrollToPosition
								.set(HeaderViewModel.this.bSubjectScrollToPosition
										.get() + 1);
					}
				}
			}
		};

		private HeaderSubjectItem createSubjectItem(SubjectInfo subject,
				int position) {
			HeaderSubjectItem retItem = new HeaderSubjectItem();
			retItem.mDataSource = subject;
			retItem.bTitle.set(subject.getName());
			retItem.bCoverUrl.set(subject.getIconUrl());
			return retItem;
		}

		/**
		 * Removing before posting means rapid repeated selections never stack ticks; only the
		 * latest one fires.
		 */
		private void restartAutoScroll(int clickPos) {
			handler.removeCallbacks(scrollRunnable);
			handler.postDelayed(scrollRunnable, 3000);
		}

		/**
		 * Replaces the carousel only when the response carries a non-empty list. A null or empty
		 * response keeps the previous items, but bIsSingle is still recomputed from them.
		 */
		private void bindSubjects(SubjectData datas) {
			if (datas != null) {
				if (datas.getData() != null) {
					// Expects the payload to be a RecommendHeaderInfo; any other type throws
					// ClassCastException.
					ArrayList<SubjectInfo> subjects = ((RecommendHeaderInfo) datas.getData()).getList();
					if (subjects != null && !subjects.isEmpty()) {
						ArrayListObservable<HeaderSubjectItem> tempItems = new ArrayListObservable<HeaderSubjectItem>(
								HeaderSubjectItem.class);
						for (int i = 0; i < subjects.size(); i++) {
							tempItems.add(createSubjectItem(subjects.get(i), i));
						}
						// Filling a temporary list and calling setAll once swaps the bound list in
						// a single update instead of sending one change per add.
						bSubjectItems.setAll(tempItems);
						// New subjects always restart the carousel from the first item.
						startAutoScroll();
					}
				}
			}
			bIsSingle.set(bSubjectItems.size() <= 1);
		}
		/**
		 * Routes a carousel tap by subject type. A type not matched below does nothing beyond the
		 * tracking call.
		 */
		final void onSubjectClicked(int position) {
			// 跳转（话题、新闻，等）
			if (null==bSubjectItems || position < 0 || position >= bSubjectItems.size()) {
				// Ignores out-of-range positions such as -1 or size() before any tracking runs.
				return;
			}
			SubjectInfo subject = bSubjectItems.get(position).mDataSource;
			// Tracking runs before routing, so every in-range tap is recorded whatever its type.
			TrackModel.getInstance().track("4", subject.getTopId());
			// Types 3 and 4 open as a news item built from the subject's id, name, icon, URL and
			// description.
			if ((subject.getType() == 3)||(subject.getType() == 4)) {
				News news = new News();
				news.setId(subject.getId());
				news.setTitle(subject.getName());
				news.setIcon(subject.getIconUrl());
				news.setUrl(subject.getUrl());
				news.setContent(subject.getDesc());
				Navigator.openNewsAndTrack(getContext(), news, 6);
			} else if (subject.getType() == 5) {
				Navigator
						.openNewsList(getContext(), subject.getName(), subject.getId());
			} else if(subject.getType() == 1){
				Navigator.openSubjectListTask(getContext(), subject.getId(),subject.getName());
			} else if (subject.getType() == 9) {
				// Types 9 and 11 both open a post by id.
				Navigator.openPostById(getContext(), subject.getId());
			} else if(subject.getType() == 11){
				Navigator.openPostById(getContext(), subject.getId());
			} else if(subject.getType() == 13){
				UserInfo userInfo = new UserInfo();
				userInfo.setId(subject.getId());
				userInfo.setIcon(subject.getIconUrl());
				Navigator.openUserHomePage(getContext(), userInfo);
			} else if(subject.getType() == 8){
				BoardInfo boardInfo = new BoardInfo();
				boardInfo.setId(subject.getId());
				Navigator.openPostList(getContext(), boardInfo);
			} else if(subject.getType() == 7){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(subject.getUrl());
				intent.setData(uri);
				 // Type 7 hands the URL to any activity that can view it. A failure, such as no
				 // matching activity, is swallowed and the tap does nothing.
				 try { 
					 getContext().startActivity(intent); 
                } 
                catch (Exception e) {
                } 
			} else if(subject.getType() == 14){
				Navigator.openCommonWeb(getContext(), subject.getUrl());
			} else if(subject.getType() == 15){
				// Type 15 only starts a goods request; the page opens later, when onRequestResult
				// passes the result to openGdInfo.
				pendingActionModel.loadGoodsInfo(subject.getId());
			}
		}

		/**
		 * Jumps to item 0 and schedules the first tick 3 seconds later.
		 */
		public void startAutoScroll() {
			bSubjectScrollToPosition.set(0);
			restartAutoScroll(bSubjectScrollToPosition.get());
		}

		/**
		 * Cancels the pending tick; scrolling resumes only after another selection or
		 * startAutoScroll.
		 */
		public void stopAutoScroll() {
			handler.removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * One feed row: a post row has mDataSource set, and an ad row has mADDataSource set with
	 * bIsOpenVip true.
	 */
	public class ItemViewModel {
		public GdtAdModel.AdItem mADDataSource;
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
		public final ObjectObservable bContent = new ObjectObservable();
		public final BooleanObservable bIsFavorites = new BooleanObservable(
				false);
		public final BooleanObservable bIsPraise = new BooleanObservable(false);
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final StringObservable bComment = new StringObservable();
		public final BooleanObservable bIsGDinfo = new BooleanObservable(true);
		public final BooleanObservable bIsOpenVip = new BooleanObservable(false);
		public boolean mIshabit = false;
		/**
		 * The reading, favorites, comment and praise buttons all open the post detail.
		 */
		public final ClickCommand bReadingClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		public final ClickCommand bFavoritesClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		public final ClickCommand bCommentClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		public final ClickCommand bPraiseClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		/**
		 * Opens the author's home page with only the user id filled in.
		 */
		public final ClickCommand bHeaderClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = new UserInfo();
				userInfo.setId(mDataSource.getUid());
				// 跳转用户首页

				Navigator.openUserHomePage(getContext(), userInfo);
			}
		};
		
		/**
		 * Opens the goods list URL from UrlProvider in the common web screen.
		 */
		public final ClickCommand bOpenVipClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openCommonWeb(getContext(), UrlProvider.getInstance().getPrintGoodsListUrl());
			}
		};
	}
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	/**
	 * Paged source of posts; its items are the input to rebuildItems.
	 */
	private MotherSayModel postListModel;
	/**
	 * Loads the header carousel; its requests use their own loading flag and are never retried.
	 */
	private ModelRequestHelper subjectModel;
	private NewServerMsgModel boardModel;
	/**
	 * Fetches goods details for type 15 subjects; its start and end callbacks return false and
	 * never reach the base class.
	 */
	private GoodsInfoModel pendingActionModel;
	/**
	 * Holds loaded ads, read by index in rebuildItems.
	 */
	private GdtAdModel adModel;
	/**
	 * Last non-null board reported by postListModel; a result without a board keeps the previous
	 * one.
	 */
	protected BoardInfo board;
	/**
	 * Bound feed mixing post and ad rows; rebuildItems replaces it as a whole.
	 */
	public final ArrayListObservable<ItemViewModel> bMotherItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	
	/**
	 * Same as the three-argument constructor with hasGoodInfo set to true.
	 */
	public MotherSayListViewModel(Context context, FragmentHost fragment) {
		this(context, fragment,true);
	}

	/**
	 * Registers on the default event bus and subscribes to each model, so all their callbacks
	 * reach this object.
	 */
	public MotherSayListViewModel(Context context, FragmentHost fragment,boolean hasGoodInfo) {
		super(context, fragment);
		EventBus.getDefault().register(this);
		postListModel = new MotherSayModel();
		postListModel.addListener(this);
		subjectModel = new ModelRequestHelper(SubjectListRequest.TYPE_MOTHER);
		subjectModel.addListener(this);
		boardModel = NewServerMsgModel.getInstance();
		boardModel.addListener(this);
		pendingActionModel = new GoodsInfoModel();
		pendingActionModel.addListener(this);
		adModel = new GdtAdModel("YOUR_GDT_PLACEMENT_ID");
		adModel.addListener(this);
	}

	/**
	 * Index of the next ad to take from adModel; set to 0 on each rebuild and on each reload path.
	 */
	private int adCount = 0;
	/**
	 * Parses the post HTML into mixed parts. The first non-empty text becomes the summary and the
	 * first part with an image URL becomes the cover.
	 */
	private ItemViewModel createItemViewModel(PostInfo data) {
		ItemViewModel itemViewModel = new ItemViewModel();
		itemViewModel.mDataSource = data;
		String normalText = null;
		MixDataInfo firstImageData = null;
		if(null!=data) {
			for (MixDataInfo item : MixDataInfo.fromHtml(data.getContent())) {
				// Later text is skipped once a summary is set. For parts [image A, text "hi",
				// image B, text "yo"], the cover is A and the summary is "hi".
				if (!TextUtils.isEmpty(item.getText())&&TextUtils.isEmpty(normalText)) {
					normalText = item.getText();
				}
				if(item!=null) {
					if(!TextUtils.isEmpty(item.getImgUrl())) {
						if (firstImageData==null) {
							firstImageData = item;
						}
					}
				}
			}
		}
		if (null != firstImageData) {
			itemViewModel.bCoverUrl.set(firstImageData.getImgUrl());
		} else {
			itemViewModel.bCoverUrl.set(null);
		}
		if (normalText != null && !normalText.equals("")) {
			itemViewModel.bContent.set(EmojiUtil.toEmojiEditable(normalText));
		} else {
			itemViewModel.bContent.set(null);
		}
		itemViewModel.bName.set(data.getUserName());
		itemViewModel.bTitle.set(data.getTitle());
		// Shows the creation time as a relative time string from its milliseconds.
		itemViewModel.bTime.set(DateUtil.formatRelativeTime(data.getCreateTimeMillis()));
		itemViewModel.bBabyHeadUrl.set(data.getUserIcon());

		itemViewModel.bIsPraise.set(data.isPraised());
		itemViewModel.bIsFavorites.set(data.isFavorites());

		// Counts are shown as strings by concatenating them with an empty string.
		itemViewModel.ReadingValue.set(data.getHotValue()+"");
		itemViewModel.PraiseValue.set(data.getPraiseSize()+"");
		itemViewModel.FavoritesValue.set(data.getCollectValue()+"");
		itemViewModel.ReplyValue.set(data.getIsRecommended()+"");
		itemViewModel.bIsVip.set(data.isVip());
		
		// The image badge shows only for two or more images. For example, 3 shows "3", while 0 or
		// 1 clears it to null.
		if (data.getIsImage()>1) {
			itemViewModel.bImageNum.set(data.getIsImage()+"");
		}else {
			itemViewModel.bImageNum.set(null);
		}
		return itemViewModel;
	}

	/**
	 * Maps ad fields into the post row slots: the description becomes the title, the title the
	 * name, and the source the time. Each call posts the ad on the event bus under CHECK_SUCCESS,
	 * so every rebuild posts it again.
	 */
	private ItemViewModel createAdItemViewModel(GdtAdModel.AdItem data) {
		ItemViewModel itemViewModel = new ItemViewModel();
		itemViewModel.bCoverUrl.set(data.getImageUrl());
		itemViewModel.bTitle.set(data.getDescription());
		itemViewModel.bName.set(data.getTitle());
		itemViewModel.bTime.set(data.getSource());
		itemViewModel.bBabyHeadUrl.set(data.getIconUrl());
		itemViewModel.bIsGDinfo.set(false);
		itemViewModel.bIsOpenVip.set(true);
		EventBus.getDefault().post(data, "CHECK_SUCCESS");
		return itemViewModel;
	}

	/**
	 * Rebuilds the whole feed from postListModel; when there are no posts, bMotherItems is left as
	 * it was.
	 */
	private void rebuildItems() {
		if (!postListModel.getItems().isEmpty()) {
			ArrayListObservable<ItemViewModel> bTempModItems = new ArrayListObservable<ItemViewModel>(
					ItemViewModel.class);
			ArrayList<PostInfo> items = postListModel.getItems();
			int mADStep = 0;
			int mADInfoStep = 0;
			adCount = 0;
			for (int i = 0; i < items.size(); i++) {
				PostInfo data = items.get(i);
				// pick two ad slots, with a random offset, in every block of ten posts
				if (i%10==0) {
					// For the block starting at i=10, mADStep falls in 12 to 14 and mADInfoStep in
					// 15 to 19. An ad row follows the post at each of those indexes if the list
					// reaches them.
					mADStep = i+2+((int)(Math.random()*3));
					mADInfoStep = mADStep+3+((int)(Math.random()*3));	
				}
				
				if (data != null) {
					ItemViewModel itemViewModel = createItemViewModel(data);
					if (itemViewModel != null) {
						bTempModItems.add(itemViewModel);
						// Ads go in only when getThirdAdType(3) returns 1 and the user is not VIP;
						// the check runs again for each post.
						if ((ApiClient.getThirdAdType(3) == 1) && (!UserData.isVip())){
							if ( (i == mADStep) || (i == mADInfoStep) ) {
								// adCount moves forward only when an ad is actually returned, so
								// ads are used in order without gaps. Every rebuild resets it
								// to 0 before ads are placed.
								GdtAdModel.AdItem ad = adModel.getAds(adCount);
								// When adModel has no ad at this index, the post stands alone and
								// that slot stays empty.
								if (ad!=null) {
									ItemViewModel adItemViewModel = createAdItemViewModel(ad);
									adItemViewModel.mADDataSource = ad;
									bTempModItems.add(adItemViewModel);
									adCount++;
								}
							}
						}
					}
				}
			}
			
			// One setAll swaps the bound feed in a single update.
			bMotherItems.setAll(bTempModItems);
		}
	}
	
	/**
	 * Gives the base class postListModel as its paged source, so paging covers posts and not ads
	 * or header items.
	 */
	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return postListModel;
	}

	/**
	 * 重新加载全部数据
	 */
	public void reload() {
		refreshData();
	}

	/**
	 * Starts three loads: 10 ads, the header and the posts. Ad and post results both call
	 * rebuildItems, so the later of the two decides which ads fill the slots.
	 */
	@Override
	public void loadDetail() {
		adCount = 0;
		adModel.loadAd(10);
		subjectModel.reload();
		postListModel.refresh();
	}
	
	/**
	 * Refreshes only the posts; the header and loaded ads are kept.
	 */
	public void resetList() {
		adCount = 0;
		postListModel.refreshSilently();
	}
	
	@Override
	public void onDetailLoaded() {
		if (headerRefreshPending) {
			bHeaderViewModel.stopAutoScroll();
		}
	}
	/**
	 * Sets the static praise and praise-count entries of each loaded post to null before silently
	 * refreshing the posts and resetting the header.
	 */
	@Override
	public void onUserLoginStateChange(boolean isSwitchLogin) {
		ArrayList<PostInfo> items = postListModel.getItems();
		for (PostInfo data : items) {
			if (data != null) {
				PostInfo.sPraiseMap.put(data.getId(),null);
				PostInfo.sPraiseSizeMap.put(data.getId(),null);
			}
		}
		adCount = 0;
		postListModel.refreshSilently();
		subjectModel.reset();
		super.onUserLoginStateChange(isSwitchLogin);
	}
	
	/**
	 * Header requests only turn on the carousel loading flag and are marked handled. Goods
	 * requests return false without calling the base class.
	 */
	@Override
	public boolean onRequestStart(String whatStr, int arg) {
		if (subjectModel.isHeaderRequest(whatStr)) {
			bHeaderViewModel.bIsLoading.set(true);
			return true;
		}
		if (pendingActionModel.isPendingRequest(whatStr)) {
			return false;
		}
		return super.onRequestStart(whatStr, arg);
	}
	
	/**
	 * Rebuilds the feed as soon as postListModel is attached, so rows appear without waiting for a
	 * new result.
	 */
	@Override
	public boolean onModelAttached(String sourceKey, DataModel model) {
		if (postListModel.equals(model)) {
			rebuildItems();
		}
		return super.onModelAttached(sourceKey, model);
	}
	
	/**
	 * Checks run in order: header first, then posts and ads, then goods. A goods result opens a
	 * page and still reaches the base class.
	 */
	@Override
	public boolean onRequestResult(String whatStr, Object extra, DataResult<?> obj) {
		if (subjectModel.isHeaderRequest(whatStr)) {
			bHeaderViewModel.bindSubjects((SubjectData) extra);
			return true;
		} else if (postListModel.isRequestKey(whatStr)||adModel.matchesKey(whatStr)) {
			BoardInfo info = postListModel.getBoard();
			if (info != null) {
				board = info;
			}
			rebuildItems();
			return true;
		}
		if (pendingActionModel.isPendingRequest(whatStr)) {
			// Expects the extra to be a PostGdInfoData.
			PostGdInfoData namedata=(PostGdInfoData)extra;
			openGdInfo(namedata.getData());
		}
		return super.onRequestResult(whatStr, extra, obj);
	}
	
	/**
	 * Opens goods by type. Types 7 and 8 open an item detail page and types 9 and 10 a shop page,
	 * each using the external id first and the URL second. Other types open the URL in the common
	 * web screen when it is non-empty.
	 */
	public void openGdInfo(PostGdInfo gdinfo){
		if(gdinfo!=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("isv_code", "appisvcode");
			AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
			if(gdinfo.getGType()==7||gdinfo.getGType()==8){
				AlibcBasePage alibcBasePage=null;
				// Both getters must return non-null, because equals is called on them; an empty
				// string moves on to the next option.
				if(!gdinfo.getGExternalId().equals("")){
					alibcBasePage = new AlibcDetailPage(gdinfo.getGExternalId());
				}else if(!gdinfo.getGdUrl().equals("")){
					alibcBasePage = new AlibcPage(gdinfo.getGdUrl());
				}
				// The context must be an Activity for this cast. The callbacks ignore both success
				// and failure.
				AlibcTrade.show((Activity) getContext(), alibcBasePage,
						showParams, null, params, new AlibcTradeCallback() {
							@Override
							public void onTradeSuccess(TradeResult tradeResult) {
							}
							@Override
							public void onFailure(int i, String s) {
							}
						});
			}else if(gdinfo.getGType()==9||gdinfo.getGType()==10){
				AlibcBasePage alibcBasePage=null;
				if(!gdinfo.getGExternalId().equals("")){
					alibcBasePage = new AlibcShopPage(gdinfo.getGExternalId());
				}else if(!gdinfo.getGdUrl().equals("")){
					alibcBasePage = new AlibcPage(gdinfo.getGdUrl());
				}
				AlibcTrade.show((Activity) getContext(), alibcBasePage,
							showParams, null, params, new AlibcTradeCallback() {
								@Override
								public void onTradeSuccess(TradeResult tradeResult) {
								}
								@Override
								public void onFailure(int i, String s) {
								}
						});
			}else{
				if (!gdinfo.getGdUrl().equals("")) {
					Navigator.openCommonWeb(getContext(), gdinfo.getGdUrl());
				}
			}
		}
	}

	/**
	 * Mirrors onRequestStart: header requests clear the carousel loading flag, and goods requests
	 * skip the base class.
	 */
	@Override
	public boolean onRequestEnd(String whatStr, int arg) {
		if (subjectModel.isHeaderRequest(whatStr)) {
			bHeaderViewModel.bIsLoading.set(false);
			return true;
		}
		if (pendingActionModel.isPendingRequest(whatStr)) {
			return false;
		}
		return super.onRequestEnd(whatStr, arg);
	}

	/**
	 * A failed header load is not retried; the carousel keeps what it had while the feed can still
	 * retry.
	 */
	@Override
	protected boolean isRetryable(String whatStr) {
		if (subjectModel.isHeaderRequest(whatStr)) {
			return false;
		}
		return super.isRetryable(whatStr);
	}

	/**
	 * Sets the ad index to 0, resets the header and silently refreshes the posts, then runs the
	 * base refresh; reload calls this.
	 */
	@Override
	protected void refreshData() {
		adCount = 0;
		subjectModel.reset();
		postListModel.refreshSilently();
		super.refreshData();
	}
	
	/**
	 * Feed rows are looked up at position - 1, so adapter row 3 maps to bMotherItems index 2.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Object item = adapterView.getItemAtPosition(position);
			if (item != null) {
				ItemViewModel viewModel = (ItemViewModel) item;
				if ((viewModel.mDataSource != null)||(viewModel.mADDataSource!=null)) {
					selectedPosition = position-1;
					// An ad row passes the click to the ad itself. A post row gets the board's
					// master list attached when a board is known, opens, and is reported; posts
					// with user role 2 also send trackClubPostClick.
					if(bMotherItems.get(selectedPosition).bIsOpenVip.get()) {
						viewModel.mADDataSource.onClicked(view);
					}else {
						if (board != null) {
							viewModel.mDataSource.setBoardMasterList(board.getMasterList());
						}
						Navigator.openPostContent(getContext(), viewModel.mDataSource );				
						EventReporter.trackClickPost(0, viewModel.mDataSource.getTitle(), viewModel.mDataSource.getBoardName());
						if (2 == viewModel.mDataSource.getUserRole()) {
							EventReporter.trackClubPostClick(1, viewModel.mDataSource.getTitle());
						}
					}
				}
			}
		}
	};
	
	/**
	 * Feed index of the last clicked row, written by bOnItemClickCommand.
	 */
	int selectedPosition;
	
	/**
	 * Opens the post editor for the current board through runDeferred; board may still be null if
	 * no result has supplied one.
	 */
	public final ClickCommand bReleaseClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					Navigator.openPostAddDefault(getContext(), board);
				}
			};
			MotherSayListViewModel.this.runDeferred(task);
		}
	};

	private boolean headerRefreshPending;
}
