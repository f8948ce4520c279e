package com.bk.android.time.ui;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.AddressActivity;
import com.bk.android.time.ui.activiy.CameraActivity;
import com.bk.android.time.ui.activiy.MapActivity;
import com.bk.android.time.ui.fragment.CameraFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The camera, map and address screens open by their intents; the map's confirm returns the
 * reverse-geocoded address, none while the map service has found none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CameraMapAddressTest {

	@After
	public void closeScreens() {
		TestScreens.closeScreens();
	}

	private static <T extends Activity> T start(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	@Test
	public void screensOpenAndTheMapConfirmReturnsNoAddress() {
		assertFalse(start(CameraActivity.class).isFinishing());
		AddressActivity address = start(AddressActivity.class);
		assertTrue(texts(address.getWindow().getDecorView()).contains("收货地址"));

		MapActivity map = start(MapActivity.class);
		assertTrue(texts(map.getWindow().getDecorView()).contains("选择位置"));
		click(map, R.id.base_head_right_but_tv);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertNull(shadowOf(map).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void cameraScreenShowsTheCameraPage() {
		CameraActivity camera = start(CameraActivity.class);
		assertTrue(camera.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);
	}
}
