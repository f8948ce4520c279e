/*
 * Shows the current user's saved post drafts as a bindable list and rebuilds the row view models
 * each time the draft list model returns a result. A tap opens the draft in the post editor unless
 * the send manager reports it is being sent. A long press shows a confirmation dialog whose button
 * hands the draft to a delete model. Callbacks from the draft list, the delete model and the send
 * manager all arrive at this view model, which tells them apart by action key. A successful delete
 * silently reloads the list, and an attach under the send-post key only sets a flag that
 * flushPendingSend later turns into a reload.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.post.DraftPostListModel;
import com.bk.android.time.model.post.PostSendManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

public class MyDraftViewModel extends PagingLoadViewModel {
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";

	/**
	 * Bindable fields for one row. mDataSource is the draft the row was built from, and both the
	 * row's own commands and the list's tap and long-press handlers read it.
	 */
	public class ItemViewModel {
		public Draft mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bImageNum = new StringObservable();
		public final StringObservable bBabyHeadUrl = new StringObservable();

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
		public final BooleanObservable bIsItemVip = new BooleanObservable(false);

		public final StringObservable bComment = new StringObservable();
		/**
		 * None of the three row commands toggles anything: favorites, comment and praise each open
		 * the post detail screen for the draft's id.
		 */
		public final ClickCommand bFavoritesClickCommand = new ClickCommand() {

			@Override
			public void onClick(View clickView) {
				Navigator.startPostDetail(getContext(), mDataSource.getId());
			}
		};
		public final ClickCommand bCommentClickCommand = new ClickCommand() {

			@Override
			public void onClick(View clickView) {
				Navigator.startPostDetail(getContext(), mDataSource.getId());
			}
		};
		public final ClickCommand bPraiseClickCommand = new ClickCommand() {

			@Override
			public void onClick(View clickView) {
				Navigator.startPostDetail(getContext(), mDataSource.getId());
			}
		};
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final StringObservable bEmptyTip = new StringObservable();
	public final BooleanObservable bHasBackup = new BooleanObservable(false);
	public final StringObservable bBackupTip = new StringObservable();

	/**
	 * The tap is ignored while PostSendManager reports this draft's id as sending, so a draft
	 * cannot be opened for editing in the middle of a send.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ItemViewModel itemAtPosition = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (itemAtPosition != null
					&& !PostSendManager.getInstance().isSending(
							itemAtPosition.mDataSource.getId())) {
				// PostInfo's id is set from the draft's post id, and its post id from the draft's
				// own id; title, content, board id and post type are copied across unchanged.
				PostInfo postinfo = new PostInfo();
				postinfo.setId(itemAtPosition.mDataSource.getPostId());
				postinfo.setContent(itemAtPosition.mDataSource.getContent());
				postinfo.setTitle(itemAtPosition.mDataSource.getTitle());
				postinfo.setBoardId(itemAtPosition.mDataSource.getBoardId());
				postinfo.setBoardPostType(itemAtPosition.mDataSource.getPostType());
				postinfo.setPostId(itemAtPosition.mDataSource.getId());
				if (itemAtPosition != null
						&& !PostSendManager.getInstance().isSending(
								itemAtPosition.mDataSource.getId())) {
					Navigator.startPostEdit(getContext(), postinfo);
				}
			}
		}
	};

	/**
	 * The delete dialog is bound under DELETE_TIP_DILOG, and the cast assumes that key yields a
	 * CommonDialogViewModel. The button only starts the delete request and closes the dialog;
	 * toasts and the list reload follow in the request callbacks.
	 */
	public final ItemLongClickCommand bOnItemLongClickedCommand = new ItemLongClickCommand() {
		@Override
		public void onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final ItemViewModel itemAtPosition = (ItemViewModel) parent
					.getItemAtPosition(position);

			if (null != itemAtPosition) {
				CommonDialogViewModel model = (CommonDialogViewModel) bindDialogViewModel(
						DELETE_TIP_DILOG, null);
				model.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						draftDeleter.requestDelete(itemAtPosition.mDataSource);
						dialog.finish();
					}
				});

				model.show();
			}

		}
	};
	/**
	 * Set when the draft model is attached under the send-post key, and cleared only by
	 * flushPendingSend.
	 */
	private boolean sendPending = false;
	private DraftPostListModel draftModel = new DraftPostListModel();
	private PostSendManager postManager;

	/**
	 * Registers as a callback on the draft list, the send manager and the delete model, so all
	 * their request events reach the overrides below.
	 */
	public MyDraftViewModel(Context context, FragmentHost host) {
		super(context, host);
		draftModel.addCallback(this);

		postManager = PostSendManager.getInstance();
		postManager.addCallback(this);
		draftDeleter = new PostDraftDeleteModel();
		draftDeleter.addCallback(this);

		bEmptyTip.set(getString2(R.string.tip_not_my_draft));

	}

	/**
	 * Scans the draft's HTML content as parsed entries. The first entry with non-empty text
	 * becomes the preview, and the first with an image URL becomes the cover. For example, [image
	 * A, "hi", image B, "yo"] gives cover A and content "hi".
	 */
	private ItemViewModel createItemViewModel(final Draft draft) {
		ItemViewModel itemViewModel = new ItemViewModel();
		itemViewModel.mDataSource = draft;
		String content = null;
		MixDataInfo mixDataInfo = null;
		if (null != draft) {
			for (MixDataInfo mixData : MixDataInfo.fromHtml(draft.getContent())) {
				if (!TextUtils.isEmpty(mixData.getText())
						&& TextUtils.isEmpty(content)) {
					content = mixData.getText();
				}
				// the first entry with an image becomes the cover
				if (mixData != null && !TextUtils.isEmpty(mixData.getImgUrl())
						&& mixDataInfo == null) {
					mixDataInfo = mixData;
				}
			}
		}
		if (mixDataInfo != null) {
			itemViewModel.bCoverUrl.set(mixDataInfo.getImgUrl());
		} else {
			itemViewModel.bCoverUrl.set(null);
		}

		// An absent or empty preview leaves bContent null rather than an empty editable.
		if (null != content && !content.equals("")) {
			itemViewModel.bContent.set(EmojiUtil
					.toEmojiEditable(content));
		} else {
			itemViewModel.bContent.set(null);
		}

		// Name, avatar and VIP state come from UserData, not from the draft.
		itemViewModel.bName.set(UserData
				.getName());
		itemViewModel.bTitle.set(draft.getTitle());

		// The stored create time is seconds held as a string, so it is scaled to milliseconds:
		// "120" becomes 120000. Text that is not a number makes parseLong throw.
		itemViewModel.bTime.set(DateUtil.formatRelativeTime(Long
				.parseLong(draft.getCreateTimet()) * 1000));

		itemViewModel.bBabyHeadUrl.set(UserData.getUserIcon());
		itemViewModel.bIsItemVip.set(UserData.isVip());
		itemViewModel.bIsPraise.set(false);
		itemViewModel.bIsFavorites.set(false);
		// The counters are fixed placeholders: praise shows "0", while favorites and image count
		// are cleared.
		itemViewModel.PraiseValue.set("0");
		itemViewModel.FavoritesValue.set(null);
		itemViewModel.bImageNum.set(null);
		return itemViewModel;

	}

	/**
	 * Builds the complete row list first and then swaps it in with one setAll, so the bound list
	 * changes once per refresh. The empty flag is then derived from the result.
	 */
	private void refreshItems() {
		ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < draftModel.getItems().size(); i++) {
			ItemViewModel itemViewModel = createItemViewModel(draftModel
					.getItems().get(i));
			if (null != itemViewModel) {
				temp.add(itemViewModel);
			}
		}
		bItems.setAll(temp);
		bIsEmpty.set(bItems.isEmpty());
	}

	PostDraftDeleteModel draftDeleter;

	@Override
	public boolean handleTask(Runnable runnable, String action, int param1) {
		// A delete task that reaches this point shows the failure toast and returns true, so the
		// base class never handles it. Every other action falls through to the base class.
		if (draftDeleter.matchesKey(action)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_del_fail);
			return true;
		}
		return super.handleTask(runnable, action, param1);
	}

	@Override
	protected boolean isRetryable(String action) {
		return true;
	}

	@Override
	public boolean onRequestStart(String action, int param1) {
		if (draftDeleter.matchesKey(action)) {
			showDefaultWaitingDialog();// 显示等待对话框
		}
		return super.onRequestStart(action, param1);
	}

	@Override
	public boolean onModelAttached(String action, DataModel model) {
		// Under the draft key the list reloads silently at once. Under the send-post key only
		// sendPending is set, and the reload waits for flushPendingSend.
		if (draftModel.equals(model)
				&& "POST_DATA_GROUP_DRAFT_KEY".equals(action)) {// 帖子模型
			draftModel.refreshSilently();
		}

		if (draftModel.equals(model)
				&& "DATA_GROUP_SEND_POST_KEY".equals(action)) {
			sendPending = true;
		}
		return super.onModelAttached(action, model);
	}

	@Override
	public boolean onRequestResult(String action, Object resultCode,
			DataResult<?> dataResult) {

		// Draft list results rebuild the rows and return true, skipping the base class handling.
		if (draftModel.isRequestKey(action)) {
			refreshItems();
			return true;
		}

		// 草稿删除成功
		if (draftDeleter.matchesKey(action)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_del_succeed);
			draftModel.refreshSilently();
		}

		return super.onRequestResult(action, resultCode, dataResult);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return draftModel;
	}

	/**
	 * Reloads at most once for each attach under the send-post key. Calling it again while no flag
	 * is set does nothing.
	 */
	public void flushPendingSend() {
		if (sendPending) {
			draftModel.refreshSilently();
			sendPending = false;
		}
	}

	@Override
	public boolean onRequestEnd(String action, int param1) {
		// Closes the waiting dialog that onRequestStart opened for the same delete key.
		if (draftDeleter.matchesKey(action)) {
			dismissWaitingDialog();
		}
		return super.onRequestEnd(action, param1);
	}

	@Override
	public void loadDetail() {
		draftModel.refresh();
	}

	@Override
	public void onDetailLoaded() {

	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

}
