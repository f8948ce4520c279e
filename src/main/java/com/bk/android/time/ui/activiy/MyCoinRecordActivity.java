package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CommonWebFragment;

/**
 * 金币记录: the user's coin list page, shown in the common web fragment.
 */
public class MyCoinRecordActivity extends BaseAppActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, MyCoinRecordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_my_coin_record);
		CommonWebFragment webFragment = new CommonWebFragment();
		Bundle args = new Bundle();
		args.putString("extra_name_url", UrlProvider.getInstance().getCoinListUrl());
		webFragment.setArguments(args);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(getRootId(), webFragment).commit();
	}
}
