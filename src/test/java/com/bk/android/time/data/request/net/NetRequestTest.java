package com.bk.android.time.data.request.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataClient;
import com.bk.android.data.DataResult;
import com.bk.android.time.TestScreens;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.CategoryData;
import com.bk.android.time.entity.UserInfoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Requests go through DataClient to the stand-in server and come back parsed: a POST form
 * (register, answering the new user) and a paged GET list (categories).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NetRequestTest {

	static class Listener implements DataClient.DataListener {
		int state;
		DataResult<Object> result;

		public Integer getClientId() {
			return 12;
		}

		public void onDataChanged(String group) {
		}

		public void onResult(String provider, int state, DataResult<Object> result) {
		}

		public void onRequestFinished(String provider, int state, DataResult<Object> result) {
			this.state = state;
			this.result = result;
		}

		public void onProgress(String provider, int progress, int maxProgress) {
		}
	}

	private static Object run(BaseDataRequest request) throws InterruptedException {
		Listener listener = new Listener();
		new DataClient(RuntimeEnvironment.getApplication(), listener).requestData(request, true, null);
		for (int i = 0; i < 1000 && listener.result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(3, listener.state);
		return listener.result.getData();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void registerThenLoadAPagedList() throws Exception {
		TestScreens.useStubServer();
		UserData.setUserId("000000");

		UserInfoData user = (UserInfoData) run(new RegisterRequest("netrequest@example.com", "secret", "妈妈"));
		assertTrue(user.isSuccess());
		assertEquals("妈妈", user.getData().getName());
		UserData.setUserId(user.getData().getId());

		CategoryData categories = (CategoryData) run(new CategoryListRequest(0));
		assertTrue(categories.isSuccess());
		assertNotNull(categories.getData().getDataList());
	}
}
