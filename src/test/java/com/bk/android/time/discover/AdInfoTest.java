package com.bk.android.time.discover;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.closeScreens;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.lightweight.ADInfoManager;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.activiy.AdInfoActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A splash ad's page: the ad tapped on the splash opens its web page, and the share button offers
 * the ad to share.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdInfoTest {
	@After
	public void close() {
		closeScreens();
	}

	@Test
	public void theAdsPageOpensAndOffersItToShare() throws Exception {
		useStubServer();
		signUp("ad@example.com", "secret1");
		SplashADInfo ad = new Gson().fromJson("{\"ad_id\":\"7\",\"ad_title\":\"夏日亲子营\",\"ad_desc\":\"报名开始\"}",
				SplashADInfo.class);
		// the splash keeps the ad the user tapped
		ADInfoManager.getInstance().saveAdInfo(ad);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdInfoActivity.class);
		intent.putExtra("splashADInfo", ad);
		AdInfoActivity screen = open(AdInfoActivity.class, intent);

		assertTrue(texts(screen.getWindow().getDecorView()).contains("活动详情"));
		WebView web = (WebView) screen.findViewById(R.id.common_web_wv);
		assertEquals(ShareEntity.buildActivityAdUrl("7"), shadowOf(web).getLastLoadedUrl());
		click(screen, R.id.base_head_right_but_tv);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
