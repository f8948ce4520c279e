package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.bk.android.data.DBCacheProvider;
import com.bk.android.time.TestScreens;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.post.PostSendManager;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import stubserver.StubServer;

/**
 * What the community screens' tests share besides TestScreens: a new start of the app with a new
 * user signed in, another client's post, and taps on a list's rows.
 */
public final class CommunityTestSupport {
	private CommunityTestSupport() {
	}

	/** The stand-in server as the app's host, and a new user signed in from the sign-in screen. */
	public static void signedIn(String email) throws Exception {
		// A new start of the app: the process-wide singletons of an earlier test (its post interval,
		// its data cache store, its data service's receiver registry, the post sender bound to that
		// registry) are dropped, as a new process has none; otherwise results of this start's requests
		// can go to an earlier test's application.
		java.lang.reflect.Field lastSend = PostSendManager.class.getDeclaredField("lastSendTime");
		lastSend.setAccessible(true);
		lastSend.setLong(null, 0L);
		java.lang.reflect.Field cache = DBCacheProvider.class.getDeclaredField("dbCache");
		cache.setAccessible(true);
		cache.set(null, null);
		for (String singleton : new String[] { "com.bk.android.data.ReceiverContext", PostSendManager.class.getName() }) {
			java.lang.reflect.Field instance = Class.forName(singleton).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		TestScreens.useStubServer();
		StubServer.reset();
		TestScreens.signUp(email, "secret1");
	}

	/** Another client's post in a board, sent to the stand-in server as the signed-in user; its id. */
	public static String postOnServer(String boardId, String title, String content) throws Exception {
		String answer = server("addpost", "bid=" + boardId + "&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&content=" + URLEncoder.encode(content, "UTF-8"));
		if (!answer.contains("\"code\":\"200\"")) {
			throw new AssertionError(answer);
		}
		return answer.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1");
	}

	/** A board's post list, opened from the application as a link to the board does. */
	public static PostListActivity openBoard(String id) {
		Application app = RuntimeEnvironment.getApplication();
		BoardInfo boardInfo = new BoardInfo();
		boardInfo.setId(id);
		Navigator.openBoard(app, boardInfo);
		return Robolectric.buildActivity(PostListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/**
	 * Taps the row of a list that shows the text: the text or the nearest view around it in the row
	 * that takes clicks (a header's button, a row bound to a click command), else the row, as the list
	 * reports a tap on it.
	 */
	public static void tap(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			View view = shown(row, text);
			while (view != null && view != row && !view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			if (view != null) {
				if (view.hasOnClickListeners()) {
					view.performClick();
				} else {
					list.performItemClick(row, i, adapter.getItemId(i));
				}
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
