package com.bk.android.time.model;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.useStubServer;
import static org.junit.Assert.assertTrue;

import com.bk.android.time.model.lightweight.UserTrackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.ServerEvents;
import stubserver.StubServer;

/**
 * Tracked events go to the server in batches, also after the first hundred.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserTrackTest {

	/** Events the server received in all "behavior" reports (each a JSON list of {"b", "t", "u"}). */
	private static int sentEvents() {
		int events = 0;
		for (StubServer.Row report : ServerEvents.of("behavior")) {
			events += report.s("json").split("\"b\":").length - 1;
		}
		return events;
	}

	@Test
	public void eventsAreStillSentAfterAHundred() throws Exception {
		useStubServer();
		int before = sentEvents();
		for (int i = 0; i < 200 && sentEvents() - before <= 100; i++) {
			UserTrackModel.getInstance().track(16);
			idle();
			Thread.sleep(10);
		}
		assertTrue(sentEvents() - before > 100);
	}
}
