/*
 * Shows one post and its comments, with a reply box for adding comments. Every start method ends
 * in launch, which passes the post, an optional comment id to open at and a comment-only flag as
 * intent extras. onCreate builds the reply view and the comment model, then loadPost creates a
 * PostDetailInitViewModel whose onDetailReady callback picks the layout and detail model. The
 * reply view is built once and moved into whichever layout is current. The comment model calls
 * back into this activity to edit the reply text and to show or hide the keyboard.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bk.android.app.BasePopup;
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

/**
 * 帖子详情<br>
 * ：查看帖子详情, 回复；
 */
public class PostContentActivity extends BaseAppActivity implements
		BaseAddHtmlViewModel.AddHtmlView, PostCommentViewModel.PostCommentView,
		PostDetailInitViewModel.InitCallback {
	/**
	 * Owns the reply input state; it is saved and restored across recreation and bound to the
	 * reply layout.
	 */
	private PostCommentViewModel commentViewModel;
	
	private View replyView;
	private HtmlTextView replyInput;
	/**
	 * Either a PostDetailViewModel or a HabitPostDetailViewModel, chosen in onDetailReady; null
	 * until the first detail arrives.
	 */
	PostDetailInitViewModel.IPostDetailViewModel detailViewModel;
	private PostDetailInitViewModel initViewModel;

	PostInfo postInfo;
	private boolean onlyComment;
	/**
	 * Comment id to open at; when null the position is resumed from AppPreferences and the detail
	 * is refreshed on save and finish.
	 */
	private String startPcId;
	
	private InputMethodManager inputMethodManager2;
	/**
	 * Request type handed to loadPost; "1" on a fresh start, otherwise restored from "mLastType".
	 */
	private String lastType = "1";
	BasePopup popupWindow2;
	private RadioGroup spinnerGroup;
	private TextView spinnerText;
	/**
	 * Set only in the standard post layout, so toggleSpinner does nothing in the other layout.
	 */
	private View statusMask;
	
	public static void start(Context context, PostInfo postInfo) {
		startFrom(context, postInfo, null);
	}
	
	public static void startFrom(Context context, PostInfo postInfo, String pcId) {
		launch(context, postInfo, pcId, false);
	}
	
	private static void launch(Context context, PostInfo postInfo, String pcId, boolean onlyComment) {
		Intent intent = new Intent(context, PostContentActivity.class);
		intent.putExtra("postInfo", postInfo);
		intent.putExtra("startPCId", pcId);
		intent.putExtra("is_only_comment", onlyComment);
		// FLAG_ACTIVITY_NEW_TASK lets the callers pass a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void startCommentOnly(Context context, PostInfo postInfo) {
		launch(context, postInfo, null, true);
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
		startPcId = getIntent().getStringExtra("startPCId");
		inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		onlyComment = getIntent().getBooleanExtra("is_only_comment", false);
		// Created before the reply layout is bound, because bindView receives this model as its
		// binding target.
		commentViewModel = new PostCommentViewModel(this, this, this, this);
		replyView = bindView(R.layout.uniq_post_reply_add_lay,
				new Object[] { commentViewModel });
		
		replyInput = (HtmlTextView) replyView
				.findViewById(R.id.html_tv);
		replyInput.setFill(false);
		replyInput.setEnabled(true);
		// A non-null bundle means the activity is being recreated, so the saved input and request
		// type are restored instead of starting an empty input.
		if (null != bundle) {
			commentViewModel.restoreState(bundle);
			lastType = bundle.getString("mLastType");
		} else {
			commentViewModel.initInput();
		}
		loadPost(lastType);
	}
	
	/**
	 * Does nothing if the current init model's id equals lastReq; otherwise it optionally
	 * refreshes the old detail, then starts a new init load whose result arrives in onDetailReady.
	 */
	private void loadPost(String lastReq) {
		if (initViewModel != null) {
			if (initViewModel.getPostId().equals(lastReq)) {
				return;
			}
			if (startPcId == null && detailViewModel != null) {
				detailViewModel.refreshDetail();
			}
		}
		lastType = lastReq;
		// Without an explicit start comment, resume from the last stored item
		String pcId = startPcId == null
				? AppPreferences.getInstance().getLastPostContentItem(postInfo.getId(), lastReq)
				: startPcId;
		initViewModel = new PostDetailInitViewModel(this, this, this, postInfo, pcId, lastReq);
		initViewModel.loadDetail();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		commentViewModel.saveState(outState);
		outState.putString("mLastType", lastType);
		if (detailViewModel != null) {
			// No refresh while finishing, because finish() already refreshes the detail.
			if (!isFinishing()) {
				if (startPcId == null) {
					detailViewModel.refreshDetail();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commentViewModel.handleActivityResult(PostContentActivity.this, requestCode,
				resultCode, data);
	}
	
	@Override
	public void insertImageFile(String filePath, int w, int h) {
		replyInput.insertImageAtCursor(filePath, w, h);
	}

	@Override
	public void insertHtmlText(String text) {
		replyInput.insertHtmlAtCursor(text);
	}

	@Override
	public void setInputText(String plainText) {
		replyInput.setHtml(plainText);
	}

	/**
	 * The models are notified after super.finish(), so they run while the activity is already
	 * marked as finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		commentViewModel.onDetailLoaded();
		if (detailViewModel != null) {
			if (startPcId == null) {
				detailViewModel.refreshDetail();
			}
			detailViewModel.onDetailLoaded();
		}
	}
	
	/**
	 * Back is consumed while the reply input is showing or the detail is loading, and an open
	 * spinner is collapsed instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (commentViewModel != null) {
			if (commentViewModel.isInputShowing()) {
				return;
			}
		}
		if (detailViewModel != null) {
			if (detailViewModel.isLoading()) {
				return;
			}
		}
		if (spinnerGroup != null) {
			if (spinnerGroup.getVisibility() == View.VISIBLE) {
				toggleSpinner(false);
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Builds the dialog model for a tag: the image-picker sheet and the report and comment-tool
	 * sheets bind their layouts to data, the delete tag gives a confirm dialog, and any other tag
	 * goes to the base class.
	 */
	@Override
	public BaseDialogViewModel bindDialogViewModel(String dialogTag,
			Object data, Object... paramVarArgs) {
		BaseDialogViewModel baseDialogViewModel = null;
		if ("ADD_IMG_DIALOG".equals(dialogTag)) {
			CommonDialogViewModel model = new CommonDialogViewModel(this_);
			baseDialogViewModel = model;
			model.setLayout(R.layout.uniq_add_img_dialog_lay);
			model.bindViewModel(data);
			CommonDialog dialog = new CommonDialog(this_, model, R.style.AppDialogTheme);
			dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if ("REPORT_DIALOG".equals(dialogTag)) {
			AbsDialog dialog = new AbsDialog(PostContentActivity.this, R.style.AppDialogTheme) {};
			dialog.setGravity(Gravity.BOTTOM);
			View containerView = bindView(R.layout.uniq_report_lay,
					new Object[] { data });
			dialog.setContentView(containerView);
			baseDialogViewModel = new BaseDialogViewModel(PostContentActivity.this);
			baseDialogViewModel.setDialog(dialog);
		} else if ("COMMENT_TOOLS_DIALOG".equals(dialogTag)) {
			AbsDialog dialog = new AbsDialog(PostContentActivity.this, R.style.AppDialogTheme) {};
			dialog.setGravity(Gravity.BOTTOM);
			View containerView = bindView(R.layout.uniq_post_comment_tools_lay,
					new Object[] { data });
			dialog.setContentView(containerView);
			baseDialogViewModel = new BaseDialogViewModel(PostContentActivity.this);
			baseDialogViewModel.setDialog(dialog);
		} else if ("DELETE_DIALOG".equals(dialogTag)) {
			baseDialogViewModel = DialogFactory.createDialogWithStringRes(this, R.string.tip_del_post_comment, null);
		} else {
			baseDialogViewModel = super.bindDialogViewModel(dialogTag, data, paramVarArgs);
		}
		return baseDialogViewModel;
	}

	/**
	 * Called by the comment model to open the keyboard; focus is requested first because the input
	 * method shows only for a focused view.
	 */
	@Override
	public void isFullScreen() {
		replyInput.requestFocus();
		inputMethodManager2.showSoftInput(replyInput, 0);
	}

	@Override
	public void isControlsVisible() {
		// Hides the keyboard only when the reply input is the active input target.
		if (inputMethodManager2.isActive(replyInput)) {
			inputMethodManager2.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
		}
	}

	@Override
	public String getInputHtmlText() {
		return replyInput.getHtml();
	}
	
	public void hideCurrentKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			if (inputMethodManager2.isActive(view)) {
				inputMethodManager2.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onCommentChanged(PostCommentInfo postCommentInfo) {
		// Ignored if no detail has loaded yet.
		if (detailViewModel != null) {
			detailViewModel.addComment(postCommentInfo);
		}
	}

	@Override
	public void onCommentAdded(PostCommentInfo commentInfo) {
		commentViewModel.setCommentInfo(commentInfo);
	}

	@Override
	public boolean onMenuClick(boolean isLeftMenu) {
		if (isLeftMenu) {
			return super.onMenuClick(isLeftMenu);
		}
		// The right menu opens a popup anchored to the right icon, 50dp left of it and 15dp below
		// the head bar height.
		popupWindow2 = new PostContentMenu(this, getRightIconView());
		popupWindow2.showAtAnchor(Gravity.TOP | Gravity.RIGHT,
				DimensionUtil.dpToPxInt(-50.0F),
				getResources().getDimensionPixelOffset(R.dimen.head_bar_height)
						+ DimensionUtil
								.dpToPxInt(15.0F));
		return true;
	}
	
	@Override
	public void onPostChanged(PostInfo targetPostInfo) {
		// The menu stays disabled until a post is known.
		setMenuEnabled(true);
		commentViewModel.setPostInfo(targetPostInfo);
	}

	@Override
	public void onDetailReady(PostDetailListModel result) {
		// When the detail reloads, the old model is closed and the reply view is detached, because
		// a View with a parent cannot be added to a second layout.
		if (detailViewModel != null) {
			detailViewModel.onDetailLoaded();
			if (replyView.getParent() instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) replyView.getParent();
				viewGroup.removeView(replyView);
			}
		}
		// The standard layout is used for comment-only mode or for any board type other than "4",
		// for example type "2"; only board type "4" without comment-only gets the habit layout
		// with the reply input disabled.
		if (onlyComment || !"4".equals(result.getPostInfo().getBoardType())) {
			detailViewModel = new PostDetailViewModel(this, this, this, result, onlyComment);
			ViewGroup containerView = (ViewGroup) bindView(R.layout.uniq_post_content_lay, new Object[] { detailViewModel });
			FrameLayout container = (FrameLayout) containerView.findViewById(R.id.post_comment);
			// The standard layout holds the reply view in its post_comment frame; the habit layout
			// appends it straight to its root.
			container.addView(replyView);
			statusMask = containerView.findViewById(R.id.post_status_mask_lay);
			setContentView(containerView);
			detailViewModel.loadDetail();
			commentViewModel.setInputEnabled(true);
			setTitle("详情");
			setTitleText(getString(R.string.btn_text_share), R.drawable.ic_more, 0);
		} else {
			detailViewModel = new HabitPostDetailViewModel(this, this, this, result);
			ViewGroup containerView = (ViewGroup) bindView(R.layout.uniq_post_habit_content_lay, new Object[] { detailViewModel });
			containerView.addView(replyView);
			setContentView(containerView);
			detailViewModel.loadDetail();
			setTitle(R.string.tip_post_content);
			setTitleText(getString(R.string.btn_text_report), 0, 0);
			commentViewModel.setInputEnabled(false);
			UserTrackModel.getInstance().track(17);
		}
		// In comment-only mode the left button is left as it is.
		if (!onlyComment) {
			setLeftButtonVisible(true);
		}
	}
	
	/**
	 * Shows or hides the spinner group and its mask together and swaps the open/close background.
	 * Horizontal padding is set back to 15dp afterwards, because a new background drawable can
	 * replace the view's padding. Top and bottom padding are kept.
	 */
	private void toggleSpinner(boolean create) {
		if (spinnerGroup != null && statusMask != null) {
			if (create) {
				spinnerGroup.setVisibility(View.VISIBLE);
				statusMask.setVisibility(View.VISIBLE);
				spinnerText.setBackgroundResource(R.drawable.ic_spinner_open);
			} else {
				spinnerGroup.setVisibility(View.GONE);
				statusMask.setVisibility(View.GONE);
				spinnerText.setBackgroundResource(R.drawable.ic_spinner_close);
			}
			spinnerText.setPadding(
					DimensionUtil.dpToPxInt(15.0F), 
					spinnerText.getPaddingTop(), 
					DimensionUtil.dpToPxInt(15.0F), 
					spinnerText.getPaddingBottom());
		}
	}
}
