package com.bk.android.time.task;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.useStubServer;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.CategoryActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.activiy.TaskContentActivity;
import com.bk.android.time.ui.activiy.TaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A drawing task opened from its category is fetched for use by its start button, then opens its
 * content, where a finished step leads to the next.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskContentTest {

	@Test
	public void drawingTaskOpensAndGoesStepByStep() throws Exception {
		useStubServer();
		LoginActivity login = signUp("content@example.com", "secret1");

		Navigator.openCategory(login, "4", "涂鸦画画");
		final CategoryActivity category = next(login, CategoryActivity.class);
		assertTrue(waitUntil(() -> {
			ListView l = find(category.getWindow().getDecorView(), ListView.class);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
		}));
		ListView tasks = find(category.getWindow().getDecorView(), ListView.class);
		tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
		idle();

		// The task is fetched for use by its start button; once fetched, the button opens it.
		final TaskInfoActivity info = next(login, TaskInfoActivity.class);
		assertTrue(waitUntil(() -> "画太阳".equals(((TextView) info.findViewById(R.id.task_name_tv)).getText().toString())));
		info.findViewById(R.id.task_start_btn).performClick();
		final TaskInfoDownloadManager downloads = TaskInfoDownloadManager.getInstance();
		assertTrue(waitUntil(() -> downloads.getTaskInfo("6") != null && downloads.getTaskInfo("6").getState() == 4));
		// Offline, the fetched task opens from its own steps (online, a refresh that comes in later
		// starts it over on the first step).
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(info, R.id.task_start_btn);
		final TaskContentActivity content = next(info, TaskContentActivity.class);

		// The drawing content shows its first step; done with it, the next step shows, the last one.
		final ViewPager steps = (ViewPager) content.findViewById(R.id.task_content_vp);
		final View nextStep = content.findViewById(R.id.task_drawing_next_tv);
		assertTrue(waitUntil(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2 && nextStep.isShown()));
		assertEquals(0, steps.getCurrentItem());
		click(nextStep);
		assertEquals(1, steps.getCurrentItem());
		assertFalse(nextStep.isShown());
		assertTrue(content.findViewById(R.id.task_drawing_pre_tv).isShown());

		// The task's own bar opens a new record and goes back.
		click(content, R.id.task_content_record_tv);
		assertEquals(RecordEditActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		click(content, R.id.task_content_back_tv);
		assertTrue(content.isFinishing());
	}
}
