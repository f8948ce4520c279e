package com.bk.android.time.task;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.serverAs;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.useStubServer;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.community.CommunityTestSupport;
import com.bk.android.time.ui.activiy.CategoryActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MyFavoriteActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.TaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A category's tasks from the server; a task opened from the list and marked favourite is listed
 * in the user's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskFavoriteTest {

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (id == 0 ? ((ViewGroup) row).getChildAt(0) : row.findViewById(id))).getText().toString();
	}

	@Test
	public void favouriteTaskIsListedInFavourites() throws Exception {
		useStubServer();
		StubServer.reset();
		LoginActivity login = signUp("tasks@example.com", "secret1");

		Navigator.openCategory(login, "1", "亲子游戏");
		final CategoryActivity category = next(login, CategoryActivity.class);
		assertTrue(waitUntil(() -> {
			ListView l = find(category.getWindow().getDecorView(), ListView.class);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
		}));
		ListView tasks = find(category.getWindow().getDecorView(), ListView.class);
		tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
		idle();

		final TaskInfoActivity info = next(login, TaskInfoActivity.class);
		assertTrue(waitUntil(() -> "积木搭高塔".equals(
				((TextView) info.findViewById(R.id.task_name_tv)).getText().toString())));
		info.findViewById(R.id.task_favorites_cb).performClick();
		final CompoundButton favorite = (CompoundButton) info.findViewById(R.id.task_favorites_cb);
		assertTrue(waitUntil(() -> favorite.isChecked() && "1".equals(favorite.getText().toString())));

		Navigator.openMyFavorite(login);
		final MyFavoriteActivity favourites = next(login, MyFavoriteActivity.class);
		final ListView listed = (ListView) favourites.findViewById(R.id.favorite_lv);
		assertTrue(waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1));
		assertEquals("积木搭高塔", rowText(listed, 0, R.id.favorite_item_title_tv));
	}

	/**
	 * Another user's habit post, already in the user's favourites on the server (as after a new start of
	 * the app), is taken out of them from its share panel.
	 */
	@Test
	public void favouritePostIsTakenOutFromItsSharePanel() throws Exception {
		CommunityTestSupport.signedIn("sharer@example.com");
		String author = JsonParser.parseString(serverAs(null, "register", "email=author@example.com&password=secret1"))
				.getAsJsonObject().getAsJsonObject("data").get("uid").getAsString();
		String post = JsonParser.parseString(serverAs(author, "addpost", "bid=3&title=early"))
				.getAsJsonObject().get("data").getAsString();
		server("favorite", "id=" + post + "&cancel=0");
		final PostListActivity board = CommunityTestSupport.openBoard("3");
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null && TestScreens.rows(
				(AdapterView<?>) board.findViewById(R.id.post_list_lv)).toString().contains("early")));
		CommunityTestSupport.tap((AdapterView<?>) board.findViewById(R.id.post_list_lv), board.getString(R.string.btn_text_share));
		CompoundButton favorite = (CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.share_favorite_tv);
		assertTrue(favorite.isChecked());
		favorite.performClick();
		assertTrue(waitUntil(() -> !server("favoritelist", "offset=0").contains("early")));
	}
}
