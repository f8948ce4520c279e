package com.bk.android.time.discover;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.discover.DiscoverTest.mainOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.ui.activiy.CommonWebActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.WorkInfoActivity;
import com.bk.android.time.ui.fragment.CommonWebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * An in-app web page opened from the discover tab: its page bridge ("client"), called as the page's
 * script would, and the app links it follows open the app screens they name (a board; a work, which
 * shows the stand-in's work page).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class WebBridgeTest {
	private CommonWebActivity web;
	private WebView webView;

	private String started() {
		idle();
		Intent next = shadowOf(web).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Before
	public void openPage() throws Exception {
		signedIn("web@example.com");
		MainActivity main = mainOnTab(3);
		Intent page = DiscoverTest.clicked(main, main.findViewById(R.id.discover_subject_gl).getRootView(), "照片冲印");
		web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
		assertTrue(waitUntil(() -> find(web.getWindow().getDecorView(), WebView.class) != null));
		webView = find(web.getWindow().getDecorView(), WebView.class);
	}

	@Test
	public void bridgeCallsOpenTheScreensTheyName() throws Exception {
		CommonWebFragment.JSObject client = (CommonWebFragment.JSObject) shadowOf(webView).getJavascriptInterface("client");
		client.editAddress();
		assertEquals("AddressManageActivity", started());
		client.photoAlbumPrint("{\"gid\":\"1\"}");
		assertEquals("PrintSelectActivity", started());
		client.showToast("已复制");
		idle();
		assertEquals("已复制", lastToast());
	}

	@Test
	public void appLinksOpenTheirScreensAndAMalformedCallOpensNothing() throws Exception {
		CommonWebFragment.JSObject client = (CommonWebFragment.JSObject) shadowOf(webView).getJavascriptInterface("client");
		client.photoAlbumPrint("gid=1");
		assertNull(started());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "baby://postslist?boardId=1"));
		assertEquals("PostListActivity", started());

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "baby://openwork?wid=201");
		final WorkInfoActivity work = Robolectric.buildActivity(WorkInfoActivity.class,
				shadowOf(web).getNextStartedActivity()).setup().get();
		assertTrue(waitUntil(() -> {
			String url = shadowOf(find(work.findViewById(R.id.webView), WebView.class)).getLastLoadedUrl();
			return url != null && url.endsWith("view/work/201");
		}));
	}
}
