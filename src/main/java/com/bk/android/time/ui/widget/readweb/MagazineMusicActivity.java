/*
 * Opens a music-picking web page inside a ReadWebFragment and is started for a result with the
 * currently chosen music URL. onCreate builds the page address from the select-music base with
 * from_app=1 and is_local_music=0, plus music_url when an old URL exists. Example:
 * base?from_app=1&is_local_music=0&music_url=http%3A%2F%2Fx%2Fa.mp3. The title bar gets a confirm
 * button and the select-music title.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.ui.BaseAppActivity;

import java.net.URLEncoder;

public class MagazineMusicActivity extends BaseAppActivity {
	private ReadWebFragment musicFragment;

	public static void launch(Activity activity, int requestCode,
			String oldUrl) {
		Intent i = new Intent(activity, MagazineMusicActivity.class);
		i.putExtra("extra_name_music_url", oldUrl);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		musicFragment = new ReadWebFragment();
		String oldUrl = getIntent().getStringExtra(
				"extra_name_music_url");
		Bundle bundle = new Bundle();
		StringBuilder sb = new StringBuilder();
		sb.append(UrlProvider.getInstance().getSelectMusicUrl());
		sb.append("?from_app=").append(1);
		sb.append("&is_local_music=").append(0);
		if (!TextUtils.isEmpty(oldUrl)) {
			sb.append("&music_url=");
			// The old URL is encoded so that its own ? and & cannot split the outer query string.
			sb.append(URLEncoder.encode(oldUrl));
		}

		bundle.putString("extra_name_url", sb.toString());
		musicFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(getRootId(), musicFragment).commit();
		setTitleText(getString(R.string.btn_text_confirm), 0, 0);
		setLeftButtonVisible(true);
		setTitle(R.string.tag_select_music);
	}
}
