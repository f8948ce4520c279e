/*
 * Shows the message-center list of comments or replies. A PostMessageModel, chosen by the reply
 * flag, loads the pages, and each of its results reaches onRequestResult. bindData then advances
 * the read marker to the returned position and rebuilds every row from the model's items. Row text
 * comes from getContentText. Clicking a row clears its new flag locally and opens the post content
 * at that comment.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostDetailData;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 消息中心用户互动信息列表
 */
public class PostMessagelViewModel extends PagingLoadViewModel {

	private PostMessageModel commentModel;
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel model = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (model != null) {
				PostCommentInfo commentInfo = model.mDataSource;
				if (commentInfo != null) {
					// Only the local entity and the row flag change here, so the new marker
					// disappears without a reload.
					model.mDataSource.setApproved(true);
					model.bIsNew.set(false);
					Navigator.openPostContentWithText(getContext(),
							commentInfo.getPid(), commentInfo.getId());
					EventReporter.trackClickPost(3,
							commentInfo.getPid(), commentInfo.getPid());
				}
			}
		}
	};
	/**
	 * Fixed at construction; it selects the model's kind, which read marker is advanced, and how a
	 * row's quote is built.
	 */
	private boolean isReplyMode = false;

	public PostMessagelViewModel(Context context, FragmentHost host,
			boolean isReplyPost) {
		super(context, host);
		isReplyMode = isReplyPost;
		commentModel = new PostMessageModel(isReplyPost);
		commentModel.addCallback(this);
	}

	/**
	 * The row shows the comment's first text section. In reply mode the quoted parent comment's
	 * text is shown through post_reply_my; otherwise the parent id is formatted through
	 * post_comment_my. The quote is hidden when there is no parent.
	 */
	private ItemViewModel createItem(PostCommentInfo commentInfo) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = commentInfo;
		model.bHeadUrl.set(commentInfo.getUserIcon());
		model.bPostAuthor.set(commentInfo.getUserName());
		model.bIsVip.set(commentInfo.isVip());
		model.bCommentTime.set(DateUtil.formatRelativeTime(commentInfo
				.getCreateTime()));
		String bodyText = getContentText(commentInfo);
		model.bPostContent.set(EmojiUtil.toEmojiEditable(bodyText));
		if (isReplyMode) {
			PostCommentInfo quotePostInfo = commentInfo.getParent();
			if (quotePostInfo != null) {
				String quoteBodyText = getContentText(quotePostInfo);
				model.bReplyContent.set(EmojiUtil
						.toEmojiEditable(getString3(R.string.post_reply_my,
								quoteBodyText)));
				model.bReplyContentVisibility.set(true);
			} else {
				model.bReplyContentVisibility.set(false);
			}
		} else {
			if (!TextUtils.isEmpty(commentInfo.getParentId())) {
				model.bReplyContent.set(EmojiUtil.toEmojiEditable(getString3(
						R.string.post_comment_my, commentInfo.getParentId())));
				model.bReplyContentVisibility.set(true);
			} else {
				model.bReplyContentVisibility.set(false);
			}
		}
		// Rows not yet approved show as new; a click clears this.
		model.bIsNew.set(!commentInfo.isApproved());
		return model;
	}

	public class ItemViewModel {
		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bPostAuthor = new StringObservable();
		public final StringObservable bCommentTime = new StringObservable();
		public final ObjectObservable bPostContent = new ObjectObservable();
		public final ObjectObservable bReplyContent = new ObjectObservable();
		public final BooleanObservable bReplyContentVisibility = new BooleanObservable(
				true);
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final BooleanObservable bIsNew = new BooleanObservable(true);
		public PostCommentInfo mDataSource;
	}

	private void bindData(PostDetailData mDetailData) {
		// Without page data, marking is skipped but the rows are still rebuilt.
		if (mDetailData == null || mDetailData.getData() == null) {
			// Nothing to mark read without page info.
		} else if (isReplyMode) {
			NewServerMsgModel.getInstance().markReplyRead(
					mDetailData.getData().getNextStartPos());
		} else {
			NewServerMsgModel.getInstance().markCommentRead(
					mDetailData.getData().getNextStartPos());
		}
		ArrayListObservable<ItemViewModel> itemsViewModel = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		// The list is rebuilt from every item the model currently returns, and the result replaces
		// bItems in one step.
		for (int i = 0; i < commentModel.getItems().size(); i++) {
			ItemViewModel model = createItem(commentModel.getItems().get(i));
			if (model != null) {
				itemsViewModel.add(model);
			}
		}
		bItems.setAll(itemsViewModel);
		bIsEmpty.set(bItems.isEmpty());
	}

	private String getContentText(PostCommentInfo unit) {
		// Uses the first section with non-empty text: sections [no text, "hi", "ok"] give "hi".
		// Raw content is used only when parsing yields no sections, and any empty or null result
		// becomes "".
		ArrayList<MixDataInfo> sections = MixDataInfo.fromHtml(unit
				.getContent());
		String resultText = null;
		for (MixDataInfo section : sections) {
			if (!TextUtils.isEmpty(section.getText())
					&& TextUtils.isEmpty(resultText)) {
				resultText = section.getText();
			}
		}
		if (resultText == null && sections.isEmpty()) {
			resultText = unit.getContent();
		}
		if (TextUtils.isEmpty(resultText)) {
			resultText = "";
		}
		return resultText;
	}

	@Override
	public boolean onRequestResult(String key, final Object results,
			DataResult<?> er) {
		boolean handled = false;
		if (commentModel.isRequestKey(key)) {
			// The result is cast to PostDetailData; bindData handles null.
			bindData((PostDetailData) results);
			handled = true;
		} else {
			handled = super.onRequestResult(key, results, er);
		}
		return handled;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return commentModel;
	}

	@Override
	public void loadDetail() {
		commentModel.refresh();
	}

	@Override
	public void onDetailLoaded() {

	}
}
