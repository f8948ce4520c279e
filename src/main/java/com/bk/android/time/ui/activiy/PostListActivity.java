/*
 * Shows the post list of one board, with a comment box that opens as an overlay. Board data
 * arrives as the "board_info" extra. onCreate builds a PostListInitViewModel with this activity as
 * its callback. The overridden createListViewModel then sets the title and actions, builds a
 * header model and a list model from the board's header and list types, and creates the add-image
 * model. A static reference to the latest live instance lets createIntent avoid stacking a second
 * page for the same board. That reference is cleared in finish and in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.TopType;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.ForumHeaderViewModel;
import com.bk.android.time.model.post.HabitHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.model.post.ImgPostListViewModel;
import com.bk.android.time.model.post.NoneHeaderViewModel;
import com.bk.android.time.model.post.PostAddImgViewModel;
import com.bk.android.time.model.post.PostCommentViewModel;
import com.bk.android.time.model.post.PostListInitViewModel;
import com.bk.android.time.model.post.PostListViewModel;
import com.bk.android.time.model.post.RankHeaderViewModel;
import com.bk.android.time.model.post.TopicHeaderViewModel;
import com.bk.android.time.model.post.WaterfallPostListViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.util.DimensionUtil;

import java.util.ArrayList;

/**
 * 帖子列表页
 */
