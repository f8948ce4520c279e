package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.openBoard;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.MyContributePostActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PersonInfoActivity;
import com.bk.android.time.ui.activiy.PostContentActivity;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.RewardListActivity;
import com.bk.android.time.ui.activiy.UserHomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServerEvents;

/**
 * A post's comments from the comment tools: a reply goes to the server under the comment it
 * answers, shown as formatted text and without a floor; the user's own comment can be deleted. A
 * gift chosen in the reward panel rewards the post and the reward list shows who gave it. A praise
 * shows in the post's count and state. The author contributes the post from the page's menu. The
 * author's name opens the author's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostDetailTest {
	private String postId;
	private PostContentActivity post;
	private AdapterView<?> comments;
	private PostListActivity board;

	@Before
	public void openPost() throws Exception {
		signedIn("detail@example.com");
		postId = postOnServer("1", "宝宝第一次走路", "<p>今天迈出了三步</p>");
		server("addpostcomment", "pid=" + postId + "&content=" + java.net.URLEncoder.encode("走得真稳", "UTF-8"));
		board = openBoard("1");
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null && rows(
				(AdapterView<?>) board.findViewById(R.id.post_list_lv)).toString().contains("宝宝第一次走路")));
		tap((AdapterView<?>) board.findViewById(R.id.post_list_lv), "宝宝第一次走路");
		post = next(board, PostContentActivity.class);
		assertTrue(waitUntil(() -> post.findViewById(R.id.post_content_lv) != null
				&& rows((AdapterView<?>) post.findViewById(R.id.post_content_lv)).toString().contains("走得真稳")));
		comments = (AdapterView<?>) post.findViewById(R.id.post_content_lv);
		// the post's markup shows as formatted text
		assertEquals("今天迈出了三步", ((TextView) post.findViewById(R.id.post_content_tv)).getText().toString().trim());
	}

	@Test
	public void replyToACommentReachesTheServerUnderIt() throws Exception {
		tap(comments, "走得真稳");
		ShadowDialog.getLatestDialog().findViewById(R.id.reply_btn).performClick();
		((TextView) post.findViewById(R.id.html_tv)).append("谢谢夸奖，会继续加油");
		click(post, R.id.send_btn);
		assertTrue(waitUntil(() -> rows(comments).toString().contains("谢谢夸奖，会继续加油")));
		int at = 0;
		while (!rows(comments).get(at).contains("谢谢夸奖")) {
			at++;
		}
		assertTrue("one comment per row", !rows(comments).get(at).contains("走得真稳"));
		View reply = comments.getAdapter().getView(at, null, comments);
		assertTrue("the reply's text, as formatted", shown(reply, "谢谢夸奖，会继续加油") != null);
		assertTrue("a reply has no floor", shown(reply, "0F") == null || shown(reply, "0F").getVisibility() != View.VISIBLE);
		String detail = server("postdetail", "pid=" + postId);
		assertTrue(detail, detail.matches(".*谢谢夸奖，会继续加油.*\"reply\":\\{[^}]*走得真稳.*"));
	}

	@Test
	public void authorsNameOpensTheirPage() throws Exception {
		// in the post's header, in a comment's row and in the board's list
		tap(comments, "detail@example.com");
		assertEquals(UserHomePageActivity.class.getName(), started(post).getComponent().getClassName());
		int at = 0;
		while (!rows(comments).get(at).contains("走得真稳")) {
			at++;
		}
		shown(comments.getAdapter().getView(at, null, comments), "detail@example.com").performClick();
		assertEquals(UserHomePageActivity.class.getName(), started(post).getComponent().getClassName());
		tap((AdapterView<?>) board.findViewById(R.id.post_list_lv), "detail@example.com");
		assertEquals(UserHomePageActivity.class.getName(), started(board).getComponent().getClassName());
	}

	@Test
	public void ownCommentIsDeleted() throws Exception {
		tap(comments, "走得真稳");
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		assertTrue(waitUntil(() -> !rows(comments).toString().contains("走得真稳")));
		assertTrue(!server("postdetail", "pid=" + postId).contains("走得真稳"));
	}

	@Test
	public void praisedPostShowsItsCountAndState() throws Exception {
		click(post, R.id.praise_btn);
		final TextView count = (TextView) post.findViewById(R.id.praise_size_tv);
		assertTrue(waitUntil(() -> "1".equals(count.getText().toString())));
		assertTrue(((CompoundButton) post.findViewById(R.id.praise_btn)).isChecked());
	}

	@Test
	public void giftRewardReachesTheServerAndTheRewardList() throws Exception {
		click(post, R.id.reward_btn);
		assertTrue(waitUntil(() -> post.findViewById(R.id.gift_panel_lay).isShown()));
		AdapterView<?> groups = (AdapterView<?>) post.findViewById(R.id.gift_group_lv);
		tap((AdapterView<?>) groups.getAdapter().getView(0, null, groups), "小红花\n1金币");
		click(post, R.id.do_reward_btn);
		assertTrue(waitUntil(() -> "谢谢打赏！".equals(lastToast())));
		assertTrue(server("rewardlist", "cid=" + postId + "&type=1").contains("\"vg_id\":\"1\""));

		final View rewardLine = post.findViewById(R.id.reward_list_tv);
		assertTrue("the reward line shows once the reward list holds the reward",
				waitUntil(() -> rewardLine.getVisibility() == View.VISIBLE));
		tap(comments, post.getString(R.string.user_reward_persion_num));
		final RewardListActivity rewards = next(post, RewardListActivity.class);
		assertTrue(waitUntil(() -> rows((AdapterView<?>) rewards.findViewById(R.id.reward_lv)).toString()
				.contains("detail@example.com")));
	}

	@Test
	public void postIsReportedFromItsHeader() throws Exception {
		tap(comments, post.getString(R.string.btn_text_report));
		ShadowDialog.getLatestDialog().findViewById(R.id.report_advertise_tv).performClick();
		assertTrue(waitUntil(() -> !ServerEvents.of("report", "tid", postId, "type", "1").isEmpty()));
	}

	@Test
	public void ownPostIsContributedFromTheMenu() throws Exception {
		click(post, R.id.base_head_right_but_tv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.post_submit_tv)
				.performClick();
		assertTrue(waitUntil(() -> server("contributepostlist", "").contains("宝宝第一次走路")));

		// The profile's contribute entry lists it.
		Navigator.openPersonInfo(post);
		final PersonInfoActivity me = next(post, PersonInfoActivity.class);
		assertTrue(waitUntil(() -> me.findViewById(R.id.home_header_contribute_tv) != null));
		click(me, R.id.home_header_contribute_tv);
		final MyContributePostActivity contributed = next(me, MyContributePostActivity.class);
		assertTrue(waitUntil(() -> rows((AdapterView<?>) contributed.findViewById(R.id.contribute_lv)).toString()
				.contains("宝宝第一次走路")));
	}
}
