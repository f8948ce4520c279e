/*
 * Hosts a CommonWebFragment for a URL from the intent and shapes the title bar by what the URL
 * contains. onCreate stores the optional content id and turns on shareEnabled for ad-activity
 * URLs. onMenuClick reads both, so a right-button tap either opens a share dialog for that ad or
 * runs a refresh task. An empty or missing URL closes the screen without adding the fragment.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.ADInfoManager;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.fragment.CommonWebFragment;
import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;

import java.util.ArrayList;

/**
 * 通用的Web 页面
 * <p/>
 * 
 */
public class CommonWebActivity extends BaseAppActivity {

	/**
	 * Set only in onCreate from the URL; it decides what the right menu button does.
	 */
	private boolean shareEnabled = false;
	/**
	 * Optional id from the intent, used as the key when looking up ad info for sharing.
	 */
	private String contentId;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("extra_name_url", url);
		// FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void start(Context context, String url, String id) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("extra_name_url", url);
		intent.putExtra("extra_name_id", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		boolean result = true;
		if (isLeft) {
			result = super.onMenuClick(isLeft);
		} else {
			// In share mode the ad's id, title, description and image are copied from the stored
			// ad info into a share entity. Its web link is then built from the ad id.
			if (shareEnabled) {
				SplashADInfo adInfo = ADInfoManager.getInstance().getAdInfo(contentId);
				ShareEntity shareEntity = new ShareEntity();
				shareEntity.type = 21;
				shareEntity.id = adInfo.getAdId();
				shareEntity.title = adInfo.getAdTitle();
				shareEntity.summary = adInfo.getAdDesc();
				// imgUrls stays unset when the ad has no image.
				if (adInfo.getAdImage() != null) {
					shareEntity.imgUrls = new ArrayList<String>();
					shareEntity.imgUrls.add(adInfo.getAdImage());
				}
				shareEntity.webUrl = ShareEntity.buildActivityAdUrl(adInfo
						.getAdId());
				ShareDialogViewModel shareModel = new ShareDialogViewModel(this,
						shareEntity);
				// The dialog is built around the model, and the model is then configured and
				// shown.
				new WXShareDialog(this, shareModel);
				shareModel.setCancelable(true);
				shareModel.setCanceledOnTouchOutside(true);
				shareModel.show();
			} else {
				Runnable refreshR = new CommonWebRefreshRunnable(this);
				// With no user logged in the task goes through runInActivity; otherwise it runs at
				// once. Either way the base class still handles the tap afterwards.
				if (!UserData.isLoggedIn()) {
					runInActivity(refreshR);
				} else {
					refreshR.run();
				}
				result = super.onMenuClick(isLeft);
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonWebFragment commonWebFrag = new CommonWebFragment();
		Bundle args = new Bundle();
		String url = getIntent().getStringExtra("extra_name_url");
		contentId = getIntent().getStringExtra("extra_name_id");
		args.putString("extra_name_url", url);
		commonWebFrag.setArguments(args);
		commonWebFrag.setReloadOnShow(true);
		if (!TextUtils.isEmpty(url)) {
			// The URL checks are independent: an ad URL gets share mode and can still match the
			// goods or bkviewtype cases below.
			if (url.indexOf("activityad?adid") != -1) {
				shareEnabled = true;
				setLeftButtonVisible(true);
				setTitleText(getString(R.string.btn_text_share),
						R.drawable.ic_share_btn_b, 0);
			}
			// The fragment container defaults to the base root and changes only in the
			// bkviewtype=1 case.
			int root = getRootId();
			final String goodsUrl = UrlProvider.getInstance().getGoodsListUrl(
					null);
			// The goods list URL built with a null argument is matched as a substring of the
			// loaded URL.
			if (url.indexOf(goodsUrl) != -1) {
				setTitleText(getString(R.string.setting_app_download),
						R.drawable.ic_beibi_task, 0);
				setLeftButtonVisible(true);
			} else if (url.indexOf("bkviewtype=1") != -1) {
				setRightButtonVisible(false);
				setContentView(R.layout.com_web_activity_lay);
				root = R.id.web_content_lay;
				View backBut = findViewById(R.id.web_content_left_but_iv);
				backBut.setOnClickListener(new CommonWebBackListener(this));
			}
			getSupportFragmentManager().beginTransaction()
					.add(root, commonWebFrag).commit();
			setTouchBack(false);
			MagazineAutoSaveModel.getInstance().scheduleRestore();
		} else {
			// With no URL there is nothing to load, so the screen closes.
			finish();
		}
	}
}
