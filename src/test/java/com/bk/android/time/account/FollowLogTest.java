package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.server;
import static com.bk.android.time.account.AccountTestSupport.signIn;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.UserFocusLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The follow log: a user who followed me is listed with the server's note.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowLogTest {

	@Test
	public void whoFollowedMeIsListed() throws Exception {
		useStubServer();
		signUp("followed@example.com", "secret1");
		String me = UserData.getUserId();
		new UserInfoModel().logout();
		signUp("fan@example.com", "secret1");
		server("addfocus", "fuid=" + me);
		new UserInfoModel().logout();
		signIn("followed@example.com", "secret1");

		UserFocusLogActivity log = Robolectric.buildActivity(UserFocusLogActivity.class).setup().get();
		final ListView list = (ListView) log.findViewById(R.id.focus_log_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("fan@example.com", ((TextView) row.findViewById(R.id.focus_log_name_tv)).getText().toString());
		assertEquals("关注了你", ((TextView) row.findViewById(R.id.focus_log_content_tv)).getText().toString());
	}
}
