package com.bk.android.time.data.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.data.DataClient;
import com.bk.android.data.DataResult;
import com.bk.android.data.TestApp;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.IntegrationRulesRequest;
import com.bk.android.time.entity.SimpleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rules AbsNetDataRequest adds to every request, as DataService applies them: a request that
 * needs login is refused while logged out (state 6, nothing loaded), and only a successful entity
 * ("200") is cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AbsNetDataRequestTest {

	static int loads;
	static String code;

	public static class CodeRequest extends AbsNetDataRequest {
		@Override
		protected Serializable loadData(Context context) {
			loads++;
			SimpleData data = new SimpleData();
			data.setResultCode(code);
			return data;
		}

		@Override
		public int getRequestType() {
			return DEFAULT_CACHE_TIME;
		}

		@Override
		protected boolean requiresLogin() {
			return false;
		}

		@Override
		protected boolean isPerUser() {
			return false;
		}

		@Override
		protected String getBaseKey() {
			return "CodeRequest";
		}
	}

	static class Listener implements DataClient.DataListener {
		final ArrayList<Integer> finished = new ArrayList<Integer>();

		public Integer getClientId() {
			return 11;
		}

		public void onDataChanged(String group) {
		}

		public void onResult(String provider, int state, DataResult<Object> result) {
		}

		public void onRequestFinished(String provider, int state, DataResult<Object> result) {
			finished.add(state);
		}

		public void onProgress(String provider, int progress, int maxProgress) {
		}
	}

	private static Listener run(AbsNetDataRequest request) throws InterruptedException {
		Listener listener = new Listener();
		new DataClient(RuntimeEnvironment.getApplication(), listener).requestData(request, false, null);
		for (int i = 0; i < 300 && listener.finished.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return listener;
	}

	@Test
	public void loginRequiredRequestIsRefusedWhileLoggedOut() throws Exception {
		UserData.setUserId("000000");
		assertEquals("[6]", run(new IntegrationRulesRequest()).finished.toString());
	}

	@Test
	public void onlySuccessfulEntitiesAreCached() throws Exception {
		loads = 0;
		code = "0";
		run(new CodeRequest());
		run(new CodeRequest());
		assertEquals(2, loads); // a failed reply is loaded again

		code = "200";
		run(new CodeRequest());
		run(new CodeRequest());
		assertEquals(3, loads); // a successful reply answers the next ask from the cache
	}
}
