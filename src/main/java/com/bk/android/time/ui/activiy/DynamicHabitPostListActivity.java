/*
 * Shows posts through a HabitPostListViewModel with a header model that has no header. onCreate
 * builds a fixed BoardInfo and a default PostListModel. onTagChanged swaps in a new list model for
 * the chosen tag, and onDestroy calls onDetailLoaded on the view model.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.model.post.NoneHeaderViewModel;
import com.bk.android.time.model.post.PostListModel;
import com.bk.android.time.model.post.RecommendHabitHeaderViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class DynamicHabitPostListActivity extends BaseAppActivity implements
		RecommendHabitHeaderViewModel.TagChangeListener {
	private HabitPostListViewModel postListModel;
	private BoardInfo boardInfo;
	private AbsHeaderViewModel headerModel;

	@Override
	public void onTagChanged(String tag) {
		// Each tag change builds a fresh list model from "0" and the tag and binds it with the
		// same board info. It then loads it; the earlier model is no longer used here.
		PostListModel normalPostList = new PostListModel("0", tag);
		postListModel.setDataModel(normalPostList, boardInfo);
		normalPostList.loadPage();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerModel = null;
		// boardInfo is assigned only here, so every new instance gets these default values.
		if(boardInfo == null){
			boardInfo = new BoardInfo();
			boardInfo.setListType("5");
			boardInfo.setInfoType("1");
			boardInfo.setPostType("5");
			boardInfo.setType("4");
			boardInfo.setId("1");
		}
		headerModel = new NoneHeaderViewModel(this,this,0);
		setTitle("习惯动态");
		postListModel = new DynamicHabitPostList(this,this,this,headerModel,false,false,true);
		// The first list uses the boolean constructor rather than a tag; a tag-based model appears
		// only after onTagChanged.
		PostListModel normalPostList = new PostListModel(true);
		postListModel.setDataModel(normalPostList, boardInfo);
		setContentView(bindView(R.layout.uniq_post_list_habit_lay,
				postListModel));
		postListModel.loadDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		postListModel.onDetailLoaded();
	}
	
}
