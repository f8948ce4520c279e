package com.bk.android.time.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.TestApp;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.ui.FragmentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A screen with no content yet shows the host's load view while its request runs; a failed
 * request turns it into the host's network-error view whose retry runs the request again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseNetDataViewModelTest {
	static final AtomicInteger loads = new AtomicInteger();

	public static class FailingRequest extends BaseDataRequest {
		@Override
		public int getRequestType() {
			return 0;
		}

		@Override
		public String getRequestName() {
			return "FailingRequest";
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		@Override
		protected Serializable loadData(Context context) {
			loads.incrementAndGet();
			return null;
		}
	}

	static class Host implements FragmentHost {
		final ArrayList<String> events = new ArrayList<String>();
		Runnable retry;

		public void showLoadView() { events.add("loading"); }
		public void hideLoadView() { events.add("hidden"); }
		public void showNetworkError(Runnable retryAction, boolean close) { events.add("error"); retry = retryAction; }
		public void showNetworkOff(boolean close) { events.add("off"); }
		public void updateProgress(int progress, int max, int resId) {}
		public void onContentChanged() {}
		public void onLoadFinished() {}
		public void onLoadStopped() {}
		public void runInActivity(Runnable action) {}
		public void setInteractive(boolean interactive) {}
		public void finish() {}
		public BaseDialogViewModel bindDialogViewModel(String tag, Object extra, Object... args) { return null; }
		public void addViewContextObservable(ContextObserver observer) {}
	}

	private static void waitFor(Host host, int count) throws InterruptedException {
		for (int i = 0; i < 500 && host.events.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void failedLoadShowsRetryThatRunsTheRequestAgain() throws Exception {
		loads.set(0);
		Host host = new Host();
		BaseNetDataViewModel viewModel = new BaseNetDataViewModel(RuntimeEnvironment.getApplication(), host);
		DataModel model = new DataModel();
		model.addListener(viewModel);

		model.executeRequest(new FailingRequest());
		waitFor(host, 3);
		assertEquals("[loading, hidden, error]", host.events.toString());

		host.retry.run();
		waitFor(host, 6);
		assertEquals(2, loads.get());
		assertEquals("[loading, hidden, error, loading, hidden, error]", host.events.toString());
	}
}
