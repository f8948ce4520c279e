package com.bk.android.time.album;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.album.AlbumTestSupport.from;
import static com.bk.android.time.album.AlbumTestSupport.next;
import static com.bk.android.time.album.AlbumTestSupport.signUpWithBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.AddAutographBookActivity;
import com.bk.android.time.ui.activiy.AutographBookListActivity;
import com.bk.android.time.ui.activiy.Navigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The autograph book: its two tabs, and "添加" opening the themes to pick from. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutographBookTest {

	@Test
	public void addOpensThemesToPick() throws Exception {
		signUpWithBaby("autograph");
		Activity from = from();
		Navigator.openAutographBookList(from);
		AutographBookListActivity books = next(from, AutographBookListActivity.class);
		List<String> shown = textList(books.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("我的作品") && shown.contains("成长总结"));

		click(books, R.id.base_head_right_but_tv); // 添加
		AddAutographBookActivity add = next(books, AddAutographBookActivity.class);
		ViewGroup themes = (ViewGroup) add.findViewById(R.id.theme_item_fl);
		assertEquals(30, themes.getChildCount());
		themes.getChildAt(5).findViewById(R.id.content).performClick();
		idle();
		assertEquals("测试好安静_5", lastToast());
		add.finish();
		books.finish();
	}
}
