package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.media.MediaTestSupport.clickRow;
import static com.bk.android.time.media.MediaTestSupport.count;
import static com.bk.android.time.media.MediaTestSupport.row;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.CategoryActivity;
import com.bk.android.time.ui.activiy.DownloadActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.TaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A task's download button downloads it, and the task is then listed in 我的下载. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskDownloadTest {

	@Test
	public void downloadedTaskIsListedInDownloads() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openCategory(home, "1", "亲子游戏");
		final CategoryActivity category = next(home, CategoryActivity.class);
		assertTrue(waitUntil(() -> count(find(category.getWindow().getDecorView(), ListView.class)) == 2));
		clickRow(find(category.getWindow().getDecorView(), ListView.class), 0);
		final TaskInfoActivity info = next(category, TaskInfoActivity.class);
		assertTrue(waitUntil(() -> TaskInfoDownloadManager.getInstance().isLoaded()));

		info.findViewById(R.id.task_start_btn).performClick();
		assertTrue(waitUntil(() -> {
			DownloadTaskInfo<?> task = TaskInfoDownloadManager.getInstance().getTaskInfo("1");
			return task != null && task.getState() == 4;
		}));

		info.findViewById(R.id.base_head_right_but_tv).performClick();
		idle();
		final DownloadActivity downloads = next(info, DownloadActivity.class);
		assertTrue(waitUntil(() -> count(find(downloads.getWindow().getDecorView(), ListView.class)) >= 1));
		assertTrue(shown(row(find(downloads.getWindow().getDecorView(), ListView.class), 0), "积木搭高塔") != null);
	}
}
