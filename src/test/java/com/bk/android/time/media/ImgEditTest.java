package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.ImgEditActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.imgedit.ImgEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A landscape photo rotated, cropped square and saved: the editor hands back the new image. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgEditTest {

	/** A frame on the display: Robolectric lays the window out but draws nothing on its own. */
	private static void frame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void rotatedAndCroppedPhotoIsSaved() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(240, 160, 80));
		File photo = new File(home.getFilesDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Navigator.openImgEdit(home, photo.getAbsolutePath(), 8001, false);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		final ImgEditActivity edit = Robolectric.buildActivity(ImgEditActivity.class, request.intent).setup().get();
		final ImgEditView image = (ImgEditView) edit.findViewById(R.id.img_v);
		assertTrue(waitUntil(() -> {
			frame(edit);
			return image.isImageReady();
		}));

		Drawable shown = image.getDrawable();
		assertTrue(shown.getIntrinsicWidth() > shown.getIntrinsicHeight());
		edit.findViewById(R.id.img_edit_rotate_btn).performClick();
		idle();
		Drawable rotated = image.getDrawable();
		assertEquals(shown.getIntrinsicHeight(), rotated.getIntrinsicWidth());
		assertEquals(shown.getIntrinsicWidth(), rotated.getIntrinsicHeight());

		edit.findViewById(R.id.img_edit_crop_btn).performClick();
		frame(edit);
		edit.findViewById(R.id.img_edit_scale_1_1_btn).performClick();
		idle();
		frame(edit);
		edit.findViewById(R.id.img_edit_crop_confirm_btn).performClick();
		idle();
		View save = edit.findViewById(R.id.img_edit_save_btn);
		assertTrue(save.isShown());
		save.performClick();
		assertTrue(edit.isFinishing());

		Intent result = shadowOf(edit).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		byte[] bytes = Files.readAllBytes(new File(result.getStringExtra("EXTRA_URL")).toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(saved.getWidth(), result.getIntExtra("EXTRA_WIDTH", 0));
		assertEquals(saved.getHeight(), result.getIntExtra("EXTRA_HEIGHT", 0));
		assertEquals(saved.getWidth(), saved.getHeight());
	}
}
