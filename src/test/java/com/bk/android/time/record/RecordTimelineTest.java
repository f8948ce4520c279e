package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.record.RecordTestSupport.form;
import static com.bk.android.time.record.RecordTestSupport.signUpWithBaby;
import static com.bk.android.time.record.RecordTestSupport.tap;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordDetailsActivity;
import com.bk.android.time.ui.activiy.RecordMilestoneListActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The records in the timeline (the main screen's 我的 tab), a record's details, its comments and praises. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordTimelineTest {

	@Before
	public void signedIn() throws Exception {
		useStubServer();
		signUpWithBaby("timeline" + System.nanoTime() + "@example.com");
	}

	@After
	public void closeScreens() {
		TestScreens.closeScreens();
	}

	@Test
	public void timelineShowsNewestFirstAndDetailsTakeCommentAndPraise() throws Exception {
		String bid = UserData.getBabyInfoList();
		long day = 86400000L;
		long now = System.currentTimeMillis();
		server("addbbrecord", "bid=" + bid + "&brtime=" + (now - 3 * day) + "&mix="
				+ form("<p class='content'>第一次去公园</p>"));
		server("addbbrecord", "bid=" + bid + "&brtime=" + (now - day) + "&mix="
				+ form("<p class='content'>第一次吃米糊</p>"));
		Intent intent = Navigator.buildMainIntent(RuntimeEnvironment.getApplication());
		intent.putExtra(MainActivity.EXTRA_CURRENT_ID, 1);
		MainActivity main = open(MainActivity.class, intent);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.record_lv);
		assertTrue(waitUntil(() -> rows(list).toString().contains("第一次去公园")
				&& rows(list).toString().contains("第一次吃米糊")));
		String shown = rows(list).toString();
		assertTrue(shown, shown.indexOf("第一次吃米糊") < shown.indexOf("第一次去公园"));

		tap(list, "第一次吃米糊");
		final RecordDetailsActivity details = openNext(main, RecordDetailsActivity.class);
		assertTrue(waitUntil(() -> TestScreens.texts(details.getWindow().getDecorView()).contains("第一次吃米糊")));
		click(details, R.id.praise_tv);
		click(details, R.id.comment_tv);
		type(details, R.id.html_tv, "宝宝真棒");
		click(details, R.id.send_btn);
		final AdapterView<?> comments = (AdapterView<?>) details.findViewById(R.id.comment_lv);
		final String praise = details.getString(R.string.record_praise_size, "小米", 1);
		assertTrue(waitUntil(() -> rows(comments).toString().contains("宝宝真棒")
				&& rows(comments).toString().contains(praise)));
		assertTrue("both reach the server", waitUntil(() -> {
			String onServer = server("bbrecord", "bid=" + bid);
			return onServer.contains("\"rc_content\":\"宝宝真棒\"") && onServer.contains("\"rp_id\"");
		}));
	}

	/** A record only on the server, opened as a message about it opens it (net id and baby id), is fetched without a "not found". */
	@Test
	public void recordOpenedFromAMessageIsFetched() throws Exception {
		String bid = UserData.getBabyInfoList();
		String brid = JsonParser.parseString(server("addbbrecord", "bid=" + bid + "&mix=" + form("<p class='content'>第一次翻身</p>")))
				.getAsJsonObject().getAsJsonObject("data").get("br_id").getAsString();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		RecordInfo record = new RecordInfo();
		record.setNetId(brid);
		record.setBabyId(bid);
		Navigator.openRecordDetailsBasic(home, record, true);
		final RecordDetailsActivity details = openNext(home, RecordDetailsActivity.class);
		assertTrue(waitUntil(() -> TestScreens.texts(details.getWindow().getDecorView()).contains("第一次翻身")));
		TestScreens.idle();
		assertNotEquals("记录不存在", TestScreens.lastToast());
	}

	@Test
	public void recordWithPhotosShowsInTheTimeline() throws Exception {
		String bid = UserData.getBabyInfoList();
		server("addbbrecord", "bid=" + bid + "&mix=" + form(MixDataInfo.contentHtml("两张照片")
				+ MixDataInfo.imageHtml("http://127.0.0.1:9/a.jpg", 100, 100)
				+ MixDataInfo.imageHtml("http://127.0.0.1:9/b.jpg", 100, 100)));
		Intent intent = Navigator.buildMainIntent(RuntimeEnvironment.getApplication());
		intent.putExtra(MainActivity.EXTRA_CURRENT_ID, 1);
		MainActivity main = open(MainActivity.class, intent);
		final AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.record_lv);
		assertTrue(waitUntil(() -> rows(list).toString().contains("两张照片")));
		// each row, photo grid included, lays out
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		}
	}

	@Test
	public void milestoneListShowsTheMilestoneRecords() throws Exception {
		String bid = UserData.getBabyInfoList();
		server("addbbrecord", "bid=" + bid + "&thid=2&thname=" + form("叫妈妈") + "&first=1&mix="
				+ form("<p class='content'>清清楚楚地叫了妈妈</p>"));
		MainActivity main = open(MainActivity.class, null);
		Navigator.openRecordMilestoneList(main);
		RecordMilestoneListActivity milestones = openNext(main, RecordMilestoneListActivity.class);
		final AdapterView<?> list = (AdapterView<?>) milestones.findViewById(R.id.milestone_lv);
		// the milestone reached, with its record's day, comes first; the others are suggestions
		assertTrue(waitUntil(() -> !rows(list).isEmpty() && rows(list).get(0).contains("第一次叫妈妈\n20")));
	}
}
