/*
 * Displays one News item's page in a CommonWebFragment and offers a share dialog from the right
 * title button. The News object travels as a serializable extra, and without it or its URL the
 * activity finishes at once. onMenuClick reads the URL currently loaded in webFragment, so that
 * field must point at the fragment actually on screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.News;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.fragment.CommonWebFragment;

import java.util.ArrayList;

public class NewsActivity extends BaseAppActivity {
	private CommonWebFragment webFragment;
	public News news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webFragment = new CommonWebFragment();
		Bundle bundle = new Bundle();

		// Under this key the intent carries the whole News object, while the fragment's bundle
		// later uses the same key for the URL string alone.
		news = (News) getIntent().getSerializableExtra("extra_name_url");
		if (news != null && !TextUtils.isEmpty(news.getUrl())) {
			setTitle(news.getTitle());
			bundle.putString("extra_name_url", news.getUrl());

			webFragment.setArguments(bundle);
			// After recreation, the restored fragment in the root container replaces the
			// unattached new one. Otherwise, including a restore where that container holds
			// something else, the new fragment is added.
			if (savedInstanceState != null
					&& getSupportFragmentManager().findFragmentById(getRootId()) instanceof CommonWebFragment) {
				webFragment = (CommonWebFragment) getSupportFragmentManager().findFragmentById(getRootId());
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.add(getRootId(), webFragment)
						.commit();
			}
			
			setLeftButtonVisible(true);
			setTitleText(getString(R.string.btn_text_more), R.drawable.ic_more, 0);
			setTouchBack(false);
		} else {
			finish();
		}
	}

	public static void start(Context context, News news) {
		Intent intent = new Intent(context, NewsActivity.class);
		intent.putExtra("extra_name_url", news);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeftButton) {
		if (isLeftButton) {
			return super.onMenuClick(isLeftButton);
		} else if (news == null) {
			return true;
		}

		ShareEntity entity = new ShareEntity();
		entity.type = 1;
		entity.id = news.getId();
		entity.title = news.getTitle();
		entity.summary = news.getContent();

		// The share URL gets a share=1 query parameter. A loaded a/b?id=5 becomes
		// a/b?id=5&share=1, while a/b becomes a/b?share=1; an empty URL is passed on unchanged.
		String _shareUrl = webFragment.getUrl();
		if (!TextUtils.isEmpty(_shareUrl)) {
			int index = _shareUrl.indexOf("?");
			if (index > -1) {
				_shareUrl = _shareUrl + "&share=1";
			} else {
				_shareUrl = _shareUrl + "?share=1";
			}
		}
		entity.webUrl = _shareUrl;
		// The image list is created only when the news has an icon, so otherwise imgUrls stays as
		// ShareEntity leaves it.
		if (news.getIcon() != null) {
			entity.imgUrls = new ArrayList<String>();
			entity.imgUrls.add(news.getIcon());
		}
		ShareDialogViewModel shareDialogViewModel = new ShareDialogViewModel(this, entity);
		// The dialog is wired to the share view model and to a favorites model for this news item.
		// Cancel behaviour and showing are then driven through the view model.
		new WXShareDialog(this, shareDialogViewModel,
				new NewsFavoritesModel(this, this, this, news, shareDialogViewModel));
		shareDialogViewModel.setCancelable(true);
		shareDialogViewModel.setCanceledOnTouchOutside(true);
		shareDialogViewModel.show();
		return true;
	}
}
