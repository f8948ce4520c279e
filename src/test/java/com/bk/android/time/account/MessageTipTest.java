package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.server;
import static com.bk.android.time.account.AccountTestSupport.signIn;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.MyMessageActivity;
import com.bk.android.time.ui.activiy.SysMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Messages on the main screen: a comment the server holds for the user's post shows as the tip on
 * the messages button (the model's polling) and as the count in the messages screen; reading the
 * comments clears both; 我的 → 我的消息 lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MessageTipTest {

	/** Each test is a new start of the app: the polling model is made afresh, as in a new process. */
	@Before
	public void newProcess() throws Exception {
		Field instance = NewServerMsgModel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aCommentShowsOnTheMainScreenUntilRead() throws Exception {
		useStubServer();
		signUp("tipauthor@example.com", "secret1");
		String postId = server("addpost", "bid=1&title=first&content=steps");
		new UserInfoModel().logout();
		signUp("tipreader@example.com", "secret1");
		server("addpostcomment", "pid=" + postId + "&content=lovely");
		new UserInfoModel().logout();
		signIn("tipauthor@example.com", "secret1");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View tip = main.findViewById(R.id.main_msg_tip_iv);
		assertEquals(View.GONE, tip.getVisibility());
		// the model polls the server on its own timer (at most a few minutes apart)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertTrue(waitUntil(() -> tip.getVisibility() == View.VISIBLE));

		click(main, R.id.main_msg_btn);
		SysMsgActivity messages = next(main, SysMsgActivity.class);
		final TextView count = (TextView) messages.findViewById(R.id.sys_msg_comment_me_size_tv);
		assertTrue(waitUntil(() -> count.isShown() && "1".equals(count.getText().toString())));

		click(messages, R.id.sys_msg_comment_me_tv);
		final MyMessageActivity comments = next(messages, MyMessageActivity.class);
		assertTrue(waitUntil(() -> {
			ListView list = (ListView) comments.findViewById(R.id.post_msg_lv);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		}));
		assertTrue(waitUntil(() -> tip.getVisibility() == View.GONE));

		// 我的 → 我的消息: its comment tab lists it when shown
		click(((TabHost) main.findViewById(R.id.main_tab_host)).getTabWidget().getChildTabViewAt(4));
		click(shown(main.getWindow().getDecorView(), main.getString(R.string.tag_my_message)));
		final MyMessageActivity tabs = next(main, MyMessageActivity.class);
		assertTrue(waitUntil(() -> {
			ListView list = (ListView) tabs.findViewById(R.id.post_msg_lv);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		}));
	}
}
