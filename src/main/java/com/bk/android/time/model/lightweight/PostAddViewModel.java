/*
 * View model for composing a new post: the title is bound through bTitle and the body is edited as
 * HTML by the base class. At construction it hashes the starting title and content so
 * checkUnsavedChanges can later tell whether either changed and offer to keep a draft. submitPost
 * validates title and body, copies them into postInfo and hands it to PostManager with a callback.
 * Load and success events whose tag equals tipText are treated as this page's pending request.
 * saveState and restoreState carry postInfo, the title and both hashes across recreation.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bk.android.binding.command.GainFocusCommand;
import com.bk.android.binding.command.LostFocusCommand;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.LogUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PostAddViewModel extends BasePostAddViewModel {
	/**
	 * Tag passed to createDialog for the dialog that asks what to do with unsaved edits.
	 */
	public static final String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
	public final StringObservable bTitle = new StringObservable();

	public final BooleanObservable bIsEditContent = new BooleanObservable(
			false);
	public final GainFocusCommand bOnGainFocusCommand = new PostAddViewModel$1(this);
	public final LostFocusCommand bOnLostFocusCommand = new PostAddViewModel$2(this);

	/**
	 * Hashes of the content and title at load time, 0 when empty; checkUnsavedChanges derives the
	 * current values the same way before comparing.
	 */
	protected int contentHash;
	protected int titleHash;
	protected PostManager postManager;
	protected PostInfo postInfo;
	protected DraftCache draftCache;

	public PostAddViewModel(Context context, PageView pageView,
			PostInfo postData, BasePostAddViewModel$PostAddHtmlView edit) {
		super(context, pageView, edit);
		postInfo = postData;
		draftCache = new DraftCache();
		postManager = PostManager.getInstance();
		// Registers this model as a listener on the shared PostManager instance.
		postManager.addListener(this);
		// Null or empty content hashes to 0, matching how checkUnsavedChanges treats an empty
		// editor; for example, null content and an empty editor compare equal.
		if (TextUtils.isEmpty(postInfo.getContent()))
			contentHash = 0;
		else
			contentHash = postInfo.getContent().hashCode();

		if (TextUtils.isEmpty(postInfo.getTitle()))
			titleHash = 0;
		else
			titleHash = postInfo.getTitle().hashCode();
	}

	@Override
	protected int getMaxCount() {
		// Attachment limit for a post; PostCommentViewModel returns 1.
		return 9;
	}

	@Override
	public boolean dismissFacePanel() {
		// If the base class consumed the dismissal, stop there; otherwise a changed title or body
		// raises the save-draft dialog and counts as handled.
		return super.dismissFacePanel() ? true : checkUnsavedChanges();
	}

	@Override
	public void loadData() {
		bTitle.set(postInfo.getTitle());
		insertText(postInfo.getContent());

	}

	@Override
	public void releaseData() {

	}

	/**
	 * Always true here, so the sendPost callback finishes the page; a subclass may override it to
	 * keep the page open and record the tip instead.
	 */
	protected boolean loadFaceGroups() {
		return true;
	}

	public void submitPost() {
		if (!checkTitle()) {
			return;
		}
		// An empty body is rejected before the length check in checkContent.
		String html = getHtmlContent();
		if (TextUtils.isEmpty(html)) {
			ToastUtils.show(getContext(),
					2131493286);
			return;
		}

		if (!checkContent(html))
			return;

		postInfo.setTitle(bTitle.get());
		postInfo.setContent(html);

		// ware comes from the base class; when it is set, its id is attached to the post.
		if (ware != null) {
			postInfo.setWareId(ware.getId());
		}

		// The callback either finishes the page or records the tip text that isPendingDialog uses
		// to recognise this request's tag.
		postManager.sendPost(postInfo, loadFaceGroups(),
				new PostAddViewModel$3(this));
		LogUtils.logPost(postInfo.getGroupId());
	}

	protected boolean checkTitle() {
		if (TextUtils.isEmpty(bTitle.get())) {
			ToastUtils.show(getContext(),
					2131493277);
			return false;
		}

		// the title needs at least 5 characters
		if (bTitle.get().length() < 5) {
			ToastUtils.show(getContext(),
					getString(
							2131493283,
							new Object[] { 5 }));
			return false;
		}
		return true;
	}

	protected boolean checkContent(String html) {
		ArrayList<ContentPart> conList = ContentPart
				.parse(html);
		SpannableStringBuilder text = new SpannableStringBuilder();

		// only the first non-empty text part is measured
		for (ContentPart item : conList) {
			if (item == null || TextUtils.isEmpty(item.getText())) {
				continue;
			}
			ContentFormatter.append(text,
					item.getText(), true);
			break;
		}

		// Example: a first text part of "Hi!" gives length 3, fails the check, and the toast is
		// formatted with the minimum of 5.
		if (text.length() < 5) {
			ToastUtils.show(getContext(),
					getString(
							2131493284,
							new Object[] { 5 }));
			return false;
		}
		return true;
	}

	public boolean checkUnsavedChanges() {
		String html = getHtmlContent();
		int lastContentHash = 0;
		if (!TextUtils.isEmpty(html)) {
			lastContentHash = html.hashCode();
		}

		String title = bTitle.get();
		int lastTitleHash = 0;
		if (!TextUtils.isEmpty(title)) {
			lastTitleHash = title.hashCode();
		}

		// If either hash differs, the dialog is shown and true is returned so the caller treats
		// the dismissal as consumed; when both match, nothing is shown.
		if (!(titleHash == lastTitleHash && contentHash == lastContentHash)) {
			CommonDialogViewModel dialog = (CommonDialogViewModel) createDialog(
					FINISH_TIP_DIALOG, null, new Object[0]);
			// The callbacks receive the title and HTML read above, so the draft that is saved is
			// exactly what was compared.
			dialog.setOnBtnClickCallBack(new PostAddViewModel$4(this, title, html));

			dialog.setCancelBtnClickCallBack(new PostAddViewModel$5(this));
			dialog.show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void restoreState(Bundle savedState) {
		// Keys mirror saveState; the hashes are restored rather than recomputed, so later
		// comparisons are still against the values first loaded.
		postInfo = (PostInfo) savedState
				.getSerializable("mPostInfo");
		bTitle.set(savedState.getString("bTitle"));
		contentHash = savedState.getInt("mContentCode");
		titleHash = savedState.getInt("mTitleCode");
		super.restoreState(savedState);
	}

	@Override
	public void saveState(Bundle outState) {
		outState.putSerializable("mPostInfo", postInfo);
		outState.putString("bTitle", bTitle.get());
		outState.putInt("mContentCode", contentHash);
		outState.putInt("mTitleCode", titleHash);
		super.saveState(outState);
	}

	/**
	 * Set by the sendPost callback; isPendingDialog compares load tags against it, so while it is
	 * null no tag matches.
	 */
	String tipText;

	@Override
	public boolean onPreLoad(String downLoadTag, int attachID) {
		// Shows the loading view only for this page's pending request; other tags go to the base
		// class.
		if (isPendingDialog(downLoadTag)) {
			showLoadView();
			return true;
		}
		return super.onPreLoad(downLoadTag, attachID);
	}

	@Override
	public boolean onPostLoad(String bindTag, int errorCode) {
		if (isPendingDialog(bindTag)) {
			hideLoadView();
			return true;
		}
		return super.onPostLoad(bindTag, errorCode);
	}

	@Override
	public boolean onDataError(Runnable sender, String bindTag, Object data) {
		if (data instanceof BaseEntity) {
			BaseEntity<?> responseInfo = (BaseEntity<?>) data;
			// Result code 23002 shows a confirm dialog formatted with the post's minimum posting
			// level; any other BaseEntity error is toasted with PostManager's message, and both
			// count as handled.
			if ("23002".equals(responseInfo.getResultCode())) {
				showConfirmDialog(getString(2131493073,
						new Object[] { postInfo.getMinPostLevel() }));
				return true;
			}
			ToastUtils.show(getContext(),
					PostManager.getErrorMessage(responseInfo));
			return true;
		}
		return super.onDataError(sender, bindTag, data);
	}

	@Override
	public boolean onSuccess(String downloadTag, Object object) {
		if (isPendingDialog(downloadTag)) {
			// Success on the pending tag closes the page.
			finish();
			return true;
		}
		return super.onSuccess(downloadTag, object);
	}

	public boolean isPendingDialog(String downLoadTag) {
		return downLoadTag.equals(tipText);
	}
}
