package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.FeedbackActivity;
import com.bk.android.time.ui.activiy.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Feedback, opened from settings: a sent message is listed, also after the screen is opened again;
 * the send button stays disabled while the message is empty.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackTest {
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		useStubServer();
		signUp("feedback@example.com", "secret1");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private FeedbackActivity openFeedback() throws Exception {
		click(settings, R.id.setting_feedback_tv);
		final FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		assertTrue(waitUntil(() -> feedback.findViewById(R.id.feedback_lv) != null));
		return feedback;
	}

	private static String firstRow(FeedbackActivity feedback) {
		ListView list = (ListView) feedback.findViewById(R.id.feedback_lv);
		TextView content = (TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.feedback_item_content_tv);
		return content.getText().toString();
	}

	@Test
	public void sentFeedbackIsListed() throws Exception {
		final FeedbackActivity feedback = openFeedback();
		assertTrue(waitUntil(() -> feedback.findViewById(R.id.feedback_add_lay).isShown()));
		type(feedback, R.id.feedback_content_et, "希望能导出相册");
		idle();
		click(feedback, R.id.feedback_submit_btn);
		final ListView list = (ListView) feedback.findViewById(R.id.feedback_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("希望能导出相册", firstRow(feedback));

		final FeedbackActivity again = openFeedback();
		final ListView listed = (ListView) again.findViewById(R.id.feedback_lv);
		assertTrue(waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1));
		assertEquals("希望能导出相册", firstRow(again));
		// sent today, not in the year 58923
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(texts(listed.getAdapter().getView(0, null, listed)).contains(today));
	}

	@Test
	public void emptyFeedbackCannotBeSent() throws Exception {
		final FeedbackActivity feedback = openFeedback();
		assertTrue(waitUntil(() -> feedback.findViewById(R.id.feedback_add_lay).isShown()));
		type(feedback, R.id.feedback_content_et, "a");
		type(feedback, R.id.feedback_content_et, "");
		idle();
		assertFalse(feedback.findViewById(R.id.feedback_submit_btn).isEnabled());
	}
}
