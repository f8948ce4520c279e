package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostAddActivity;
import com.bk.android.time.ui.activiy.PostOverActivity;
import com.bk.android.time.ui.activiy.PostListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A post written from a board's add button is stored on the server and listed in the board, a
 * photo picked for it uploaded with it; one without content is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostAddTest {

	private PostListActivity board;
	private PostAddActivity add;

	@Before
	public void openComposer() throws Exception {
		signedIn("writer@example.com");
		Application app = RuntimeEnvironment.getApplication();
		BoardInfo boardInfo = new BoardInfo();
		boardInfo.setId("1");
		Navigator.openBoard(app, boardInfo);
		Intent intent = shadowOf(app).getNextStartedActivity();
		board = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null
				&& board.findViewById(R.id.base_head_right_but_tv).isShown()));
		click(board, R.id.base_head_right_but_tv);
		add = next(board, PostAddActivity.class);
	}

	@Test
	public void postWrittenFromTheBoardIsOnTheServerAndInTheBoard() throws Exception {
		type(add, R.id.title_tv, "周末去公园");
		type(add, R.id.html_tv, "宝宝第一次看到了鸽子，开心得不得了");
		click(add, R.id.base_head_right_but_tv);

		assertTrue(waitUntil(() -> server("postlist", "bid=1").contains("周末去公园")));
		final AdapterView<?> posts = (AdapterView<?>) board.findViewById(R.id.post_list_lv);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("周末去公园")));

		// The published page contributes it.
		PostOverActivity over = next(add, PostOverActivity.class);
		clickText(over.getWindow().getDecorView(), over.getString(R.string.tag_post_relation));
		assertTrue(waitUntil(() -> server("contributepostlist", "").contains("周末去公园")));
	}

	@Test
	public void photoOfAPostIsUploadedWithIt() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(add.getFilesDir(), "pigeon.jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		click(add, R.id.photo_btn);
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		ArrayList<AddImgModel.BitmapInfo> picked = new ArrayList<AddImgModel.BitmapInfo>();
		picked.add(new AddImgModel.BitmapInfo(photo.getAbsolutePath(), 400, 300));
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_name_photo_info_select_list", picked));
		type(add, R.id.title_tv, "公园的鸽子");
		((TextView) add.findViewById(R.id.html_tv)).append("一群鸽子");
		click(add, R.id.base_head_right_but_tv);

		assertTrue(waitUntil(() -> server("postlist", "bid=1").contains("公园的鸽子")));
		String onServer = server("postlist", "bid=1");
		System.clearProperty("robolectric.bindRealServices");
		assertTrue(onServer, onServer.contains("\"p_image\":1") && onServer.matches("(?s).*src=\\\\?.http.*"));
	}

	@Test
	public void photoAlreadyOnTheWebIsPostedWithItsAddress() throws Exception {
		click(add, R.id.photo_btn);
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		ArrayList<AddImgModel.BitmapInfo> picked = new ArrayList<AddImgModel.BitmapInfo>();
		picked.add(new AddImgModel.BitmapInfo("https://cdn.example/upload/pigeon.jpg", 400, 300));
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_name_photo_info_select_list", picked));
		type(add, R.id.title_tv, "云相册的鸽子");
		((TextView) add.findViewById(R.id.html_tv)).append("一群鸽子");
		click(add, R.id.base_head_right_but_tv);

		assertTrue(waitUntil(() -> server("postlist", "bid=1").contains("云相册的鸽子")));
		assertTrue(server("postlist", "bid=1").contains("https://cdn.example/upload/pigeon.jpg"));
	}

	@Test
	public void postWithoutContentIsRefused() throws Exception {
		type(add, R.id.title_tv, "周末去公园");
		click(add, R.id.base_head_right_but_tv);
		idle();
		assertEquals(add.getString(R.string.post_add_not_content), lastToast());
		assertFalse(server("postlist", "bid=1").contains("周末去公园"));
	}
}
