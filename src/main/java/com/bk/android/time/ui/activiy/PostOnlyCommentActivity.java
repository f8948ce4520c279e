/*
 * Shows a post's detail together with a comment input. onCreate reads the "postInfo" extra, builds
 * the comment model and input view, and calls switchType with the last type ("1" unless restored).
 * switchType creates a PostDetailInitViewModel seeded with saved draft content. The onDetailReady
 * callback builds either a habit detail model or a regular detail model and places the shared
 * comment view into its layout. The comment callbacks forward new comments to the detail model,
 * and the post to the comment model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.post.HabitPostDetailViewModel;
import com.bk.android.time.model.post.PostCommentViewModel;
import com.bk.android.time.model.post.PostDetailInitViewModel;
import com.bk.android.time.model.post.PostDetailListModel;
import com.bk.android.time.model.post.PostDetailViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.util.DimensionUtil;

public class PostOnlyCommentActivity extends BaseAppActivity implements
		BaseAddHtmlViewModel.AddHtmlView, PostCommentViewModel.PostCommentView, PostDetailInitViewModel.InitCallback {
	private PostInfo postInfo;
	private PostCommentViewModel mCommentViewModel;
	private HtmlTextView mCommentInput;
	private boolean onlyComment;
	private InputMethodManager mInputMethodManager;
	private String cachedContent;
	/**
	 * Holds whichever detail model onDetailReady built; it is null until the first detail is
	 * ready.
	 */
	private PostDetailInitViewModel.IPostDetailViewModel detailViewModel;

	private PostDetailInitViewModel detailInitViewModel;

	private View mCommentView;

	/**
	 * Always marks the launch as comment-only and always adds FLAG_ACTIVITY_NEW_TASK, so the
	 * caller may be any Context.
	 */
	public static void startOnlyComment(Context context, PostInfo postInfo) {
		Intent intent = new Intent(context, PostOnlyCommentActivity.class);
		intent.putExtra("postInfo", postInfo);
		intent.putExtra("is_only_comment", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		onlyComment = getIntent().getBooleanExtra("is_only_comment", false);
		mCommentViewModel = new PostCommentViewModel(this, this, this, this);
		mCommentView = bindView(R.layout.uniq_post_reply_add_lay, mCommentViewModel);
		mCommentInput = (HtmlTextView) mCommentView.findViewById(R.id.html_tv);
		mCommentInput.setFill(false);
		mCommentInput.setEnabled(true);
		// On recreation the comment model and the last type come from saved state; otherwise the
		// comment model loads fresh and the type stays "1".
		if (savedInstanceState != null) {
			mCommentViewModel.restoreState(savedInstanceState);
			mLastType = savedInstanceState.getString("mLastType");
		} else {
			mCommentViewModel.loadDetail();
		}
		switchType(mLastType);
	}

	/**
	 * Last type passed to switchType, saved in onSaveInstanceState under "mLastType".
	 */
	private String mLastType = "1";

	/**
	 * Returns without work when the current init model's post id equals the given value. Otherwise
	 * it refreshes the current detail model before replacing the init model.
	 */
	private void switchType(String transmit) {
		if (detailInitViewModel != null) {
			if (detailInitViewModel.getPostId().equals(transmit)) {
				return;
			}
			detailViewModel.refreshDetail();
		}

		mLastType = transmit;

		// Draft text comes from cachedContent when set, else from AppPreferences keyed by the post
		// id and the given type.
		String content = cachedContent;
		if (content == null) {
			content = AppPreferences.getInstance()
					.getLastPostContentItem(postInfo.getId(), transmit);
		}
		detailInitViewModel = new PostDetailInitViewModel(this, this, this,
				postInfo, content, transmit);
		detailInitViewModel.loadDetail();
	}

	private RadioGroup typeGroup;
	private View statusMask;
	private TextView spinnerArrow;

	/**
	 * Does nothing until both typeGroup and statusMask exist. Opening shows the type list and its
	 * mask and switches the arrow icon; closing hides both.
	 */
	private void dispatchHeadButtonClick(boolean isOpen) {
		if (typeGroup == null || statusMask == null) {
			return;
		}

		if (isOpen) {
			typeGroup.setVisibility(View.VISIBLE);
			statusMask.setVisibility(View.VISIBLE);
			spinnerArrow.setBackgroundResource(R.drawable.ic_spinner_open);
		} else {
			typeGroup.setVisibility(View.GONE);
			statusMask.setVisibility(View.GONE);
			spinnerArrow.setBackgroundResource(R.drawable.ic_spinner_close);
		}
		// 15dp of horizontal padding is set after every background change, keeping the vertical
		// padding.
		spinnerArrow.setPadding(
				DimensionUtil.dpToPxInt(15.0F),
				spinnerArrow.getPaddingTop(),
				DimensionUtil.dpToPxInt(15.0F),
				spinnerArrow.getPaddingBottom());
	}

	@Override
	public void isFullScreen() {
		mCommentInput.requestFocus();
		mInputMethodManager.showSoftInput(mCommentInput, 0);
	}

	@Override
	public void onCommentChanged(PostCommentInfo commentInfo) {
		if (detailViewModel != null) {
			detailViewModel.addComment(commentInfo);
		}
	}

	@Override
	public void onPostChanged(PostInfo postInfo) {
		// Menu actions are enabled once a post is known, and the comment model receives that post.
		setMenuEnabled(true);
		mCommentViewModel.setPostInfo(postInfo);
	}

	@Override
	public void onDetailReady(PostDetailListModel postDetailListModel) {
		// When a detail was shown before, the old model is told it is done and the comment view is
		// detached, since it is re-added to the new layout below and can have only one parent.
		if (detailViewModel != null) {
			detailViewModel.onDetailLoaded();
			final ViewParent viewParent = mCommentView.getParent();
			if (viewParent instanceof ViewGroup) {
				((ViewGroup) viewParent).removeView(mCommentView);
			}
		}
		// The habit layout is used only for board type "4" when not in comment-only mode; a launch
		// through startOnlyComment always takes the regular branch.
		if (!onlyComment && "4".equals(postDetailListModel.getPostInfo().getBoardType())) {
			detailViewModel = new HabitPostDetailViewModel(this, this, this, postDetailListModel);
			ViewGroup contentPost = (ViewGroup) bindView(R.layout.uniq_post_habit_content_lay,
					detailViewModel);
			// In the habit layout the comment view is appended directly to the root view group,
			// and the comment tools are hidden.
			contentPost.addView(mCommentView);
			setContentView(contentPost);

			detailViewModel.loadDetail();

			setTitle(R.string.tip_post_content);
			setTitleText(getString(R.string.btn_text_report), 0, 0);
			mCommentViewModel.setToolsVisible(false);
			UserTrackModel.getInstance().track(17);
		} else {
			detailViewModel = new PostDetailViewModel(this, this, this,
					postDetailListModel, onlyComment);
			ViewGroup contnetPost = (ViewGroup) bindView(R.layout.uniq_post_content_lay,
					detailViewModel);
			((FrameLayout) contnetPost
					.findViewById(R.id.post_comment))
					.addView(mCommentView);
			statusMask = contnetPost
					.findViewById(R.id.post_status_mask_lay);
			setContentView(contnetPost);

			detailViewModel.loadDetail();
			mCommentViewModel.setToolsVisible(true);

			setTitle("评论");
			setLeftButtonVisible(false);
		}
	}

	@Override
	public void showHtml(String html) {
		mCommentInput.setHtml(html);
	}

	@Override
	public void insertText(String text, int start, int end) {
		mCommentInput.insertImageAtCursor(text, start, end);
	}

	@Override
	public void isControlsVisible() {
		// Hides the keyboard only when the comment input itself is the active input target.
		if (mInputMethodManager.isActive(mCommentInput)) {
			final IBinder token = mCommentInput.getWindowToken();
			mInputMethodManager.hideSoftInputFromWindow(token, 0);
		}
	}

	@Override
	public void onCommentAdded(PostCommentInfo commentInfo) {
		mCommentViewModel.setCommentInfo(commentInfo);
	}

	@Override
	public void appendText(String html) {
		mCommentInput.insertHtmlAtCursor(html);
	}

	/**
	 * Builds dialogs for four actions and passes any other action to the base class. Add-image,
	 * report and comment-tools dialogs sit at the bottom of the screen; delete uses a
	 * string-resource prompt from DialogFactory.
	 */
	@Override
	public BaseDialogViewModel bindDialogViewModel(String action,
			Object data, Object... ext) {
		if ("ADD_IMG_DIALOG".equals(action)) {
			CommonDialogViewModel dialogViewModel = new CommonDialogViewModel(
					this);
			dialogViewModel.setLayout(R.layout.uniq_add_img_dialog_lay);
			dialogViewModel.bindViewModel(data);
			new CommonDialog(this, dialogViewModel, R.style.AppDialogTheme)
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			return dialogViewModel;
		}
		if ("DELETE_DIALOG".equals(action)) {
			return DialogFactory.createDialogWithStringRes(this,
					R.string.tip_del_post_comment, null);
		}
		if ("REPORT_DIALOG".equals(action)) {
			final AbsDialog dialog = new AbsDialog(this,
					R.style.AppDialogTheme) {
			};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_report_lay, data));

			final BaseDialogViewModel dialogViewModel = new BaseDialogViewModel(this);
			dialogViewModel.setDialog(dialog);
			return dialogViewModel;
		}
		if ("COMMENT_TOOLS_DIALOG".equals(action)) {
			AbsDialog dialog = new AbsDialog(this, R.style.AppDialogTheme) {
			};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_post_comment_tools_lay, data));

			BaseDialogViewModel dialogViewModel = new BaseDialogViewModel(this);
			dialogViewModel.setDialog(dialog);
			return dialogViewModel;
		}
		return super.bindDialogViewModel(action, data, ext);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// Clicks on the non-left button are consumed here with no action; only left clicks reach
		// the base class.
		if (!isLeft) {
			return true;
		}
		return super.onMenuClick(isLeft);
	}

	@Override
	public String getHtml() {
		return mCommentInput.getHtml();
	}

	/**
	 * After finishing, the comment model is released. The detail model is refreshed when there is
	 * no cached content, then released.
	 */
	@Override
	public void finish() {
		super.finish();
		mCommentViewModel.onDetailLoaded();
		if (detailViewModel != null) {
			if (cachedContent == null) {
				detailViewModel.refreshDetail();
			}
			detailViewModel.onDetailLoaded();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mCommentViewModel.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Back is handled in order: the comment model may consume it, a loading detail blocks it, an
	 * open type list is closed, and only then does the activity go back.
	 */
	@Override
	public void onBackPressed() {
		if (mCommentViewModel != null && mCommentViewModel.handleBackPressed()) {
			return;
		}
		if (detailViewModel != null && detailViewModel.isLoading()) {
			return;
		}
		if (typeGroup != null && typeGroup.getVisibility() == View.VISIBLE) {
			dispatchHeadButtonClick(false);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Saves the comment model and last type. While the activity is not finishing and there is no
	 * cached content, the detail model is also refreshed.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mCommentViewModel.saveState(outState);
		outState.putString("mLastType", mLastType);
		if (detailViewModel != null && !isFinishing()) {
			if (cachedContent == null) {
				detailViewModel.refreshDetail();
			}
		}
	}
}
