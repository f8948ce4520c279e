/*
 * Drives a "my posts" hub screen: its click commands pass through runDeferred to open post lists,
 * messages, followers, the dynamic feed or the user home page. Badge fields mirror the shared
 * NewServerMsgModel singleton. They are read in loadDetail and read again whenever a request that
 * the singleton marks as current returns a result. The habit flag comes from BannerJoinListModel,
 * both on load and when the singleton is attached under the banner-join key.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/** 帖子相关
 * 
 */
public class PostRelateViewModel extends BaseNetDataViewModel {

	// 是否有评论我的
	public final BooleanObservable bHasNewCommentMe = new BooleanObservable(
			false);
	// 是否有回复我的
	public final BooleanObservable bHasNewReplyMe = new BooleanObservable(false);

	// 是否有习惯
	public final BooleanObservable bHasHabit = new BooleanObservable(false);

	/**
	 * Count text for the comment badge, filled from getReplyCount in refreshBadges.
	 */
	public final StringObservable bNewCommentMeSize = new StringObservable();

	/**
	 * Count text for the reply badge, filled from getPostCount in refreshBadges.
	 */
	public final StringObservable bNewReplyMeSize = new StringObservable();

	public final ClickCommand bMyPostClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			runDeferred(new Runnable() {
				@Override
				public void run() {
					// The three openMyPost commands differ only in their string argument: "1", "2"
					// or "3".
					Navigator.openMyPost(getContext(), "1");
				}
			});
		}
	};

	public final ClickCommand bMyHabitClickCommand = new ClickCommand() {

		@Override
		public void onClick(View view) {
			runDeferred(new Runnable() {
				@Override
				public void run() {
					Navigator.openUserHomePage(getContext(),
							(UserInfo) null);
				}
			});
		}
	};

	public final ClickCommand bCommentMeClickCommend = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			runDeferred(new Runnable() {
				@Override
				public void run() {
					Navigator.openMyMessage(getContext(), "TAB_COMMENT_MY");
				}
			});
		}
	};

	public final ClickCommand bReplyMeClickCommend = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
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
		public void onClick(View paramView) {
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
		public void onClick(View paramView) {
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

	public final ClickCommand bFollowerClickCommend = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			runDeferred(new Runnable() {
				@Override
				public void run() {
					Navigator.openFollowers(getContext());
				}
			});
		}
	};

	/**
	 * Shared singleton, registered as a listener in the constructor; the callback overrides below
	 * filter on its keys and requests.
	 */
	private NewServerMsgModel badgeState;

	public PostRelateViewModel(Context context, FragmentHost host) {
		super(context, host);
		badgeState = NewServerMsgModel.getInstance();
		badgeState.addListener(this);
	}

	/**
	 * Copies flags and counts from the singleton into the observables; counts above 99 show "···"
	 * instead of digits, so 99 shows "99" and 100 shows "···".
	 */
	private void refreshBadges() {
		// 是否有评论我的
		bHasNewCommentMe.set(badgeState.hasNewReply());
		// 是否有回复我的
		bHasNewReplyMe.set(badgeState.hasNewPost());

		int commentNum = NewServerMsgModel.getInstance().getReplyCount();
		bNewCommentMeSize.set(commentNum > 99 ? "···" : String
				.valueOf(commentNum));
		int replayNum = NewServerMsgModel.getInstance().getPostCount();
		bNewReplyMeSize.set(replayNum > 99 ? "···" : String.valueOf(replayNum));
	}

	@Override
	public boolean onModelAttached(String key, DataModel dataModel) {
		// Both the model and the key must match; attachments of any other model or key only reach
		// the base class.
		if (badgeState.equals(dataModel)) {
			if ("BANNER_JOIN_HOME_DATA_GROUP_KEY".equals(key)) {
				bHasHabit.set(BannerJoinListModel.isBannerShown());
			}
		}
		return super.onModelAttached(key, dataModel);
	}

	@Override
	public boolean onRequestResult(String taskKey, Object taskData,
			DataResult<?> serverData) {
		if (badgeState.isCurrentRequest(taskKey)) {
			refreshBadges();
		}
		return super.onRequestResult(taskKey, taskData, serverData);
	}

	@Override
	public void loadDetail() {
		refreshBadges();
		// Read here as well as in onModelAttached, so the flag is set on load even if no matching
		// attachment callback follows.
		bHasHabit.set(BannerJoinListModel.isBannerShown());
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public void onDetailLoaded() {
	}
}
