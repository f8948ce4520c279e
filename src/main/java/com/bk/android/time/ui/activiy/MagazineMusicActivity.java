/*
 * Opens a MagazineMusicFragment for a result, pointed at the provider's music-selection URL with
 * fixed from_app and is_local_music query flags. When a recommended music URL is supplied, it is
 * appended as the music_url parameter.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.R;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.MagazineMusicFragment;

import java.net.URLEncoder;

public class MagazineMusicActivity extends BaseAppActivity {
	private MagazineMusicFragment fragment;
	/**
	 * Requires an Activity because the screen is started for a result.
	 */
	public static void launchMusic(Activity context, int requestCode, String recommendMusic) {
		Intent intent = new Intent(context, MagazineMusicActivity.class);
		intent.putExtra("extra_name_music_url", recommendMusic);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MagazineMusicFragment();
		String recommendMusicUrl = getIntent().getStringExtra("extra_name_music_url");
		Bundle args = new Bundle();
		StringBuilder selectUrl = new StringBuilder();
		selectUrl.append(UrlProvider.getInstance().getSelectMusicUrl()).append("?from_app=1&is_local_music=0");
		// A null or empty recommendation omits music_url. Otherwise the URL is form-encoded so its
		// own reserved characters stay inside the parameter; for example "a b&c" becomes
		// "a+b%26c".
		if (!TextUtils.isEmpty(recommendMusicUrl)) {
			selectUrl.append("&music_url=");
			selectUrl.append(URLEncoder.encode(recommendMusicUrl));
		}
		args.putString("extra_name_url", selectUrl.toString());
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(getFragmentContainerId(), fragment).commit();
		setRightButton(getString(2131492944), 0, 0);
		setRightButtonVisible(true);
		setTitle(R.string.magazine_music_selected);
	}
}
