package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.MyDraftViewModel;
import com.bk.android.time.ui.activiy.MyPostActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostAddActivity;
import com.bk.android.time.ui.activiy.PostDraftSubActivity;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.PostRelateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A post left in the composer is saved as a draft; the drafts entry of the user's community page
 * lists it, and it can be sent from there later or deleted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DraftTest {
	private PostListActivity board;
	private AdapterView<?> drafts;
	private MyPostActivity mine;
	private ActivityController<MyPostActivity> mineScreen;

	@Before
	public void saveDraft() throws Exception {
		signedIn("draft@example.com");
		Application app = RuntimeEnvironment.getApplication();
		BoardInfo boardInfo = new BoardInfo();
		boardInfo.setId("1");
		Navigator.openBoard(app, boardInfo);
		board = Robolectric.buildActivity(PostListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null
				&& board.findViewById(R.id.base_head_right_but_tv).isShown()));
		click(board, R.id.base_head_right_but_tv);
		final PostAddActivity add = next(board, PostAddActivity.class);
		type(add, R.id.title_tv, "还没写完的游记");
		type(add, R.id.html_tv, "上午去了海洋馆，下午");
		add.onBackPressed();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.save_draft_btn).performClick();
		assertTrue(waitUntil(() -> server("postdraftlist", "").contains("还没写完的游记")));

		Navigator.openPostRelate(board);
		PostRelateActivity relate = next(board, PostRelateActivity.class);
		click(relate, R.id.my_draft_tv);
		mineScreen = Robolectric.buildActivity(MyPostActivity.class, started(relate)).setup();
		mine = mineScreen.get();
		assertTrue(waitUntil(() -> mine.findViewById(R.id.my_post_lv) != null
				&& rows((AdapterView<?>) mine.findViewById(R.id.my_post_lv)).toString().contains("还没写完的游记")));
		drafts = (AdapterView<?>) mine.findViewById(R.id.my_post_lv);
	}

	@Test
	public void draftIsSentLater() throws Exception {
		tap(drafts, "还没写完的游记");
		PostAddActivity edit = next(mine, PostAddActivity.class);
		click(edit, R.id.base_head_right_but_tv);
		assertTrue(waitUntil(() -> server("postlist", "bid=1").contains("还没写完的游记")));
		assertTrue(waitUntil(() -> !server("postdraftlist", "").contains("还没写完的游记")));
		// back on the drafts page, the sent draft leaves the list
		mineScreen.pause().resume();
		assertTrue(waitUntil(() -> !rows(drafts).toString().contains("还没写完的游记")));
		assertTrue(shown(mine.getWindow().getDecorView(), "还没有草稿").isShown());
	}

	@Test
	public void draftIsDeleted() throws Exception {
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 0, 0);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		assertTrue(waitUntil(() -> !server("postdraftlist", "").contains("还没写完的游记")));
		assertTrue(waitUntil(() -> !rows(drafts).toString().contains("还没写完的游记")));
	}

	@Test
	public void refusedContributionLeavesNoWaitingDialog() throws Exception {
		// a draft never posted has no post id, so the server refuses to take it as a contribution
		Intent intent = new Intent(mine, PostDraftSubActivity.class)
				.putExtra("draft", ((MyDraftViewModel.ItemViewModel) drafts.getItemAtPosition(0)).mDataSource);
		PostDraftSubActivity sub = Robolectric.buildActivity(PostDraftSubActivity.class, intent).setup().get();
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(sub, R.id.sub_draft_btn);
		assertTrue(waitUntil(() -> String.valueOf(lastToast()).contains("pid")));
		idle();
		// the waiting dialog came up for the request and went with its end
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertTrue(shown.size() > dialogs);
		for (Dialog dialog : shown.subList(dialogs, shown.size())) {
			assertFalse(dialog.isShowing());
		}
	}
}
