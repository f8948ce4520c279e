/*
 * Drives a home recommend screen made of a paged list of mixed recommendation items below a header
 * that holds an auto-scrolling subject carousel, board groups and shortcut buttons. The public
 * constructor builds every observable and wires each small command class to the header or to this
 * model before anything is bound. loadDetail starts three sources (the paged list model, the share
 * manager and the header subject loader), and their results return through onRequestResult, routed
 * by request key. Subject data rebinds the carousel, list data rebuilds the items and board
 * groups, and share results show or hide the right button. onDetailLoaded cancels the carousel
 * timer and closes the share manager.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ChildClickCommand;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyTipInfo;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RecommendData;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.entity.RecommendInfo;
import com.bk.android.time.entity.RecommendList;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TopicInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.integral.IntegralAppShare;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecommendViewModel extends PagingLoadViewModel {
	public interface TipInterface {
	}

	/**
	 * Callback to a host-owned right button; onRequestResult calls show when the share manager
	 * reports managers after a share URL result, and hide otherwise.
	 */
	public interface ActionRightBtn {
		void show();

		void hide();
	}

	/**
	 * One carousel page; mDataSource keeps the SubjectInfo whose type onSubjectClick reads to pick
	 * where to navigate.
	 */
	public class HeaderSubjectItem {
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();

		public SubjectInfo mDataSource;
	}

	/**
	 * One board row under a group; createBoardItem chooses its circle flag and padding from the
	 * board type.
	 */
	public class HeaderBoardItem {
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bIconUrl = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		/**
		 * Starts true; createBoardItem sets it false only for type "4" boards.
		 */
		public final BooleanObservable bBoardQIVCircle = new BooleanObservable(
				true);
		/**
		 * Holds a Rect only for type "4" boards; other boards leave it unset.
		 */
		public final ObjectObservable bBoardQIVPadding = new ObjectObservable();

		public BoardInfo mDataSource;
	}

	/**
	 * A topic group with its boards as children; the group and board click commands index into
	 * bBoardGroupItems and bItems by the list positions they receive.
	 */
	public class HeaderBoardGroupItem {
		public final StringObservable bTitle = new StringObservable();
		public final ArrayListObservable<HeaderBoardItem> bItems = new ArrayListObservable<RecommendViewModel.HeaderBoardItem>(
				HeaderBoardItem.class);

		public TopicInfo mDataSource;

		/**
		 * Copies name, icon and description from the board. Type "4" boards get a square icon with
		 * equal padding on all four sides taken from the board_icon_size_padding dimension, and
		 * every other type gets a round icon.
		 */
		private HeaderBoardItem createBoardItem(BoardInfo dataSource, int index) {
			HeaderBoardItem item = new HeaderBoardItem();
			item.mDataSource = dataSource;
			item.bTitle.set(dataSource.getName());
			item.bIconUrl.set(dataSource.getIcon());
			item.bDesc.set(dataSource.getDesc());
			// Type "4" is also the type that RecommendHeaderBoardClickCommand reports as a habit
			// click.
			if ("4".equals(dataSource.getType())) {
				item.bBoardQIVCircle.set(false);
				// getContext resolves through the enclosing RecommendViewModel because this is an
				// inner class.
				int padding = (int) getContext().getResources()
						.getDimension(R.dimen.board_icon_size_padding);
				Rect padRect = new Rect(padding, padding, padding, padding);
				item.bBoardQIVPadding.set(padRect);
			} else
				item.bBoardQIVCircle.set(true);
			return item;
		}

		/**
		 * A null or empty list returns early and leaves the previous children in place; otherwise
		 * the new children replace the old ones together through setAll.
		 */
		private void setBoardItems(final ArrayList<BoardInfo> dataSource) {
			if (dataSource == null || dataSource.isEmpty())
				return;
			ArrayListObservable<HeaderBoardItem> items = new ArrayListObservable<RecommendViewModel.HeaderBoardItem>(
					HeaderBoardItem.class);
			for (int i = 0; i < dataSource.size(); i++) {
				BoardInfo boardInfo = dataSource.get(i);
				items.add(createBoardItem(boardInfo, i));
			}
			bItems.setAll(items);
		}
	}

	/**
	 * Header state and commands. Its fields are filled by the RecommendViewModel constructor, so
	 * handler and scrollRunnable must be set before scheduleScroll, resetScroll or stopScroll run.
	 * owner supplies the context and the navigation methods.
	 */
	public class HeaderViewModel {
		/**
		 * Posts the auto-scroll task; created in the model's constructor on the constructing
		 * thread.
		 */
		private Handler handler;
		private Runnable scrollRunnable;
		RecommendViewModel owner;
		/**
		 * True while the carousel holds at most one item; recomputed at the end of every
		 * bindSubjects call.
		 */
		public BooleanObservable bIsSingle;
		/**
		 * True when the recommend list has any items after dedup; set by refreshItems.
		 */
		public BooleanObservable bHadRecommend;
		/**
		 * True between onRequestStart and onRequestEnd of the header request only.
		 */
		public BooleanObservable bIsLoading;
		/**
		 * Base tip URL, kept from the last subject result that carried tips; openBabyTip appends
		 * baby parameters to it.
		 */
		public String mBabyTipUrl;
		/**
		 * Current carousel page; the auto-scroll task advances it and the title click opens the
		 * subject at this index.
		 */
		public IntegerObservable bSubjectScrollToPosition;
		public ArrayListObservable<HeaderSubjectItem> bSubjectItems;
		public ItemClickCommand bOnSubjectItemClickCommand;
		public ItemSelectedCommand bOnSubjectItemSelectedCommand;
		public ClickCommand bTitleClickCommand;
		public ClickCommand bEveryDayCommend;
		public ClickCommand bBeibiCommend;
		public ClickCommand bHomeSongCommend;
		public ClickCommand bHomeFoundCommend;
		public ArrayListObservable<HeaderBoardGroupItem> bBoardGroupItems;
		public ItemClickCommand bOnBoardGroupItemClickCommand;
		public ClickCommand bNewsCommend;
		public ChildClickCommand bOnBoardItemClickCommand;

		/**
		 * owner.new is needed because HeaderBoardGroupItem is an inner class of
		 * RecommendViewModel; the children come from the topic's board list and stay empty when
		 * that list is null or empty.
		 */
		private HeaderBoardGroupItem createBoardGroupItem(
				TopicInfo dataSource, int index) {
			HeaderBoardGroupItem item = owner.new HeaderBoardGroupItem();
			item.mDataSource = dataSource;
			item.bTitle.set(dataSource.getName());
			item.setBoardItems(dataSource.getBoardInfoList());
			return item;
		}

		/**
		 * Cancels any pending move and posts one 3000 ms later, so every page selection restarts
		 * the wait. The scroll task reads the current index when it runs and does not repost, so
		 * further moves depend on later calls here.
		 */
		void scheduleScroll(int position) {
			handler.removeCallbacks(scrollRunnable);
			handler.postDelayed(scrollRunnable, 3 * 1000);
		}

		/**
		 * Builds a page from the subject's name and icon URL and keeps the subject for click
		 * routing.
		 */
		private HeaderSubjectItem createSubjectItem(SubjectInfo dataSource,
				int index) {
			HeaderSubjectItem item = owner.new HeaderSubjectItem();
			item.mDataSource = dataSource;
			item.bTitle.set(dataSource.getName());
			item.bCoverUrl.set(dataSource.getIconUrl());
			return item;
		}

		/**
		 * Keeps the tip URL when present. A non-empty subject list replaces the carousel items and
		 * restarts scrolling from page 0, while a null result or an empty list keeps the old
		 * items. bIsSingle is recomputed in every case: 1 item gives true and 3 items give false.
		 */
		private void bindSubjects(SubjectData result) {
			if (result != null && result.getData() != null) {
				BabyTipInfo babyTipInfo = result.getData().getBabyTips();
				if (babyTipInfo != null)
					mBabyTipUrl = babyTipInfo.getUrl();
				final ArrayList<SubjectInfo> dataSource = result.getData().getList();
				if (dataSource != null && !dataSource.isEmpty()) {
					ArrayListObservable<HeaderSubjectItem> items = new ArrayListObservable<RecommendViewModel.HeaderSubjectItem>(
							HeaderSubjectItem.class);
					for (int i = 0; i < dataSource.size(); i++) {
						SubjectInfo subjectInfo = dataSource.get(i);
						items.add(createSubjectItem(subjectInfo, i));
					}
					bSubjectItems.setAll(items);
					// Resetting after the replacement keeps the index inside the new list even
					// when it is shorter than the old one.
					resetScroll();

				}
			}
			bIsSingle.set(bSubjectItems.size() <= 1 ? true : false);
		}

		/**
		 * Replaces the board groups as a whole; a null or empty topic list keeps the previous
		 * groups.
		 */
		private void bindBoardGroups(final ArrayList<TopicInfo> dataSource) {
			if (dataSource == null || dataSource.isEmpty())
				return;
			ArrayListObservable<HeaderBoardGroupItem> items = new ArrayListObservable<RecommendViewModel.HeaderBoardGroupItem>(
					HeaderBoardGroupItem.class);
			for (int i = 0; i < dataSource.size(); i++) {
				TopicInfo topicInfo = dataSource.get(i);
				items.add(createBoardGroupItem(topicInfo, i));
			}
			bBoardGroupItems.setAll(items);
		}

		/**
		 * Positions outside the list are ignored, which also covers an empty carousel.
		 */
		final void onSubjectClick(int position) {
			if (position < 0 || position >= bSubjectItems.size())
				return;

			HeaderSubjectItem subjectItem = bSubjectItems.get(position);
			SubjectInfo dataSource = subjectItem.mDataSource;
			// Routing by subject type: 3 or 4 open a News built from the subject with track source
			// 6, 5 opens the news list filtered by name and id, 1 opens the subject task list, 9
			// opens a post by id, 8 opens the post list of a board with that id, and 7 opens the
			// URL through a VIEW intent. Any other type navigates nowhere.
			if (dataSource.getType() == 3 || dataSource.getType() == 4) {
				News news = new News();
				news.setId(dataSource.getId());
				news.setTitle(dataSource.getName());
				news.setIcon(dataSource.getIconUrl());
				news.setUrl(dataSource.getUrl());
				news.setContent(dataSource.getDesc());
				Navigator.openNewsAndTrack(owner.getContext(), news, 6);
			} else if (dataSource.getType() == 5) {
				Navigator.openNewsList(owner.getContext(),
						dataSource.getName(), dataSource.getId());
			} else if (dataSource.getType() == 1) {
				Navigator.openSubjectListTask(owner.getContext(),
						dataSource.getId(), dataSource.getName());
			} else if (dataSource.getType() == 9) {
				Navigator.openPostById(owner.getContext(), dataSource.getId());
			} else if (dataSource.getType() == 8) {
				BoardInfo boardInfo = new BoardInfo();
				boardInfo.setId(dataSource.getId());
				Navigator.openPostList(owner.getContext(), boardInfo);
			} else if (dataSource.getType() == 7) {
				// Exceptions from startActivity, such as no activity handling the URI, are caught
				// and dropped, so the tap ends quietly.
				Intent viewIntent = new Intent();
				viewIntent.setAction("android.intent.action.VIEW");
				Uri webUri = Uri.parse(dataSource.getUrl());
				viewIntent.setData(webUri);
				try {
					owner.getContext().startActivity(viewIntent);
				} catch (Exception e) {
				}
			}
			// Both tracking calls run for every in-range tap, whatever the type, including a type
			// 7 launch that failed.
			EventReporter.trackBanner(0, dataSource.getName());
			UserTrackModel.getInstance().track(22);
		}

		/**
		 * Jumps to page 0 and queues the next move 3 seconds later.
		 */
		public void resetScroll() {
			bSubjectScrollToPosition.set(0);
			scheduleScroll(bSubjectScrollToPosition.get());
		}

		/**
		 * Only cancels a pending move; a later scheduleScroll or resetScroll starts it again.
		 */
		public void stopScroll() {
			handler.removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * One row of the recommend list. createItem fills only the fields that fit the data source
	 * kind and leaves the rest at their defaults. mDataSource is a TaskInfo, News, PostInfo or
	 * WorkInfo, and the click handlers branch on its runtime type.
	 */
	public class ItemViewModel {
		public final StringObservable bMsg = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bCategoryCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final ObjectObservable bDesc = new ObjectObservable();
		public final StringObservable bPraiseSize = new StringObservable();
		public final StringObservable bHotSize = new StringObservable();
		public final StringObservable bCoverIconUrl = new StringObservable();
		public final StringObservable bPostAuthorHeadUrl = new StringObservable();
		public final StringObservable bPostAuthor = new StringObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bIsPost = new BooleanObservable(false);
		public final IntegerObservable bCircle = new IntegerObservable(
				Color.parseColor("#e9e9e9"));
		public Object mDataSource;

		/**
		 * Acts only for posts: builds a UserInfo from the post's author name, icon, level and uid
		 * and opens that user's home page; other sources do nothing.
		 */
		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				if (mDataSource instanceof PostInfo) {
					PostInfo data = (PostInfo) mDataSource;
					UserInfo userInfo = new UserInfo();
					userInfo.setName(data.getUserName());
					userInfo.setIcon(data.getUserIcon());
					userInfo.setLevel(data.getUserLevel());
					userInfo.setId(data.getUid());
					Navigator.openUserHomePage(RecommendViewModel.this.getContext(), userInfo);
				}
			}
		};

		/**
		 * Tasks go through openTask, which opens the downloaded content or the detail page, and
		 * works open their info page. News and posts go to openItem. A task card tapped here opens
		 * the task itself, while the list item click sends a task to its category.
		 */
		public final ClickCommand bClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				if (mDataSource instanceof TaskInfo) {
					RecommendViewModel.this
							.openTask((TaskInfo) mDataSource);
				} else if (mDataSource instanceof WorkInfo) {
					WorkInfo data = (WorkInfo) mDataSource;
					Navigator.openWorkInfo(RecommendViewModel.this.getContext(), data, 0);
				} else {
					RecommendViewModel.this.openItem(ItemViewModel.this);
				}
			}
		};
	}

	/**
	 * Set only by the public constructor.
	 */
	private ActionRightBtn rightBtn;
	/**
	 * Header subject loader; isHeaderRequest recognizes its keys in the request callbacks.
	 */
	private ModelRequestHelper loader;
	/**
	 * Paged recommend list; getItems feeds refreshItems and getNewestResult supplies the board
	 * topics.
	 */
	private RecommendListModel dataModel;
	private TaskInfoDownloadManager downloadManager;
	/**
	 * Package-private, which lets RecommendIntegralEntryTask call showEntry on it.
	 */
	IntegralAppShare integralManager;
	public ItemClickCommand bOnItemClickCommand;
	public ArrayListObservable<ItemViewModel> bItems;
	public HeaderViewModel bHeaderViewModel;

	/**
	 * Does nothing until a subject result has supplied a tip URL. A missing birthday falls back to
	 * today's date, so the age text is computed from today, and a missing name falls back to the
	 * fixed default name.
	 */
	final void openBabyTip() {
		if (TextUtils.isEmpty(bHeaderViewModel.mBabyTipUrl))
			return;
		BabyInfo babyinfo = UserData.getBabyInfo();
		String birthDay = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());
		String babyAge = DateUtil.getAgeText(babyinfo != null
				&& !TextUtils.isEmpty(babyinfo.getBrithday()) ? babyinfo
				.getBrithday() : birthDay);
		String babyName = "宝宝";
		if (babyinfo != null && !TextUtils.isEmpty(babyinfo.getName()))
			babyName = babyinfo.getName();
		StringBuilder url = new StringBuilder();
		url.append(bHeaderViewModel.mBabyTipUrl);
		// Parameters are appended with '&', never '?'. The one-argument URLEncoder.encode uses the
		// platform default charset, and babyage is added only when the age text is non-empty.
		url.append("&babyname=").append(URLEncoder.encode(babyName));
		if (!TextUtils.isEmpty(babyAge))
			url.append("&babyage=").append(
					URLEncoder.encode(babyAge));
		Navigator.openCommonWeb(getContext(), url.toString());
		EventReporter.trackEverydayRead(babyAge, babyName);
	}

	/**
	 * Uses the first non-null source in the order task, news, post, work, so a RecommendInfo
	 * carrying several shows only the first. Returns null when none is set, and refreshItems skips
	 * that result.
	 */
	private ItemViewModel createItem(RecommendInfo recommendInfo, int index) {
		ItemViewModel item = null;
		TaskInfo taskInfo = recommendInfo.getTaskInfo();
		News news = recommendInfo.getNews();
		PostInfo talkInfo = recommendInfo.getPostInfo();
		WorkInfo workInfo = recommendInfo.getWorkInfo();
		if (taskInfo != null) {
			item = new ItemViewModel();
			item.mDataSource = taskInfo;
			item.bCoverUrl.set(taskInfo.getIconUrl());
			item.bCategoryCoverUrl.set(taskInfo.getCategoryIconUrl());
			item.bTitle.set(taskInfo.getName());
			item.bDesc.set(TextUtils.isEmpty(taskInfo.getDesc()) ? null
					: taskInfo.getDesc());
			// The praise count is compacted through formatCompactCount, while the hot value is
			// passed unchanged.
			item.bPraiseSize.set(getString(
					R.string.home_item_praise_num,
					new Object[] { DateUtil.formatCompactCount(taskInfo
							.getPraiseValue()) }));
			item.bHotSize.set(getString(
					ResourceIds.homeItemHotNum,
					new Object[] { taskInfo.getHotValue() }));
		} else if (news != null) {
			item = new ItemViewModel();
			item.mDataSource = news;
			item.bCoverUrl.set(news.getIcon());
			item.bCategoryCoverUrl.set(news.getCategoryIconUrl());
			item.bTitle.set(news.getTitle());
			item.bDesc.set(TextUtils.isEmpty(news.getContent()) ? null : news
					.getContent());
			item.bHotSize.set(getString(
					ResourceIds.homeItemHotNum,
					new Object[] { news.getHotValue() }));
		} else if (talkInfo != null) {
			item = new ItemViewModel();
			item.mDataSource = talkInfo;
			item.bCategoryCoverUrl.set(talkInfo.getCategoryIconUrl());
			item.bTitle.set(talkInfo.getTitle());
			item.bIsPost.set(true);
			item.bPostAuthorHeadUrl.set(talkInfo.getUserIcon());
			item.bPostAuthor.set(talkInfo.getUserName());
			String babyInfo = null;
			// Authors with role 2 show their signature, and all other authors show the baby's sex
			// and birthday text; role 2 also triggers club post tracking in openItem.
			if (2 == talkInfo.getUserRole()) {
				babyInfo = talkInfo.getSignature();
			} else {
				babyInfo = RelationUtils.formatBabySexAndBirth(
						talkInfo.getBabySex(), talkInfo.getBabyBirthday());
			}
			item.bBabyInfo.set(babyInfo);
			item.bHotSize.set(getString(
					ResourceIds.homeItemHotNum,
					new Object[] { talkInfo.getHotValue() }));
			// Parses the post body into text and image parts; the loop keeps the first non-empty
			// text as the description and the first non-empty image URL as the cover.
			ArrayList<MixDataInfo> mixList = MixDataInfo.fromHtml(talkInfo
					.getContent());

			String firstTitle = null;
			String firstImg = null;
			for (MixDataInfo mixDataInfo : mixList) {
				if (!TextUtils.isEmpty(mixDataInfo.getText())
						&& TextUtils.isEmpty(firstTitle)) {
					firstTitle = mixDataInfo.getText();
				}
				if (!TextUtils.isEmpty(mixDataInfo.getImgUrl())
						&& firstImg == null) {
					firstImg = mixDataInfo.getImgUrl();
				}
			}
			// Raw content is used only when parsing produced no parts at all; if parts exist but
			// none has text, the description stays null.
			if (firstTitle == null && mixList.size() == 0) {
				firstTitle = talkInfo.getContent();
			}
			item.bDesc.set(EmojiUtil.toEmojiEditable(firstTitle));
			item.bCoverUrl.set(firstImg);
		} else if (workInfo != null) {
			item = new ItemViewModel();
			item.mDataSource = workInfo;
			// Works fill bCoverIconUrl, not bCoverUrl.
			item.bCoverIconUrl.set(workInfo.getIconUrl());
			item.bCategoryCoverUrl.set(workInfo.getCategoryIconUrl());
			item.bTitle.set(workInfo.getName());
			item.bDesc.set(TextUtils.isEmpty(workInfo.getDesc()) ? null
					: workInfo.getDesc());
		}
		return item;
	}

	/**
	 * Style 6 tasks open their content at once. Any other style opens the stored download data
	 * when a download record for this id is in state 4, and the detail page otherwise.
	 */
	private void openTask(TaskInfo data) {
		if (data.getStyle() == 6) {
			Navigator.openTaskContent(getContext(), data);
		} else {
			// Before the download manager has loaded, every non-style-6 task opens the detail
			// page.
			if (downloadManager.isLoaded()) {
				DownloadTaskInfo<TaskInfo> info = downloadManager.getTaskInfo(data
						.getId());
				// a finished download opens the local content directly
				if (info != null
						&& info.getState() == 4) {
					Navigator.openTaskContent(getContext(), info.getData());
					return;
				}
			}
			Navigator.openTaskInfo(getContext(), data, 0);
		}
	}

	/**
	 * Tasks open their category listing, news opens with track source 0 plus user track 21, and
	 * posts open their content with a club click tracked only for role 2. Works and other sources
	 * do nothing here.
	 */
	void openItem(ItemViewModel item) {
		if (item.mDataSource instanceof TaskInfo) {
			TaskInfo data = (TaskInfo) item.mDataSource;
			Navigator.openCategory(getContext(), data.getCategoryId(),
					data.getCategoryName());
		} else if (item.mDataSource instanceof News) {
			Navigator.openNewsAndTrack(getContext(),
					(News) item.mDataSource, 0);
			UserTrackModel.getInstance().track(21);
		} else if (item.mDataSource instanceof PostInfo) {
			PostInfo data = (PostInfo) item.mDataSource;
			Navigator.openPostContent(getContext(), data);
			if (2 == data.getUserRole()) {
				EventReporter.trackClubPostClick(1, data.getTitle());
			}
		}
	}

	/**
	 * Rebuilds the whole list from every item in dataModel on each result. An entry is dropped
	 * when a later entry has the same news id, post id or task id, so the last occurrence survives
	 * and works are never deduplicated. Example: news A, post P, news A gives i=0 matched at j=2
	 * and dropped, leaving P, A.
	 */
	private void refreshItems() {
		ArrayListObservable<ItemViewModel> newItems = new ArrayListObservable<RecommendViewModel.ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < dataModel.getItems().size(); i++) {
			RecommendInfo recommendInfo = dataModel.getItems().get(i);
			// skip an entry when the same item appears again later in the list
			for (int j = i + 1; j < dataModel.getItems().size(); j++) {
				RecommendInfo compareInfo = dataModel.getItems().get(j);
				// The else-if chain picks the first kind that both entries carry, so only that
				// kind's id is compared for the pair.
				if (recommendInfo.getNews() != null
						&& compareInfo.getNews() != null) {
					if (recommendInfo.getNews().getId()
							.equals(compareInfo.getNews().getId())) {
						recommendInfo = null;
						break;
					}
				} else if (recommendInfo.getPostInfo() != null
						&& compareInfo.getPostInfo() != null) {
					if (recommendInfo.getPostInfo().getPostId()
							.equals(compareInfo.getPostInfo().getPostId())) {
						recommendInfo = null;
						break;
					}
				} else if (recommendInfo.getTaskInfo() != null
						&& compareInfo.getTaskInfo() != null) {
					if (recommendInfo.getTaskInfo().getId()
							.equals(compareInfo.getTaskInfo().getId())) {
						recommendInfo = null;
						break;
					}
				}

			}
			if (recommendInfo != null) {
				ItemViewModel item = createItem(recommendInfo, i);
				if (item != null)
					newItems.add(item);
			}
		}
		bItems.setAll(newItems);
		// bHadRecommend tracks whether any item survived dedup and createItem.
		if (bItems.size() > 0) {
			bHeaderViewModel.bHadRecommend.set(true);
		} else {
			bHeaderViewModel.bHadRecommend.set(false);
		}
		// Board groups are rebuilt from the newest page's topic list, and a missing result or data
		// leaves them unchanged.
		RecommendData newestResult = dataModel.getNewestResult();
		if (newestResult != null) {
			if (newestResult.getData() != null) {
				bHeaderViewModel.bindBoardGroups(newestResult.getData()
						.getTopicList());
			}
		}
	}

	/**
	 * For header or list requests, the base handling runs only while bItems is empty. Once items
	 * are shown, the call returns false without reaching the base class, so later loads skip that
	 * handling.
	 */
	@Override
	public boolean handleTask(Runnable task, String key, int wait) {
		if (loader.isHeaderRequest(key) || dataModel.isRequestKey(key)) {
			if (bItems.isEmpty())
				return super.handleTask(task, key, wait);
			return false;
		}
		return super.handleTask(task, key, wait);
	}

	/**
	 * Errors from header or list requests reach the base class only while the list is empty; with
	 * items shown they return false and go no further.
	 */
	@Override
	public boolean handleTaskError(Runnable task, String key, Object errMsg) {
		if (loader.isHeaderRequest(key) || dataModel.isRequestKey(key)) {
			if (bItems.isEmpty())
				return super.handleTaskError(task, key, errMsg);
			return false;
		}
		return super.handleTaskError(task, key, errMsg);
	}

	/**
	 * A header request only sets bIsLoading and returns true, so it never reaches the base start
	 * handling; every other key goes to the base class.
	 */
	@Override
	public boolean onRequestStart(String key, int wait) {
		if (loader.isHeaderRequest(key)) {
			bHeaderViewModel.bIsLoading.set(true);
		} else
			return super.onRequestStart(key, wait);
		return true;
	}

	/**
	 * Keys are checked in order: header loader, then list model, then share URL. Subject data
	 * rebinds the carousel, list results rebuild the items from dataModel rather than from
	 * clientData, and share results toggle the right button. Unmatched keys go to the base class.
	 */
	@Override
	public boolean onRequestResult(String clientKey, Object clientData,
			DataResult<?> result) {
		if (loader.isHeaderRequest(clientKey)) {
			bHeaderViewModel.bindSubjects((SubjectData) clientData);
		} else if (dataModel.isRequestKey(clientKey)) {
			refreshItems();
		} else if (integralManager.isShareUrlKey(clientKey)) {
			if (integralManager.hasManagers()) {
				rightBtn.show();
			} else {
				rightBtn.hide();
			}
		} else
			return super.onRequestResult(clientKey, clientData, result);
		return true;
	}

	/**
	 * Mirrors onRequestStart: only the header request clears bIsLoading, and other keys go to the
	 * base class.
	 */
	@Override
	public boolean onRequestEnd(String key, int wait) {
		if (loader.isHeaderRequest(key)) {
			bHeaderViewModel.bIsLoading.set(false);
		} else
			return super.onRequestEnd(key, wait);
		return true;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return dataModel;
	}

	/**
	 * Starts the list refresh, then marks the share manager ready, then starts the header loader.
	 */
	@Override
	public void loadDetail() {
		dataModel.refresh();
		integralManager.onShareReady();
		loader.start();
	}

	/**
	 * The outer deferred task calls openEntry, which defers again. The check-in is tracked right
	 * after openEntry returns, so it is reported before the inner task opens the rules page.
	 */
	public void onBeibiClick() {
		runDeferred(new Runnable() {

			@Override
			public void run() {
				openEntry();
				EventReporter.trackCheckIn(UserData.getUserId());
			}
		});
	}

	/**
	 * Reports the task-point entry immediately, while the rules page opens only when the deferred
	 * task runs.
	 */
	public void openEntry() {
		runDeferred(new Runnable() {

			@Override
			public void run() {
				Navigator.openIntegrationRules(getContext());
			}
		});
		EventReporter.trackTaskPointEnter(0);
	}

	/**
	 * Cancels the pending carousel move and closes the share manager; the carousel stays still
	 * until a later bindSubjects or page selection schedules it again.
	 */
	@Override
	public void onDetailLoaded() {
		bHeaderViewModel.stopScroll();
		integralManager.onClose();
	}

	/**
	 * Resets the header loader first, then lets the base class refresh.
	 */
	@Override
	protected void refreshData() {
		loader.reset();
		super.refreshData();
	}

	/**
	 * Passes null context and host and creates none of the fields; only the public constructor
	 * wires the model.
	 */
	protected RecommendViewModel() {
		super(null, null);
	}

	/**
	 * Registers this model as listener on the loader, the list model and the share manager, so
	 * their callbacks arrive in the request methods above. Each command receives its back
	 * reference before it is stored, and bHeaderViewModel is assigned last, once the header is
	 * complete.
	 */
	public RecommendViewModel(Context context, FragmentHost host, ActionRightBtn rightBtn) {
		super(context, host);
		this.rightBtn = rightBtn;
		loader = new ModelRequestHelper(SubjectListRequest.TYPE_HOME);
		loader.addListener(this);
		dataModel = new RecommendListModel();
		dataModel.addListener(this);
		downloadManager = TaskInfoDownloadManager.getInstance();
		integralManager = new IntegralAppShare();
		integralManager.addListener(this);
		bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		RecommendItemClickCommand itemClick = new RecommendItemClickCommand();
		itemClick.owner = this;
		bOnItemClickCommand = itemClick;
		HeaderViewModel header = new HeaderViewModel();
		header.owner = this;
		// Handler() binds to the calling thread's Looper and throws if that thread has none, so
		// the model must be built on a looper thread.
		header.handler = new Handler();
		RecommendHeaderAutoScrollTask scroll = new RecommendHeaderAutoScrollTask();
		scroll.headerViewModel = header;
		header.scrollRunnable = scroll;
		// Starts true, matching the empty carousel before the first subject result.
		header.bIsSingle = new BooleanObservable(true);
		header.bHadRecommend = new BooleanObservable(false);
		header.bIsLoading = new BooleanObservable(false);
		header.bSubjectScrollToPosition = new IntegerObservable(0);
		header.bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(HeaderSubjectItem.class);
		header.bBoardGroupItems = new ArrayListObservable<HeaderBoardGroupItem>(HeaderBoardGroupItem.class);
		RecommendHeaderBeibiClickCommand beibi = new RecommendHeaderBeibiClickCommand();
		beibi.headerViewModel = header;
		header.bBeibiCommend = beibi;
		RecommendHeaderNewsClickCommand news = new RecommendHeaderNewsClickCommand();
		news.headerViewModel = header;
		header.bNewsCommend = news;
		RecommendHeaderBabyTipClickCommand everyDay = new RecommendHeaderBabyTipClickCommand();
		everyDay.headerViewModel = header;
		header.bEveryDayCommend = everyDay;
		RecommendHeaderAlbumClickCommand song = new RecommendHeaderAlbumClickCommand();
		song.headerViewModel = header;
		header.bHomeSongCommend = song;
		RecommendHeaderFoundClickCommand found = new RecommendHeaderFoundClickCommand();
		found.headerViewModel = header;
		header.bHomeFoundCommend = found;
		RecommendHeaderSubjectSelectedCommand selected = new RecommendHeaderSubjectSelectedCommand();
		selected.headerViewModel = header;
		header.bOnSubjectItemSelectedCommand = selected;
		RecommendHeaderGroupClickCommand groupClick = new RecommendHeaderGroupClickCommand();
		groupClick.headerViewModel = header;
		header.bOnBoardGroupItemClickCommand = groupClick;
		RecommendHeaderBoardClickCommand boardClick = new RecommendHeaderBoardClickCommand();
		boardClick.headerViewModel = header;
		header.bOnBoardItemClickCommand = boardClick;
		RecommendHeaderTitleClickCommand title = new RecommendHeaderTitleClickCommand();
		title.headerViewModel = header;
		header.bTitleClickCommand = title;
		RecommendHeaderSubjectClickCommand subjectClick = new RecommendHeaderSubjectClickCommand();
		subjectClick.headerViewModel = header;
		header.bOnSubjectItemClickCommand = subjectClick;
		bHeaderViewModel = header;
	}

	/**
	 * Reports the share manager's enabled state for the right button.
	 */
	public boolean isRightBtnEnabled() {
		return integralManager.isEnabled();
	}
}
