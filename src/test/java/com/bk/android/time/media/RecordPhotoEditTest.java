package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.media.MediaTestSupport.clickRow;
import static com.bk.android.time.media.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.ui.activiy.ImagesActivity;
import com.bk.android.time.ui.activiy.ImgEffectActivity;
import com.bk.android.time.ui.activiy.InputActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.widget.AsyncImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A record's photo in the record editor: browsed, then edited with a caption style and saved; the
 * saved image replaces the photo in the record.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPhotoEditTest {

	private static String photo(Activity activity) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(80, 160, 240));
		File file = new File(activity.getFilesDir(), "baby.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	private static String cover(GridView photos) {
		return ((AsyncImageView) ((ViewGroup) row(photos, 0)).getChildAt(0)).getImgUrl();
	}

	private static void tapPhotoThen(RecordEditActivity edit, GridView photos, int action) {
		clickRow(photos, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(action).performClick();
		idle();
	}

	@Test
	public void editedPhotoReplacesTheRecordsPhoto() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		String original = photo(home);
		RecordInfo record = new RecordInfo();
		record.setMix(MixDataInfo.contentHtml("第一次去公园") + MixDataInfo.imageHtml(original, 400, 300));
		Navigator.openRecordEditDefault(home, record);
		final RecordEditActivity edit = TestScreens.next(home, RecordEditActivity.class);
		final GridView photos = (GridView) edit.findViewById(R.id.img_gv);
		assertEquals("file://" + original, cover(photos));

		tapPhotoThen(edit, photos, R.id.browse_tv);
		ShadowActivity.IntentForResult browse = shadowOf(edit).getNextStartedActivityForResult();
		ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, browse.intent).setup().get();
		ViewPager pages = (ViewPager) images.findViewById(R.id.viewflow);
		assertEquals(1, pages.getAdapter().getCount());
		images.finish();

		tapPhotoThen(edit, photos, R.id.edit_tv);
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		final ImgEffectActivity effect = Robolectric.buildActivity(ImgEffectActivity.class, request.intent)
				.setup().get();
		final GridView styles = TestScreens.find(effect.getWindow().getDecorView(), GridView.class);
		assertTrue(waitUntil(() -> styles.getAdapter() != null && styles.getAdapter().getCount() > 1));
		clickRow(styles, 1);
		effect.findViewById(R.id.base_head_right_but_tv).performClick();
		assertTrue(waitUntil(() -> effect.isFinishing()));
		shadowOf(edit).receiveResult(request.intent, shadowOf(effect).getResultCode(),
				shadowOf(effect).getResultIntent());
		idle();

		String edited = cover(photos);
		assertNotEquals("file://" + original, edited);
		byte[] bytes = Files.readAllBytes(new File(edited.substring("file://".length())).toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertTrue(saved != null && saved.getWidth() == saved.getHeight());
	}

	/** Caption style 2 shows the signed-in user's avatar; a new user has the server's default one. */
	@Test
	public void captionWithTheUsersAvatarIsSaved() throws Exception {
		final ImgEffectActivity effect = effectInStyle("caption", 2);
		effect.findViewById(R.id.base_head_right_but_tv).performClick();
		assertTrue(waitUntil(() -> effect.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
	}

	/** A caption typed on the input screen, whose confirm button reads as the effect screen asks, shows on the photo. */
	@Test
	public void captionIsTypedOnTheInputScreen() throws Exception {
		ImgEffectActivity effect = effectInStyle("subtitle", 1);
		TextView caption = (TextView) effect.findViewById(R.id.subtitle_tv);
		caption.performClick();
		InputActivity input = TestScreens.next(effect, InputActivity.class);
		TextView confirm = (TextView) input.findViewById(R.id.base_head_right_but_tv);
		assertEquals(effect.getString(R.string.effect_subtitle_title), confirm.getText().toString());
		TestScreens.type(input, R.id.input_et, "第一次去公园");
		confirm.performClick();
		assertEquals("第一次去公园", caption.getText().toString());
	}

	/** A new user opens the effect screen on a photo and picks the given caption style. */
	private static ImgEffectActivity effectInStyle(String user, int style) throws Exception {
		MediaTestSupport.useStubServer();
		TestScreens.signUp(user + System.nanoTime() + "@example.com", "secret1");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openImgEffect(home, new ArrayList<String>(Arrays.asList(photo(home))), 0);
		ImgEffectActivity effect = TestScreens.next(home, ImgEffectActivity.class);
		final GridView styles = TestScreens.find(effect.getWindow().getDecorView(), GridView.class);
		assertTrue(waitUntil(() -> styles.getAdapter() != null && styles.getAdapter().getCount() > style));
		clickRow(styles, style);
		return effect;
	}
}
