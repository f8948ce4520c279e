package com.bk.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A model asks DataClient for a request; DataService runs it on a worker thread and the result
 * comes back to the model's listener. A cacheable result answers the next ask from the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataClientTest {

	static final AtomicInteger loads = new AtomicInteger();

	public static class CountRequest extends BaseDataRequest {
		@Override
		public int getRequestType() {
			return 300000; // cache lifetime in ms
		}

		@Override
		public String getRequestName() {
			return "CountRequest";
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		@Override
		protected Serializable loadData(Context context) {
			return "loaded " + loads.incrementAndGet();
		}
	}

	static class Listener implements DataClient.DataListener {
		final ArrayList<String> finished = new ArrayList<String>();
		final ArrayList<Integer> started = new ArrayList<Integer>();
		DataResult<Object> last;

		@Override
		public Integer getClientId() {
			return 7;
		}

		@Override
		public void onDataChanged(String group) {
		}

		@Override
		public void onResult(String provider, int state, DataResult<Object> result) {
			started.add(state);
			last = result;
		}

		@Override
		public void onRequestFinished(String provider, int state, DataResult<Object> result) {
			finished.add(provider + ":" + state);
			last = result;
		}

		@Override
		public void onProgress(String provider, int progress, int maxProgress) {
		}
	}

	private static void waitFor(Listener listener, int finishedCount) throws InterruptedException {
		for (int i = 0; i < 500 && listener.finished.size() < finishedCount; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void resultReachesListenerAndIsThenServedFromCache() throws Exception {
		loads.set(0);
		Listener listener = new Listener();
		DataClient client = new DataClient(RuntimeEnvironment.getApplication(), listener);

		client.requestData(new CountRequest(), false, null);
		waitFor(listener, 1);
		assertEquals("[CountRequest:3]", listener.finished.toString());
		assertNotNull(listener.last);
		assertEquals("loaded 1", listener.last.getData());

		// Within the cache lifetime the service answers from the cache (state 3) and loads nothing.
		client.requestData(new CountRequest(), false, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(3), listener.started.get(listener.started.size() - 1));
		assertEquals("loaded 1", listener.last.getData());
		assertEquals(1, loads.get());
	}
}
