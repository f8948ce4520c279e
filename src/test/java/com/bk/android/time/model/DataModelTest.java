package com.bk.android.time.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.data.TestApp;
import com.bk.android.time.entity.BaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A DataModel runs a request through DataClient and tells its listeners by the request's name:
 * start, end, then the result; a server error code goes to handleTaskError with a retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataModelTest {
	static final AtomicInteger loads = new AtomicInteger();

	public static class CodeRequest extends BaseDataRequest {
		final String code;

		CodeRequest(String code) {
			this.code = code;
		}

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override
		public String getRequestName() {
			return "CodeRequest_" + code;
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		@Override
		protected Serializable loadData(Context context) {
			loads.incrementAndGet();
			return new BaseEntity<String>().setResultCode(code);
		}
	}

	static class Recorder extends DataModel.EmptyDataModelListener {
		final ArrayList<String> events = new ArrayList<String>();
		Runnable retry;

		@Override
		public boolean onRequestStart(String key, int type) {
			events.add("start " + key);
			return false;
		}

		@Override
		public boolean onRequestEnd(String key, int type) {
			events.add("end " + key);
			return false;
		}

		@Override
		public boolean onRequestResult(String key, Object data, DataResult<?> result) {
			events.add("result " + key + " " + ((BaseEntity<?>) data).getResultCode());
			return false;
		}

		@Override
		public boolean handleTaskError(Runnable task, String key, Object data) {
			events.add("error " + key + " " + ((BaseEntity<?>) data).getResultCode());
			retry = task;
			return true;
		}
	}

	private static void waitFor(Recorder recorder, int count) throws InterruptedException {
		for (int i = 0; i < 500 && recorder.events.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void resultGoesToListenersUnderTheRequestName() throws Exception {
		DataModel model = new DataModel();
		Recorder recorder = new Recorder();
		model.addListener(recorder);

		model.executeRequest(new CodeRequest("200"));
		waitFor(recorder, 3);
		assertEquals("[start CodeRequest_200, end CodeRequest_200, result CodeRequest_200 200]",
				recorder.events.toString());
	}

	@Test
	public void errorCodeGoesToHandleTaskErrorWithARetry() throws Exception {
		loads.set(0);
		DataModel model = new DataModel();
		Recorder recorder = new Recorder();
		model.addListener(recorder);

		model.executeRequest(new CodeRequest("30001"));
		waitFor(recorder, 3);
		assertEquals("[start CodeRequest_30001, end CodeRequest_30001, error CodeRequest_30001 30001]",
				recorder.events.toString());

		assertNotNull(recorder.retry);
		recorder.retry.run();
		waitFor(recorder, 6);
		assertEquals(2, loads.get());
		assertEquals("error CodeRequest_30001 30001", recorder.events.get(5));
	}
}
