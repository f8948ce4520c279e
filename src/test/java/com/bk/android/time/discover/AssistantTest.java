package com.bk.android.time.discover;

import static com.bk.android.time.TestScreens.closeScreens;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.useStubServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bk.android.time.ui.activiy.AssistantActivity;
import com.bk.android.time.ui.fragment.AssistantFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The assistant screen, started as its launcher starts it: titled, with its page in it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AssistantTest {
	@After
	public void close() {
		closeScreens();
	}

	@Test
	public void theScreenShowsItsPage() throws Exception {
		useStubServer();
		Application app = RuntimeEnvironment.getApplication();
		AssistantActivity.launchAssistant(app);
		AssistantActivity screen = open(AssistantActivity.class, shadowOf(app).getNextStartedActivity());

		assertTrue(texts(screen.getWindow().getDecorView()).contains("育儿助手"));
		AssistantFragment page = (AssistantFragment) screen.getSupportFragmentManager().findFragmentById(screen.getRootId());
		assertNotNull(page.getView());
	}
}
