package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.FavoritesTaskFragment;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseAppActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyFavoriteActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_my_favorite);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(getRootId(), new FavoritesTaskFragment()).commit();
	}
}
