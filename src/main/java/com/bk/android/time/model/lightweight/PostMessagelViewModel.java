/*
 * Turns the loader's list of post comments into bindable rows for a paged message list, in one of
 * two modes fixed at construction: replies or messages. The loader reports back through
 * onDataResult. When the result comes under its list key, the statistics state for the active mode
 * is updated and the whole row list is rebuilt from the loader's current data rather than appended
 * to. Tapping a row marks that comment read, clears its new flag and opens the post detail at that
 * comment.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.PostMessageEvent;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.LogUtils;
import com.bk.android.util.TextFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PostMessagelViewModel extends PagingLoadViewModel {
	private PostMessageLoader mLoader;
	private boolean mIsReplyMode;
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's items are the ItemViewModel rows set into bItems, so the cast holds; a
			// null item or a row without a data source is ignored.
			final ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (item != null) {
				PostCommentInfo msgInfo = item.mDataSource;
				if (msgInfo != null) {
					// Read state is set on the entity and on the row observable together, so the
					// new marker disappears at once without a reload.
					item.mDataSource.setRead(true);
					item.bIsNew.set(false);
					ActivityNavigator.openPostDetail(getContext(), msgInfo.getPostId(), msgInfo.getCommentId());
					LogUtils.logEvent(3, msgInfo.getPostId(), msgInfo.getPostId());
				}
			}
		}
	};
	
	public PostMessagelViewModel(Context context, PageView pageView, boolean isReplayMode) {
		super(context, pageView);
		mIsReplyMode = isReplayMode;
		// The loader gets the same mode flag, so it fetches the list matching this mode;
		// registering this model as listener routes its results to onDataResult.
		mLoader = new PostMessageLoader(mIsReplyMode);
		mLoader.addListener(this);
	}
	
	@Override
	public boolean onDataResult(String recoverId, Object result) {
		// Only results under the loader's list key are handled here; other keys fall through to
		// the paging base class.
		if (mLoader.isListKey(recoverId)) {
			onMessagesChanged((PostMessageEvent) result);
			return true;
		}
		return super.onDataResult(recoverId, result);
	}
	
	@Override
	public void loadDetail() {
		mLoader.loadData();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		// Returning the loader lets the paging base class drive page loading through the same
		// object whose list onMessagesChanged reads back.
		return mLoader;
	}
	
	private void onMessagesChanged(PostMessageEvent event) {
		if (mIsReplyMode) {
			StatisticsManager.getInstance().updateReplyState(event.getData().getValue());
		} else {
			StatisticsManager.getInstance().updateMessageState(event.getData().getValue());
		}
		// Rows are built into a fresh list and swapped in with one setAll, so the bound list sees
		// a single replacement of the full data set instead of one change per item.
		ArrayListObservable<ItemViewModel> arrItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		ItemViewModel viewModel = null;
		for (int i = 0; i < mLoader.getDataList().size(); i++) {
			viewModel = createItemViewModel((PostCommentInfo) mLoader.getDataList().get(i));
			// createItemViewModel as written never returns null, so each entry of the data list
			// yields a row.
			if (viewModel != null) {
				arrItems.add(viewModel);
			}
		}
		bItems.setAll(arrItems);
		bIsEmpty.set(bItems.isEmpty());
	}
	
	private ItemViewModel createItemViewModel(PostCommentInfo msgInfo) {
		ItemViewModel viewModel = new ItemViewModel(this);
		viewModel.mDataSource = msgInfo;
		viewModel.bHeadUrl.set(msgInfo.getHeadUrl());
		viewModel.bPostAuthor.set(msgInfo.getAuthorName());
		viewModel.bCommentTime.set(TextFormatter.formatTime(msgInfo.getTime()));
		String content = extractContent(msgInfo);
		viewModel.bPostContent.set(ContentFormatter.parseFaceText(content));
		// In reply mode the quote comes from the nested reply comment, extracted like the main
		// text; in message mode it comes from the plain reply text. In both modes the quote is
		// hidden when it is absent.
		if (mIsReplyMode) {
			PostCommentInfo replyInfo = msgInfo.getReplyMessage();
			if (replyInfo != null) {
				String replyContent = extractContent(replyInfo);
				viewModel.bReplyContent.set(ContentFormatter.parseFaceText(getString(R.string.record_reply_content_format, new Object[]{replyContent})));
				viewModel.bReplyContentVisibility.set(true);
			} else {
				viewModel.bReplyContentVisibility.set(false);
			}
		} else {
			if (!TextUtils.isEmpty(msgInfo.getReplyContent())) {
				viewModel.bReplyContent.set(ContentFormatter.parseFaceText(getString(R.string.reply_md_content_format, new Object[]{msgInfo.getReplyContent()})));
				viewModel.bReplyContentVisibility.set(true);
			} else {
				viewModel.bReplyContentVisibility.set(false);
			}
		}
		// Unread comments show as new.
		viewModel.bIsNew.set(!msgInfo.isRead());
		return viewModel;
	}
	
	// Uses the first text part; falls back to the raw content when it has no parts
	private String extractContent(PostCommentInfo msgInfo) {
		ArrayList<ContentPart> contentParts = ContentPart.parse(msgInfo.getContent());
		String temp = null;
		for (ContentPart part : contentParts) {
			if (!TextUtils.isEmpty(part.getText())) {
				if (TextUtils.isEmpty(temp)) {
					temp = part.getText();
				}
			}
		}
		// temp is still null only when no part had text. When parts exist but none has text, the
		// result is the empty string, as it is for empty raw content. Example: an image part
		// followed by a text part "hi" gives "hi".
		if (temp == null && contentParts.isEmpty()) {
			temp = msgInfo.getContent();
		}
		return TextUtils.isEmpty(temp) ? "" : temp;
	}
	
	/**
	 * One list row; mDataSource keeps the comment so the click handler can mark it read and find
	 * its post and comment ids.
	 */
	public static class ItemViewModel {
		
		final PostMessagelViewModel ower;
		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bPostAuthor = new StringObservable();
		public final StringObservable bCommentTime = new StringObservable();
		public final ObjectObservable bPostContent = new ObjectObservable();
		public final ObjectObservable bReplyContent = new ObjectObservable();
		public final BooleanObservable bReplyContentVisibility = new BooleanObservable(true);
		/**
		 * Both defaults are overwritten for each row by createItemViewModel.
		 */
		public final BooleanObservable bIsNew = new BooleanObservable(true);
		public PostCommentInfo mDataSource;

		public ItemViewModel(PostMessagelViewModel ower) {
			super();
			this.ower = ower;
		}
		
	}

}
