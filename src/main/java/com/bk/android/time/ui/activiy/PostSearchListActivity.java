/*
 * Shows search results for one board, passed in as the "board_info" extra; the activity finishes
 * at once without it. After PostListInitViewModel loads, it comes back through the InitCallback
 * method createListViewModel. That method fills the search_lay container with a list view model
 * and layout chosen by the board's list type, and a search header is placed on top. The search
 * field's hint depends on the board type, and its button and key listeners are wired here. Both
 * view models are signalled in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.model.post.ImgPostListViewModel;
import com.bk.android.time.model.post.PostListInitViewModel;
import com.bk.android.time.model.post.PostListViewModel;
import com.bk.android.time.model.post.SearchHeaderViewModel;
import com.bk.android.time.model.post.WaterfallPostListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 帖子搜索页面
 * @ClassName: PostSearchListActivity
 * 
 */
public class PostSearchListActivity extends BaseAppActivity implements PostListInitViewModel.InitCallback {
	//正在初始化板块信息
	PostListInitViewModel initViewModel;
	/**
	 * Set in onCreate before the init view model loads, because createPostList writes into it.
	 */
	private ViewGroup container;
	private PostListViewModel postListViewModel;
	InputMethodManager inputMethodManager5;
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
	 */
	public static void start(Context context,BoardInfo boardInfo) {
		Intent intent=new Intent(context, PostSearchListActivity.class);
		intent.putExtra("board_info", boardInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	public PostListViewModel createListViewModel(BoardInfo boardInfo) {
		// Keeps the created list view model so onDestroy can signal it as well.
		PostListViewModel viewModel =createPostList(boardInfo, new SearchHeaderViewModel(this, this, R.layout.uniq_post_search_list_header));
		postListViewModel=viewModel;
		return viewModel;
	}
	private PostListViewModel createPostList(BoardInfo boardInfo,AbsHeaderViewModel headerModel) {
		PostListViewModel viewModel=null;
		// Clears any earlier list so a repeated call replaces the content instead of stacking it.
		container.removeAllViews();
		// List type "3" gives image tiles, "2" or "4" gives a waterfall, "5" gives the habit list,
		// and any other value, including null, gives the plain list. For example, type "4" binds
		// uniq_post_waterfall_lay.
		if("3".equals(boardInfo.getListType())){
			viewModel=new ImgPostListViewModel(this, this, headerModel, true);
			container.addView(bindView(R.layout.uniq_post_list_img_lay, null, viewModel));
		}else if("2".equals(boardInfo.getListType()) || "4".equals(boardInfo.getListType())){
			viewModel=new WaterfallPostListViewModel(this, this, headerModel, true);
			container.addView(bindView(R.layout.uniq_post_waterfall_lay, null, viewModel));
		}else if("5".equals(boardInfo.getListType())){
			viewModel=new HabitPostListViewModel(this, this, headerModel, true, false);
			container.addView(bindView(R.layout.uniq_post_list_habit_lay, null, viewModel));
		}else{
			viewModel=new PostListViewModel(this, this, headerModel, true);
			container.addView(bindView(R.layout.uniq_post_list_lay, null, viewModel));
		}
		return viewModel;
	}
	@Override
	public BaseDialogViewModel bindDialogViewModel(String id,
			Object initData, Object... params) {
		BaseDialogViewModel viewModel = null;
		if("REPORT_DIALOG".equals(id)){
			// The report sheet is an anonymous AbsDialog at the bottom, bound to initData and
			// wrapped in a plain BaseDialogViewModel so the dialog machinery can drive it.
			AbsDialog dialog=new AbsDialog(this, R.style.AppDialogTheme){};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_report_lay, initData));
			viewModel=new BaseDialogViewModel(this);
			viewModel.setDialog(dialog);
		}else{
			viewModel = super.bindDialogViewModel(id, initData, params);
		}
		return viewModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_post_search_lay);
		BoardInfo boardInfo=(BoardInfo) getIntent().getSerializableExtra("board_info");
		if(boardInfo==null){
			finish();
			return;
		}
		// Returns early when there is no board, before any view model is created; that is why
		// onDestroy checks both view models for null.
		inputMethodManager5 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    setTitle(R.string.btn_text_search);
		container = (ViewGroup) findViewById(R.id.search_lay);
		 final EditText searchInputName;
		 searchInputName = (EditText) findViewById(R.id.search_et);
		 findViewById(R.id.search_btn).setOnClickListener(new PostSearchClickListener(this, searchInputName));
		 // Boards of type "3" get the grade search hint, and all others get the forum hint.
		 if("3".equals(boardInfo.getType())){
				searchInputName.setHint(R.string.grade_search_tip);
			}else{
				searchInputName.setHint(R.string.forum_search_tip);
			}
		 // This activity is passed as the InitCallback, so loadDetail leads back to
		 // createListViewModel, which needs the container assigned above.
		 initViewModel=new PostListInitViewModel(this, this, this, boardInfo);
		 initViewModel.loadDetail();
		 searchInputName.setOnKeyListener(new PostSearchKeyListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(initViewModel!=null){
			initViewModel.onDetailLoaded();
		}
		if(postListViewModel!=null){
			postListViewModel.onDetailLoaded();
		}
	}
}
