package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 粉丝与关注：标题栏两个标签，各显示一个用户列表
 */
public class FollowerActivity extends BaseAppActivity {
	Fragment currentFragment;

	public static void start(Context context) {
		context.startActivity(new Intent(context, FollowerActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View tabView = getLayoutInflater().inflate(R.layout.uniq_follower_title_lay, null);
		setTitleView(tabView);
		FollowerTabClickListener listener = new FollowerTabClickListener(this);
		View followerButton = tabView.findViewById(R.id.follower_rb);
		followerButton.setOnClickListener(listener);
		tabView.findViewById(R.id.follow_rb).setOnClickListener(listener);
		followerButton.performClick();
	}
}
