/*
 * Shows a list of posts for one board, with a header and list type chosen by whether a board
 * arrived in the intent, plus a reply box that appears as an overlay. onCreate builds the comment
 * view model and its input view first, then the list view model, which gets the header and this
 * activity as its comment view; the list loads through a PostListModel keyed by a board id and a
 * type string. onCommentAdded moves the shared input view into a dimmed full-screen layout shown
 * with setForwardView, and onCommentChanged hands the saved comment to the list and dismisses that
 * popup. Tag picks from the habit header swap in a new PostListModel and load its first page.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.model.post.NoneHeaderViewModel;
import com.bk.android.time.model.post.PostCommentViewModel;
import com.bk.android.time.model.post.PostListModel;
import com.bk.android.time.model.post.RecommendHabitHeaderViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;
import com.bk.android.time.ui.widget.HtmlTextView;

public class RecommendHabitPostListActivity extends BaseAppActivity implements BaseAddHtmlViewModel.AddHtmlView,
		PostCommentViewModel.PostCommentView, RecommendHabitHeaderViewModel.TagChangeListener{

    private AbsHeaderViewModel headerViewModel;
    private HabitPostListViewModel habitPostListViewModel;
	private BoardInfo boardInfo;
	
    private InputMethodManager inputMethodManager;
    private HtmlTextView htmlTextView;
    /**
     * Reply input layout bound to postCommentViewModel; it is inflated once in onCreate and moved
     * into a new overlay on each onCommentAdded call.
     */
    private View inputView;
    private PostCommentViewModel postCommentViewModel;

	/**
	 * A context that is not an Activity, such as an application context, has no task to join, so
	 * the launch needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void start(Context activity,BoardInfo boardInfo){
		Intent intent=new Intent(activity, RecommendHabitPostListActivity.class);
    	intent.putExtra("board_info", boardInfo);
        if (!(activity instanceof Activity)) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra selects habit-recommendation mode: a default board is built here, the
		// tag-switching header is used and the list type is "1". A supplied board gets an empty
		// header and type "2".
		boardInfo=(BoardInfo) getIntent().getSerializableExtra("board_info");
		headerViewModel=null;
		String typeString;
		if(boardInfo==null){
			boardInfo=new BoardInfo();
			boardInfo.setId("5");
			boardInfo.setType("1");
			boardInfo.setTagId("5");
			boardInfo.setGroupId("4");
			boardInfo.setOrder("0");
	        setTitle(R.string.tag_habit);	
	        // The last argument registers this activity as the header's TagChangeListener, so its
	        // tag picks reach onTagChanged.
	        headerViewModel = new RecommendHabitHeaderViewModel(this, this,R.layout.uniq_post_list_habi_recommend_header, this);
	        typeString="1";
		}
		else{
	        headerViewModel = new NoneHeaderViewModel(this, this,0);
	        setTitle(R.string.tag_hot_recommend);
	        typeString="2";
		}
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        postCommentViewModel = new PostCommentViewModel(this,this,this,this);
        // With autofocus off, the editor does not take focus when the page opens; the box only
        // appears once onCommentAdded places it in an overlay.
        postCommentViewModel.setAutoFocus(false);
        inputView = bindView(R.layout.uniq_post_reply_add_lay, new Object[]{postCommentViewModel});
        htmlTextView=(HtmlTextView) inputView.findViewById(R.id.html_tv);
        htmlTextView.setFill(false);
        htmlTextView.setEnabled(true);
        // After a recreation the draft reply comes back from the bundle written in
        // onSaveInstanceState; otherwise the model starts fresh.
        if (savedInstanceState != null) {
        	postCommentViewModel.restoreState(savedInstanceState);
        } else {
        	postCommentViewModel.onStart();
        }
        
		// The list view model also gets the header picked above, and setCommentView passes this
		// activity to it as the comment view.
		habitPostListViewModel = new RecommendHabitPostListViewModel(this, this, this, headerViewModel,false,false,true);
		habitPostListViewModel.setCommentView(this);
        // Default mode, for example, gives a model for board "5" with type "1".
        PostListModel postListModel = new PostListModel(boardInfo.getId(),typeString);
        habitPostListViewModel.setDataModel(postListModel, boardInfo);
        setContentView(bindView(R.layout.uniq_post_list_habit_lay, new Object[]{habitPostListViewModel}));
        // Loading starts only after the list layout has been bound and set as content.
        habitPostListViewModel.loadDetail();
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		postCommentViewModel.onStop();
		habitPostListViewModel.onDetailLoaded();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		postCommentViewModel.saveState(outState);
	}

	@Override
	public void insertEmoji(String text) {
		htmlTextView.insertHtmlAtCursor(text);
	}

	@Override
	public void setHtml(String html) {
		htmlTextView.setHtml(html);
	}

	/**
	 * Focuses the HTML editor and asks the input method to show the soft keyboard for it, with no
	 * extra flags.
	 */
	@Override
	public void isFullScreen() {
		htmlTextView.requestFocus();
		inputMethodManager.showSoftInput(htmlTextView, 0);
	}
	
	@Override
	public void isControlsVisible() {
		// The keyboard is only hidden when the input method manager reports an active input.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(htmlTextView.getWindowToken(), 0);
		}
	}

	@Override
	public String getHtml() {
		return htmlTextView.getHtml();
	}

	@Override
	public void replaceHtml(String html, int start, int end) {
		// The start and end offsets are passed on so the editor can put the image markup in place
		// of that range.
		htmlTextView.insertImageAtCursor(html, start, end);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	postCommentViewModel.onActivityResult(this, requestCode, resultCode, data);
    }
    
	@Override
	public void onBackPressed() {
		// The comment model gets Back first; the activity only closes when the model reports it
		// did not handle the key.
		if(!postCommentViewModel.handleBackPressed()){
			super.onBackPressed();
		}
	}
	
	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object obj,
			Object... callbacks) {
		CommonDialogViewModel mDiaModel = null;
		BaseDialogViewModel dialogViewModel = null;
		// The add-image dialog uses a common dialog model bound to the passed object and a
		// CommonDialog pinned to the bottom centre; every other tag goes to the base class.
		if ("ADD_IMG_DIALOG".equals(tag)) {
			dialogViewModel = mDiaModel = new CommonDialogViewModel(this_);
			mDiaModel.setLayout(R.layout.uniq_add_img_dialog_lay);
			mDiaModel.bindViewModel(obj);
			CommonDialog addDialog = new CommonDialog(this_, mDiaModel,R.style.AppDialogTheme);
			addDialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} 
		else {
			dialogViewModel = super
					.bindDialogViewModel(tag, obj, callbacks);
		}
		return dialogViewModel;
	}

	@Override
	public void onTagChanged(final String tag) {
		// The new model uses board "0" with the tag as its type, and the page load is started here
		// directly; boardInfo stays the one set in onCreate.
		PostListModel postListModel = new PostListModel("0",tag);
		habitPostListViewModel.setDataModel(postListModel, boardInfo);
		postListModel.loadPage();
	}

	@Override
	public void onCommentAdded(PostCommentInfo commentInfo) {
		postCommentViewModel.setCommentInfo(commentInfo);
    	// inputView is reused on every call, so it is first detached from any earlier overlay;
    	// removeAllViews empties that whole former parent.
    	ViewParent viewParent=inputView.getParent();
    	if(viewParent!=null&&viewParent instanceof ViewGroup)
    	{
    		((ViewGroup)viewParent).removeAllViews();
    	}
        LinearLayout layout=new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM);
        // Semi-transparent black backdrop behind the reply box; clicks on it go to
        // RecommendHabitPostRefreshClickListener.
        layout.setBackgroundColor(Color.parseColor("#99000000"));
        layout.addView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new RecommendHabitPostRefreshClickListener(this));
        Animation animation=AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        // A zero duration makes the fade-in end as soon as it starts, so the animation mainly
        // delivers its callbacks to the listener.
        animation.setDuration(0);
        animation.setAnimationListener(new RecommendHabitPostAnimationListener(this));
        inputView.setAnimation(animation);
        setForwardView(layout);
	}

	@Override
	public void onCommentChanged(PostCommentInfo commentInfo) {
		// Once the comment is saved, the list gets the new comment and the overlay popup is
		// closed.
		habitPostListViewModel.onCommentAdded(commentInfo);
		dismissPopup();
	}

	@Override
	public void onPostChanged(final PostInfo postInfo) {
		// Points the comment model at the post being replied to, so the next reply goes to it.
		postCommentViewModel.setPostInfo(postInfo);
	}
}
