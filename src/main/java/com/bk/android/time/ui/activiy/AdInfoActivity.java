/*
 * Shows a splash ad's page in a WebView and offers to share it. onCreate requires a SplashADInfo
 * extra and finishes at once without one. The page URL is built from the ad id, both for loading
 * and for the share link. The share button is handled in onMenuClick, which fetches the ad again
 * from ADInfoManager by id and fills a ShareEntity for the share dialog. showShareBtn and
 * hideShareBtn toggle the same left button that onCreate shows.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.webkit.WebView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.lightweight.ADInfoManager;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.WorkInfoViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.WXShareDialog;

import java.util.ArrayList;

public class AdInfoActivity extends BaseAppActivity implements WorkInfoViewModel.ShareBtn {
	private WebView webView;
	private SplashADInfo splashADInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashADInfo = (SplashADInfo) getIntent().getSerializableExtra("splashADInfo");
		// Finishing here leaves webView null, which the finish override accounts for.
		if (splashADInfo == null) {
			finish();
			return;
		}
		setTitle(R.string.tip_ad_info);
		setContentView(R.layout.uniq_common_web_lay);
		webView = (WebView) findViewById(R.id.common_web_wv);
		webView.loadUrl(ShareEntity.buildActivityAdUrl(splashADInfo.getAdId()));
		setLeftButtonVisible(true);
		// Gives the title bar a share label and icon; a click on it arrives in onMenuClick with
		// isText false.
		setTitleText(getString(R.string.btn_text_share), 
				R.drawable.ic_share_btn_b,0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public boolean onMenuClick(boolean isText) {
		if (!isText) {
			// Reads the ad from ADInfoManager by id rather than reusing the intent's copy, so the
			// share uses that manager's data.
			SplashADInfo ad = ADInfoManager.getInstance().getSplashAdById(splashADInfo.getAdId());
			ShareEntity entity = new ShareEntity();
			entity.type = 21;
			entity.id = ad.getAdId();
			entity.title = ad.getAdTitle();
			entity.summary = ad.getAdDesc();
			
			// The image list stays unset when the ad has no image.
			if (ad.getAdImage() != null) {
				entity.imgUrls = new ArrayList<String>();
				entity.imgUrls.add(ad.getAdImage());
			}
			entity.webUrl = ShareEntity.buildActivityAdUrl(ad.getAdId());
			ShareDialogViewModel dlg = new ShareDialogViewModel(this, entity);
			// The dialog is only constructed here; displaying it goes through the view model's
			// show().
			new WXShareDialog(this, dlg);
			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
			return true;
		} else {
			return super.onMenuClick(isText);
		}
	}

	@Override
	public void finish() {
		// finish() may run from onCreate before the web view exists
		if (webView != null) {
			// Destroys the WebView before the base finish runs.
			webView.destroy();
		}
		super.finish();
	}

	@Override
	public void showShareBtn() {
		setLeftButtonVisible(true);
	}

	@Override
	public void hideShareBtn() {
		setLeftButtonVisible(false);
	}
}
