/*
 * Opens the screen for linking a post to other content while writing it. The screen's layout is
 * bound to a PostRelateViewModel, which starts loading as soon as the screen is built and is
 * called again through onDetailLoaded when the screen is destroyed.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.PostRelateViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 发帖时关联页面
 * @ClassName: PostRelateActivity
 * 
 */
public class PostRelateActivity extends BaseAppActivity{
	private PostRelateViewModel viewModel;
	
	/**
	 * Starts without FLAG_ACTIVITY_NEW_TASK, so the context passed in must be an Activity.
	 */
	public static void start(Context context){
		Intent intent=new Intent(context, PostRelateActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_post_relation);
		// The view model must exist before bindView, because the layout is bound to it.
		viewModel=new PostRelateViewModel(this, this);
		setContentView(bindView(R.layout.uniq_post_relate_lay, viewModel));
		viewModel.loadDetail();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
