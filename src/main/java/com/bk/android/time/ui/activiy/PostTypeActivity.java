/*
 * Lets the user pick a category for a new post. A TopicListViewModel built with fixed arguments is
 * bound to the layout and loads as soon as the screen is built, and it is signalled through
 * onDetailLoaded on destroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.TopicListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 发帖类别选择页面
 * @ClassName: PostTypeActivity
 * 
 */
public class  PostTypeActivity extends BaseAppActivity {
	private TopicListViewModel viewModel;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
	 */
	public static void start(Context context){
		Intent intent=new Intent(context, PostTypeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_post_type);
		viewModel=new TopicListViewModel(this, "3", this, false,true);
		setContentView(bindView(R.layout.uniq_post_type_lay, viewModel));
		viewModel.loadDetail();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}

}
