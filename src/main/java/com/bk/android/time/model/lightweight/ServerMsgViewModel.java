package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.ServerMessageInfo;
import com.bk.android.time.entity.ServerMessageListData;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;
import com.google.gson.Gson;

import java.util.List;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

public class ServerMsgViewModel extends PagingLoadViewModel {
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ServerMsgViewModel.ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final StringObservable bEmptyStr = new StringObservable();

	private NewServerMsgModel messageManager;
	private ServerMsgListModel messageListModel;
	private boolean initialized;
	private boolean resumed;

	// A refresh requested while not resumed is run on the next resume()
	private boolean refreshPending;

	Gson gson = new Gson();

	public ServerMsgViewModel(Context context, FragmentHost fragmentHost,
			int messageType) {
		super(context, fragmentHost);

		// Both the shared NewServerMsgModel instance and the per-type list model report back to
		// this object.
		messageManager = NewServerMsgModel.getInstance();
		messageManager.addCallback(this);

		messageListModel = new ServerMsgListModel(messageType);
		messageListModel.addCallback(this);
	}

	private ItemViewModel buildItemModel(ServerMessageInfo data) {
		ItemViewModel itemModel = new ItemViewModel();

		itemModel.mDataSource = data;

		itemModel.bName.set(data.getUserName());
		itemModel.bIsVip.set(data.isVip());
		itemModel.bIconSrc.set(data.getUserIcon());
		itemModel.bCommentTime.set(DateUtil.formatRelativeTime(data
				.getCreateTime()));
		// For action 10 the content is only a flag: "1" shows the praise text, and any other value
		// shows the has-new text.
		if (10 == data.getAction()) {
			if ("1".equals(data.getContent()))
				itemModel.bPostContent.set(getString(R.string.record_praise));
			else
				itemModel
						.bPostContent.set(getString(R.string.record_has_new));
		} else {
			itemModel.bPostContent.set(EmojiUtil.toEmojiEditable(data
					.getContent()));
		}
		// A status of true means read, so an item is new while its status is false.
		itemModel.bIsNew.set(!data.isStatus());
		// Any nonzero action gets the jump icon, and action 0 clears it. Actions without a case
		// below still show the icon but open nothing.
		itemModel
				.bTitleDrawableRightRes
				.set(data.getAction() != 0 ? R.drawable.ic_can_jump_tip
						: 0);

		List<MixDataInfo> listMixDataInfo = MixDataInfo.fromHtml(data
				.getMixContent());
		MixDataInfo dataInfo = null;
		// The first entry with a non-empty image URL wins, and the dataInfo check skips every
		// later one. Null entries are skipped too, so the album and video flags come only from the
		// chosen entry.
		for (MixDataInfo objInfo : listMixDataInfo) {
			if (objInfo == null || TextUtils.isEmpty(objInfo.getImgUrl())
					|| dataInfo != null) {
				continue;
			}
			dataInfo = objInfo;
			if ("album".equals(dataInfo.getClazz())) {
				itemModel.bIsPhotoAlbum.set(true);
			} else if ("video".equals(dataInfo.getClazz())) {
				itemModel.bIsVideo.set(true);
			}
		}
		if (null != dataInfo) {
			itemModel.bContentImgUrl.set(dataInfo.getImgUrl());
		} else {
			itemModel.bContentImgUrl.set(null);
		}

		return itemModel;
	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null item at the clicked position is ignored.
			ItemViewModel itemViewModel = (ItemViewModel) parent
					.getItemAtPosition(position);

			if (itemViewModel != null) {
				// The item is marked read in both the source and the bound flag before navigating.
				itemViewModel.mDataSource.setStatus(true);
				itemViewModel.bIsNew.set(false);
				EventReporter.trackMessageItemClick(itemViewModel.mDataSource
						.getAction());
				// actionData means something different in each case. It holds a post, board,
				// record or user id, an order oid, a JSON News object, or a URL. Unlisted actions
				// fall to default and do nothing.
				switch (itemViewModel.mDataSource.getAction()) {
				default:
					break;
				case 1:// 帖子
					PostInfo postInfo = new PostInfo();
					postInfo.setId(itemViewModel.mDataSource.getActionData());
					Navigator.openPostContent(getContext(), postInfo);
					break;
				case 2:
					BoardInfo boardInfo = new BoardInfo();
					boardInfo.setId(itemViewModel.mDataSource.getActionData());
					Navigator.openPostList(getContext(), boardInfo);

					break;
				case 3:
					// Here actionData holds a News object serialized by Gson.
					News newsInfo = gson.fromJson(
							itemViewModel.mDataSource.getActionData(),
							News.class);
					Navigator.openNewsAndTrack(getContext(), newsInfo,
							7);
					break;
				case 4:
					Navigator.openCommonWeb(getContext(),
							itemViewModel.mDataSource.getActionData());
					break;
				case 5:
					Uri uri = Uri.parse(itemViewModel.mDataSource
							.getActionData());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The application id tag lets a browser reuse one window for links from this
					// package.
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext()
							.getPackageName());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					break;
				case 7:// 宝贝记录
					RecordInfo record = new RecordInfo();
					record.setNetId(itemViewModel.mDataSource.getActionData());
					record.setBabyId((itemViewModel.mDataSource.getBabyId()));
					Navigator.openRecordDetails(getContext(), record, false,true);
					UserTrackModel.getInstance().track(75);
					break;
				case 8:// 家人
					EventReporter.trackEnterFamily(1);
					Navigator.openFamily(getContext(), itemViewModel.mDataSource.getBabyId());
					break;
				case 9:
				case 10:{// 宝贝记录
					RecordInfo recordInfo = new RecordInfo();
					recordInfo.setNetId(itemViewModel.mDataSource.getActionData());// 宝宝记录ID
					recordInfo.setBabyId(itemViewModel.mDataSource.getBabyId());// 宝宝ID
					Navigator.openRecordDetailsBasic(getContext(), recordInfo,true);
					UserTrackModel.getInstance().track(75);
				}
				break;
				case 11:{
					Navigator.openPhotoAlbumTemplateDefault(getContext());
				}
				break;
				case 18:{// 用户
					UserInfo user = new UserInfo();
					user.setId(itemViewModel.mDataSource.getActionData());
					Navigator.openUserHomePage(getContext(), user);
				}
				break;
				case 17:{
					OrderInfo boardInfo1 = new OrderInfo();
					boardInfo1.setOid(itemViewModel.mDataSource.getActionData());
					Navigator.openOrderDetails(getContext(), boardInfo1);
				}
				break;
				}
			}
		}
	};

	/**
	 * The notice count first takes the server total, then is left at 0 once the list has been
	 * applied.
	 */
	private void applyMessageList(ServerMessageListData data) {
		NewServerMsgModel.getInstance().updateNoticeCount(
				data.getData().getUnreadCount());
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ServerMsgViewModel.ItemViewModel>(
				ItemViewModel.class);
		// Items are rebuilt from every loaded page of messageListModel, not just this result.
		// setAll replaces bItems in one change.
		for (int i = 0; i < messageListModel.getItems().size(); i++) {
			ServerMessageInfo info = (ServerMessageInfo) messageListModel
					.getItems().get(i);

			ItemViewModel itemViewModel = buildItemModel(info);
			if (itemViewModel != null)
				items.add(itemViewModel);
		}
		bItems.setAll(items);

		bIsEmpty.set(bItems.isEmpty());

		messageManager.updateNoticeCount(0);
	}

	/**
	 * On an empty list the base paging indicator is bypassed. The load view is shown only while
	 * bRefreshComplete is true, and onRequestEnd sets it.
	 */
	@Override
	public boolean onRequestStart(String taskCellName, int taskId) {
		if (messageListModel.isRequestKey(taskCellName)) {
			if (bItems.isEmpty()) {
				if (bRefreshComplete.get())
					showLoadView();
				return false;
			} else
				return super.onRequestStart(taskCellName, taskId);
		} else
			return super.onRequestStart(taskCellName, taskId);
	}

	@Override
	public boolean onModelAttached(String tag, DataModel model) {
		if (initialized) {
			if (messageListModel.equals(model)) {
				if ("HAS_NEW_SYS_MSG".equals(tag)) {
					if (resumed) {
						messageListModel.refreshSilently();
					} else
						refreshPending = true;
				}
			}
			if (messageListModel.equals(model)){
				if("GROUP_KEY_BABYMODEL".equals(tag)){
					if (resumed) {
						messageListModel.refreshSilently();
					} else
						refreshPending = true;
				}
			}
		}
		return super.onModelAttached(tag, model);
	}

	@Override
	public boolean onRequestResult(String taskCellName, Object result,
			DataResult<?> remark) {
		// List results are consumed here and return true, so the base class never sees them.
		// Results for messageManager refresh the header counts and still reach the base class.
		if (messageListModel.isRequestKey(taskCellName)) {
			ServerMessageListData data = (ServerMessageListData) result;
			applyMessageList(data);
			return true;
		} else if (messageManager.isCurrentRequest(taskCellName)) {
			updateHeaderCounts();
		}
		return super.onRequestResult(taskCellName, result, remark);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return messageListModel;
	}

	/**
	 * Runs a deferred refresh at most once per pause. Repeated calls while resumed do nothing.
	 */
	public void resume() {
		if (!resumed) {
			resumed = true;
			if (refreshPending) {
				refreshPending = false;
				messageListModel.refreshSilently();
			}
		}
	}

	/**
	 * Mirrors onRequestStart: the load view it showed is hidden even when an expired cached answer
	 * filled the list in between (the base class's count never saw it); with no items,
	 * bRefreshComplete is set instead of ending through the base class.
	 */
	@Override
	public boolean onRequestEnd(String taskCellName, int taskId) {
		if (messageListModel.isRequestKey(taskCellName)) {
			hideLoadView();
			if (bItems.isEmpty()) {
				bRefreshComplete.set(true);
				return false;
			} else
				return super.onRequestEnd(taskCellName, taskId);
		} else
			return super.onRequestEnd(taskCellName, taskId);
	}

	/**
	 * Flags are set before refresh() so callbacks arriving during it refresh at once rather than
	 * being deferred. A full refresh follows, so any pending one is dropped.
	 */
	@Override
	public void loadDetail() {

		refreshPending = false;
		resumed = true;
		this.initialized = true;
		messageListModel.refresh();
		updateHeaderCounts();

		bEmptyStr.set("还木有内容哦~");
	}

	/**
	 * Clearing resumed makes later refresh requests wait for resume(). Every item already in
	 * bItems is marked read in its source and in its bound flag.
	 */
	public void markAllRead() {
		resumed = false;
		messageListModel.loadMore();
		for (ItemViewModel model : bItems) {
			model.mDataSource.setStatus(true);
			model.bIsNew.set(false);
		}
	}

	@Override
	public void onDetailLoaded() {
		messageListModel.loadMore();
	}

	public void updateHeaderCounts() {
		bHeaderViewModel.bHasNewCommentMe.set(messageManager.hasNewReply());
		bHeaderViewModel.bHasNewReplyMe.set(messageManager.hasNewPost());
		// Counts above 99 show as "···": 100 gives "···", 99 gives "99".
		int newCount = NewServerMsgModel.getInstance().getReplyCount();
		bHeaderViewModel.bNewCommentMeSize
				.set(newCount > 99 ? "···" : String.valueOf(newCount));

		newCount = NewServerMsgModel.getInstance().getPostCount();
		bHeaderViewModel.bNewReplyMeSize
				.set(newCount > 99 ? "···" : String.valueOf(newCount));
	}

	@Override
	public void onUserLoginStateChange(boolean login) {
		if (initialized) {
			if (resumed) {
				messageListModel.refreshSilently();
			} else
				refreshPending = true;
		}
		super.onUserLoginStateChange(login);
	}

	public class HeaderViewModel {
		public final BooleanObservable bHasNewCommentMe = new BooleanObservable(
				false);
		public final BooleanObservable bHasNewReplyMe = new BooleanObservable(
				false);

		public final StringObservable bNewCommentMeSize = new StringObservable();
		public final StringObservable bNewReplyMeSize = new StringObservable();

		public final ClickCommand bCommentMeClickCommend = new ClickCommand() {

			@Override
			public void onClick(View view) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						Navigator.openMyMessage(getContext(),
								"TAB_COMMENT_MY");
					}
				});
			}
		};
		public final ClickCommand bReplyMeClickCommend = new ClickCommand() {

			@Override
			public void onClick(View view) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						Navigator.openMyMessage(getContext(),
								"TAB_REPLY_MY");
					}
				});
			}
		};

		public final ClickCommand bMyReplyClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						Navigator.openMyPost(getContext(), "2");

					}
				});
			}
		};

		public final ClickCommand bMyDraftClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						Navigator.openMyPost(getContext(), "3");

					}
				});
			}
		};
		public final ClickCommand bFrendDynamicClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						Navigator.openDynamic(getContext());
					}
				});
			}
		};

	}

	public class ItemViewModel {
		public final StringObservable bName = new StringObservable();
		public final StringObservable bIconSrc = new StringObservable();
		public final StringObservable bCommentTime = new StringObservable();

		public final StringObservable bContentImgUrl = new StringObservable();

		public final ObjectObservable bPostContent = new ObjectObservable();
		public final IntegerObservable bTitleDrawableRightRes = new IntegerObservable();
		public final BooleanObservable bIsNew = new BooleanObservable();
		
		public final BooleanObservable bIsPhotoAlbum = new BooleanObservable(false);
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public final BooleanObservable bIsVip = new BooleanObservable(false);

		public ServerMessageInfo mDataSource;
	}

}