public class PostListActivity extends BaseAppActivity implements
		BaseAddHtmlViewModel.AddHtmlView, PostCommentViewModel.PostCommentView, PostListInitViewModel.InitCallback {
	PostListInitViewModel initViewModel;
	PostListViewModel listViewModel;
	PostAddImgViewModel addImgViewModel;
	/**
	 * Id of the board this instance shows; createIntent compares it with the requested board to
	 * decide whether this page can be reused.
	 */
	private String boardId;
	private BoardInfo boardInfo;
	private boolean isShowSelf;
	/**
	 * Day selected for a habit board, taken from BoardInfo.getSelectDay, passed to the habit
	 * header and replaced by onNewIntent.
	 */
	private long headerId;
	/**
	 * Set only when the header type is "5", so onNewIntent can scroll that header; otherwise it
	 * stays null.
	 */
	private HabitHeaderViewModel habitHeaderViewModel;

	/**
	 * Most recently created instance that passed the board_info check; set at the end of onCreate
	 * and cleared by finish or onDestroy of that same instance.
	 */
	private static PostListActivity current;

	/**
	 * Same as startPostListWithSelf with isShowSelf false.
	 */
	public static boolean startPostList(Context context, BoardInfo boardInfo) {
		return startPostListWithSelf(context, boardInfo, false);
	}

	/**
	 * Returns true only if createIntent produced an intent and it was started; returns false when
	 * the page for that board is already the calling context.
	 */
	public static boolean startPostListWithSelf(Context context,
                                                BoardInfo boardInfo, boolean isShowSelf) {
		boolean start = false;
		final Intent createIntent = createIntent(context, boardInfo, isShowSelf);
		if (createIntent != null) {
			start = true;
			context.startActivity(createIntent);
		}

		return start;
	}

	/**
	 * If current shows board "A" and board "B" is asked for, current is finished and a new intent
	 * is built. If "A" is asked for from current itself, null is returned. If "A" is asked for
	 * from another context, a second page is still built.
	 */
	public static Intent createIntent(Context context, BoardInfo boardInfo,
                                      boolean isShowSelf) {
		boolean startNew = true;
		if (current != null && !current.isFinishing()) {
			if (!current.boardId.equals(boardInfo.getId())) {
				current.finish();
			} else if (current.equals(context)) {
				startNew = false;
			}
		}

		if (startNew) {
			final Intent postList = new Intent(context, PostListActivity.class);
			postList.putExtra("board_info", boardInfo);
			postList.putExtra("isShowSelf", isShowSelf);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				postList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			return postList;
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BoardInfo boardInfo = (BoardInfo) getIntent().getSerializableExtra(
				"board_info");
		// Without board info nothing can be built, so the page closes at once; the early return
		// leaves every model null, which finish copes with.
		if (boardInfo == null) {
			finish();
			return;
		}

		isShowSelf = getIntent().getBooleanExtra("isShowSelf", false);

		boardId = boardInfo.getId();
		headerId = boardInfo.getSelectDay();
		initViewModel = new PostListInitViewModel(this, this, this,
				boardInfo);
		// A copy of the saved state is kept so loadPostList can restore the add-image model from
		// it later, once the list model exists.
		if (savedInstanceState != null) {
			mSavedState = new Bundle(savedInstanceState);
			initViewModel.restoreState(savedInstanceState);
		}
		initViewModel.loadDetail();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		commentViewModel = new PostCommentViewModel(this, this, this, this);
		// This page hides the comment tools.
		commentViewModel.setToolsVisible(false);
		// The comment view is bound here but not attached; onCommentAdded places it inside an
		// overlay each time a reply is started.
		commentView = bindView(R.layout.uniq_post_reply_add_lay, commentViewModel);
		mCommentInput = (HtmlTextView) commentView.findViewById(R.id.html_tv);
		mCommentInput.setFill(false);
		mCommentInput.setEnabled(true);
		if (savedInstanceState != null) {
			commentViewModel.restoreState(savedInstanceState);
		} else {
			commentViewModel.loadDetail();
		}
		// Set only after all setup succeeded, so createIntent never sees a half-built instance.
		current = this;
	}
	
	/**
	 * Saved state held until loadPostList uses it once and sets it to null.
	 */
	private Bundle mSavedState;
	private PostCommentViewModel commentViewModel;
	private HtmlTextView mCommentInput;
	private View commentView;
	private InputMethodManager mInputMethodManager;

	/**
	 * Picks the list model and layout from the list type: "3" gives an image list, "2" or "4" a
	 * waterfall, and "5" a habit list that also gets this activity as its comment view. Any other
	 * value gives a plain list with the add-post entry shown. Every branch calls setContentView,
	 * so the list layout becomes the page content.
	 */
	private PostListViewModel setupPostList(BoardInfo boardInfo,
			AbsHeaderViewModel headerViewModel) {
		PostListViewModel listViewModel = null;
		if ("3".equals(boardInfo.getListType())){
			listViewModel = new ImgPostListViewModel(this, this, headerViewModel,
					false);
			setContentView(bindView(R.layout.uniq_post_list_img_lay,
					listViewModel));
		}else if ("2".equals(boardInfo.getListType())
				|| "4".equals(boardInfo.getListType())) {
			listViewModel = new WaterfallPostListViewModel(this, this,
					headerViewModel, false);

			setContentView(bindView(R.layout.uniq_post_waterfall_lay,
					listViewModel));
		}else if ("5".equals(boardInfo.getListType())) {
			HabitPostListViewModel listLayModel = new HabitPostListViewModel(this, this,
					headerViewModel, false, isShowSelf);
			listViewModel = listLayModel;
			setContentView(bindView(R.layout.uniq_post_list_habit_lay,
					listViewModel));
			listLayModel.setCommentView(this);
		}else {
			listViewModel = new PostListViewModel(this, this, headerViewModel,
					false);
			listViewModel.setShowAddPost(true);

			setContentView(bindView(R.layout.uniq_post_list_lay, listViewModel));
		}
		return listViewModel;
	}

	/**
	 * Restores the add-image model from the saved state on recreation, or loads it fresh. The
	 * saved state is cleared so a later call loads instead of restoring again.
	 */
	private void loadPostList(BoardInfo boardInfo) {
		addImgViewModel = new PostListAddImgViewModel(this, this, this,
				boardInfo);
		if (mSavedState != null) {
			addImgViewModel.restoreState(mSavedState);
			mSavedState = null;
		} else {
			addImgViewModel.loadDetail();
		}
	}

	 /**
	  * Maps the header type to a header model and layout: "1" forum, "2" topic, "4" rank, "3" no
	  * header, "5" habit. Any other value, null included, falls back to the topic header.
	  */
	 private AbsHeaderViewModel createHeaderViewModel(BoardInfo boardInfo) {
		AbsHeaderViewModel headViewModel=null;
		if ("1".equals(boardInfo.getHeaderType())) {
			headViewModel = new ForumHeaderViewModel(this, this,
					R.layout.uniq_post_list_header);
		} else if ("2".equals(boardInfo.getHeaderType())) {
			headViewModel = new TopicHeaderViewModel(this, this,
					R.layout.uniq_post_list_topic_header);
		} else if ("4".equals(boardInfo.getHeaderType())) {
			headViewModel = new RankHeaderViewModel(this, this,
					R.layout.uniq_post_list_topic_grade_header);
		}else if ("3".equals(boardInfo.getHeaderType())) {
			headViewModel= new NoneHeaderViewModel(this, this, R.layout.uniq_post_list_header_no);
		}else if ("5".equals(boardInfo.getHeaderType())) {
			// The habit header also receives isShowSelf and the selected day, and is kept in a
			// field for later scrolling.
			habitHeaderViewModel= new HabitHeaderViewModel(this, this, R.layout.uniq_post_list_habi_header,isShowSelf,headerId);
			headViewModel=habitHeaderViewModel;
		} else {
			headViewModel= new TopicHeaderViewModel(this, this, R.layout.uniq_post_list_topic_header);
		}
		return headViewModel;
	}

	/**
	 * Order matters: the title is set first, the header is built before the list that wraps it,
	 * and the add-post listener is attached before the add-image model loads. The boardInfo field
	 * set here is what onMenuClick checks for null.
	 */
	@Override
	public PostListViewModel createListViewModel(BoardInfo boardInfo) {
		this.boardInfo = boardInfo;
		setupTitleAndActions(boardInfo);
		final AbsHeaderViewModel headViewModel = createHeaderViewModel(boardInfo);
		listViewModel = setupPostList(boardInfo, headViewModel);
		listViewModel.setAddPostListener(new PostListAddPostListener(this));

		loadPostList(boardInfo);
		return listViewModel;
	}

	/**
	 * Handles two dialog actions itself and passes all others to the base class. ADD_IMG_DIALOG
	 * gets a bottom-centred CommonDialog. REPORT_DIALOG gets a bottom-aligned dialog bound to the
	 * report layout.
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
		if (!"REPORT_DIALOG".equals(action)) {
			return super.bindDialogViewModel(action, data, ext);
		}

		// The empty braces make an anonymous subclass of AbsDialog.
		final AbsDialog dialog = new AbsDialog(this, R.style.AppDialogTheme) {};
		dialog.setGravity(Gravity.BOTTOM);
		dialog.setContentView(bindView(R.layout.uniq_report_lay, data));

 		final BaseDialogViewModel dialogViewModel = new BaseDialogViewModel(this);
		dialogViewModel.setDialog(dialog);
		return dialogViewModel;
	}

	@Override
	public void isFullScreen() {
		// The comment input takes focus first, so the soft keyboard opens for that view.
		mCommentInput.requestFocus();
		mInputMethodManager.showSoftInput(mCommentInput, 0);
	}

	@Override
	public void onCommentChanged(PostCommentInfo commentInfo) {
		// The new comment goes into the list before the overlay is dismissed.
		listViewModel.onCommentAdded(commentInfo);
		dismissPopup();
	}

	@Override
	public void onPostChanged(PostInfo postInfo) {
		commentViewModel.setPostInfo(postInfo);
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
		// isActive() without a view checks whether any view of the window is the input target, not
		// only the comment box.
		if (mInputMethodManager.isActive()) {
			final IBinder token = mCommentInput.getWindowToken();

			mInputMethodManager.hideSoftInputFromWindow(token, 0);
		}
	}

	/**
	 * Stores the target comment in the comment model, then shows the comment box over the page.
	 */
	@Override
	public void onCommentAdded(PostCommentInfo commentInfo) {
		commentViewModel.setCommentInfo(commentInfo);
		// A view can have only one parent, so the previous overlay is emptied before the comment
		// view is added to a new one; removeAllViews clears every child of that parent.
		final ViewParent commentViewParent = commentView.getParent();
		if (commentViewParent instanceof ViewGroup) {
			((ViewGroup) commentViewParent).removeAllViews();
		}

		final LinearLayout forwardLay = new LinearLayout(this);
		forwardLay.setGravity(Gravity.BOTTOM);
		// ARGB colour with alpha 0x99 (153 of 255, about 60%) black behind the comment box; with
		// bottom gravity the box sits at the foot of the screen.
		forwardLay.setBackgroundColor(Color.parseColor("#99000000"));
		forwardLay.addView(commentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		forwardLay.setOnClickListener(new PostListRetryClickListener(this));

		final Animation alphaAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// A zero duration makes the fade-in immediate, while the listener still receives the
		// animation events.
		alphaAnim.setDuration(0);
		alphaAnim.setAnimationListener(new PostListAnimationListener(this));
		commentView.setAnimation(alphaAnim);

		setForwardView(forwardLay);
	}

	@Override
	public void appendText(String html) {
		mCommentInput.insertHtmlAtCursor(html);
	}

	/**
	 * Each model may be null because onCreate can finish early or the list may not have been built
	 * yet, so every call is guarded. Only this instance clears the static reference.
	 */
	@Override
	public void finish() {
		super.finish();
		if (commentViewModel != null) {
			commentViewModel.onDetailLoaded();
		}
		if (addImgViewModel != null) {
			addImgViewModel.onDetailLoaded();
		}
		if (listViewModel != null) {
			listViewModel.onDetailLoaded();
		}
		if (equals(current)) {
			current = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// commentViewModel is used unguarded; it is set in onCreate whenever board info was
		// present.
		commentViewModel.onActivityResult(this, requestCode, resultCode, data);
		if (addImgViewModel != null) {
			addImgViewModel.onActivityResult(this, requestCode, resultCode, data);
		}
		if (listViewModel != null) {
			listViewModel.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The comment model may consume back, for example to close its own input; otherwise the
		// default behaviour runs.
		if (!commentViewModel.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * The reference is also cleared here because an activity can be destroyed without finish being
	 * called.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (equals(current)) {
			current = null;
		}
	}

	private void setupTitleAndActions(BoardInfo boardInfo){
		// A board of type "4" shown with isShowSelf uses its name as the title, without tabs.
		if ("4".equals(boardInfo.getType())&&isShowSelf) {
			setTitle(boardInfo.getName());
		}else {
			ArrayList<TopType> topTypes = boardInfo.getTopTypes();
			// A null list or exactly one entry gives a plain title; an empty list goes on to an
			// empty tab group.
			if (topTypes == null || topTypes.size() == 1) {
				setTitle(boardInfo.getName());
			} else {
				RadioGroup radioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.uniq_post_list_title_lay,null);
				// Children from the inflated layout are removed so the group holds only the tabs
				// built below.
				radioGroup.removeAllViews();
				setTitleView(radioGroup);
				int size = topTypes.size();
				for (int i = 0; i < size; i++) {
					TopType topType = topTypes.get(i);
					// Entries without an id or name are skipped. The index still decides the
					// shape, so with three entries the shapes are left, middle and right. If entry
					// 0 is skipped, no left tab is drawn and none is checked by index.
					if (TextUtils.isEmpty(topType.getId()) || TextUtils.isEmpty(topType.getName())) {
						continue;
					}
					RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.uniq_post_list_title_item, null);
					radioGroup.addView(radioButton);
					radioButton.setText(topType.getName());
					// The first tab is checked by default; a later tab whose id matches the init
					// model's top type id is checked after it and wins.
					if (i == 0) {
						radioButton.setBackgroundResource(R.drawable.btn_tab_radio_left);
						radioGroup.check(radioButton.getId());
					} else if (size-1 == i) {
						radioButton.setBackgroundResource(R.drawable.btn_tab_radio_right);
					}else{
						radioButton.setBackgroundResource(R.drawable.btn_tab_radio_middle);
					}
					radioButton.setTag(topType);
					// 18dp of horizontal padding is re-applied after setBackgroundResource,
					// keeping the drawable's top and bottom padding.
					int pading= DimensionUtil.dpToPxInt(18.0F);
					radioButton.setPadding(pading,radioButton.getPaddingTop(),pading,radioButton.getPaddingBottom());
					if(topType.getId().equals(initViewModel.getTopTypeId())){
						radioButton.setChecked(true);
					}
					radioButton.setOnClickListener(new TopTypeClickListener(this));
				}
			}
		}
		// For boards not of type "3", the edit icon appears only when getIsExpired is not 2 and
		// posting is allowed. Type "3" boards always get the share icon.
		if(!"3".equals(boardInfo.getType())){
			if(2 != boardInfo.getIsExpired() && boardInfo.isCanPost()){
				setTitleText("", R.drawable.ic_edit, -1);
				setLeftButtonVisible(true);
			}else{
				setLeftButtonVisible(false);
			}
		}else{
			setTitleText("", R.drawable.ic_share_normal, -1);
			setLeftButtonVisible(true);
		}
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// Acts only on the non-left button and only after createListViewModel has stored the
		// board. Type "3" opens a share dialog; other types start a new post. super.onMenuClick
		// runs in every case.
		if (!isLeft&&boardInfo!=null) {
			if (!"3".equals(boardInfo.getType())) {
				listViewModel.onAddPostClick();
			}else {
				final ShareEntity shareEntity = new ShareEntity();
				shareEntity.type = 10;
				shareEntity.id = boardInfo.getId();
				shareEntity.title = boardInfo.getName();
				shareEntity.summary=getString(R.string.topic_share_content, boardInfo.getName());;
				shareEntity.webUrl=ShareEntity.buildBannerUrl(boardInfo.getId());
				final ShareDialogViewModel shareDialogViewModel = new ShareDialogViewModel(this, shareEntity);

				new WXShareDialog(this, shareDialogViewModel);
				shareDialogViewModel.setCancelable(true);
				shareDialogViewModel.setCanceledOnTouchOutside(true);
				shareDialogViewModel.show();
			}
		}
		return super.onMenuClick(isLeft);
	}

	@Override
	public String getHtml() {
		return mCommentInput.getHtml();
	}

	/**
	 * Saves the comment and init models; the add-image model is saved only if it was created.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		commentViewModel.saveState(outState);
		initViewModel.saveState(outState);
		if (addImgViewModel != null) {
			addImgViewModel.saveState(outState);
		}
	}

	/**
	 * For a new intent with board info, only the selected day changes and the habit header, if
	 * any, scrolls to it. The board, list and title stay as they were.
	 */
	@Override
	protected void onNewIntent(Intent nIntent) {
		super.onNewIntent(nIntent);
		if(nIntent!=null){
			BoardInfo boardInfo = (BoardInfo) nIntent.getSerializableExtra("board_info");
			if(boardInfo!=null){
				headerId=boardInfo.getSelectDay();
				if(habitHeaderViewModel!=null){
					habitHeaderViewModel.scrollToDate(Long.valueOf(headerId));
				}
			}
		}
	}
}
