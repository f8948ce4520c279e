package com.bk.android.time.album;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.album.AlbumTestSupport.drawUntil;
import static com.bk.android.time.album.AlbumTestSupport.from;
import static com.bk.android.time.album.AlbumTestSupport.next;
import static com.bk.android.time.album.AlbumTestSupport.signUpWithBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.record.AlbumFrameManager;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PhotoAlbumTemplateActivity;
import com.bk.android.time.ui.activiy.RecordAlbumListActivity;
import com.bk.android.time.ui.photo.PhotoSelectActivity;
import com.bk.android.time.ui.widget.read.AlbumReadView;
import com.bk.android.time.ui.widget.read.MagazineActivity;
import com.bk.android.time.ui.widget.readweb.MagazineTextEditActivity;
import com.bk.android.time.ui.widget.readweb.RecordMagazineShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Album templates from the stand-in server: one is chosen, made into an album, and the album is listed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlbumTemplateTest {

	@Test
	public void albumMadeFromTemplateIsListed() throws Exception {
		signUpWithBaby("album");
		// entering the app asked for a newer frame package than the bundled one: it is downloaded and unpacked
		assertTrue("frame package 2 unpacked", waitUntil(() -> AlbumFrameManager.getInstance().getMagazineUrl()
				.endsWith("/data_2/magazine_make.html")));
		String page = AlbumFrameManager.getInstance().getMagazineUrl().substring("file://".length());
		assertTrue(new File(page).isFile());

		ListView albums = makeAlbum("小米的相册", true);
		assertEquals("小米的相册", ((TextView) ((ViewGroup) albums.getAdapter().getView(0, null, albums)).getChildAt(1))
				.getText().toString());
		((Activity) albums.getContext()).finish(); // leaving the list stops its models, as the back button does
	}

	@Test
	public void savedAlbumTurnsPages() throws Exception {
		signUpWithBaby("reader");
		ListView albums = makeAlbum("翻页相册", false);
		// the album's cover in the list opens it for reading
		((ViewGroup) albums.getAdapter().getView(0, null, albums)).getChildAt(0).performClick();
		idle();
		MagazineActivity reader = next((Activity) albums.getContext(), MagazineActivity.class);
		final AlbumReadView album = (AlbumReadView) reader.findViewById(R.id.album_read_view);
		assertTrue("the pages load, with the end page", drawUntil(reader, () -> album.getMaxPageSize() == 4));
		assertTrue("the pages turn by themselves once their photos are in",
				drawUntil(reader, () -> album.getCurrentPageIndex() == 1));
		swipe(album, 0.8f, 0.2f); // finger to the left: back to the first page
		assertTrue(turnedTo(reader, album, 0));
		swipe(album, 0.2f, 0.8f); // finger to the right: on to the next page
		assertTrue(turnedTo(reader, album, 1));
		swipe(album, 0.2f, 0.8f);
		assertTrue(turnedTo(reader, album, 2));
		reader.finish();
		((Activity) albums.getContext()).finish();
	}

	/** The old-film effect runs while the pages turn and stops when the reader is closed. */
	@Test
	public void closedReaderStopsItsPageEffect() throws Exception {
		signUpWithBaby("effect");
		ListView albums = makeAlbum("电影相册", false);
		((ViewGroup) albums.getAdapter().getView(0, null, albums)).getChildAt(0).performClick();
		idle();
		ActivityController<MagazineActivity> reader = Robolectric.buildActivity(MagazineActivity.class,
				started((Activity) albums.getContext())).setup().windowFocusChanged(true);
		final AlbumReadView album = (AlbumReadView) reader.get().findViewById(R.id.album_read_view);
		assertTrue(drawUntil(reader.get(), () -> album.getCurrentPageIndex() == 1));
		Object effect = ReflectionHelpers.getField(album, "mMagicView");
		assertTrue(((ValueAnimator) ReflectionHelpers.getField(effect, "animator")).isRunning());
		reader.pause().stop().destroy();
		assertFalse(((ValueAnimator) ReflectionHelpers.getField(effect, "animator")).isRunning());
		((Activity) albums.getContext()).finish();
	}

	/** The page turn ends on the given page before the next automatic turn (5 s after a touch) could. */
	private static boolean turnedTo(Activity reader, AlbumReadView album, int page) throws Exception {
		long start = SystemClock.uptimeMillis();
		return drawUntil(reader, () -> album.getCurrentPageIndex() == page)
				&& SystemClock.uptimeMillis() - start < 4000;
	}

	/** A tap on the album at the given shares of its width and height; false if the album dropped it. */
	private static boolean tap(AlbumReadView album, float x, float y) {
		long down = SystemClock.uptimeMillis();
		float px = album.getWidth() * x;
		float py = album.getHeight() * y;
		if (!album.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0))) {
			return false;
		}
		album.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, px, py, 0));
		idle();
		return true;
	}

	/** A finger drawn across the album from one share of its width to another. */
	private static void swipe(AlbumReadView album, float from, float to) {
		long down = SystemClock.uptimeMillis();
		float y = album.getHeight() / 2f;
		int w = album.getWidth();
		album.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 5; i++) {
			float x = w * (from + (to - from) * i / 5);
			album.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		album.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, w * to, y, 0));
		idle();
	}

	/**
	 * From the template screen: the first template is chosen, the new album edited, previewed and
	 * saved under the given title (after an empty one, if asked); the share screen saves it; returns
	 * the album list showing it.
	 */
	private static ListView makeAlbum(String title, boolean emptyFirst) throws Exception {
		Activity from = from();
		Navigator.openPhotoAlbumTemplateDefault(from);
		PhotoAlbumTemplateActivity templates = next(from, PhotoAlbumTemplateActivity.class);
		final GridView grid = (GridView) templates.findViewById(R.id.album_template_gv);
		assertTrue("the first type's template is shown",
				waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		idle();

		Intent makeIntent = shadowOf(templates).getNextStartedActivityForResult().intent;
		MagazineActivity maker = Robolectric.buildActivity(MagazineActivity.class, makeIntent).setup().get();
		final AlbumReadView album = (AlbumReadView) maker.findViewById(R.id.album_read_view);
		assertTrue("the template's three pages load", drawUntil(maker, () -> album.getMaxPageSize() == 3));
		final View edit = maker.findViewById(R.id.make_iv);
		assertTrue("the edit button shows once the pages are in", drawUntil(maker, () -> edit.isShown()));
		click(maker, R.id.make_iv);        // edit the new album
		// a tap on the first page's text (its lower part) opens the text editor; the typed text
		// goes onto the page (the album drops a touch until a worker has drawn its page)
		assertTrue(waitUntil(() -> tap(album, 0.6f, 0.875f)));
		Intent editIntent = shadowOf(maker).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(MagazineTextEditActivity.class, editIntent).setup().get();
		((EditText) editor.findViewById(R.id.content_et)).setText("第一次翻身");
		click(editor, R.id.base_head_right_but_tv);
		shadowOf(maker).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		idle();
		assertTrue(album.getAlbumData().contains("第一次翻身"));
		// a tap on the photo asks the photo picker for the sample photos to replace; the one
		// picked goes into the first
		tap(album, 0.6f, 0.4f);
		ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
		assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ArrayList<AddImgModel.BitmapInfo> picked = new ArrayList<AddImgModel.BitmapInfo>();
		picked.add(new AddImgModel.BitmapInfo(photo.getPath(), 600, 800));
		shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("extra_name_photo_info_select_list", picked));
		idle();
		assertTrue(album.getAlbumData().contains(("file://" + photo.getPath()).replace("/", "\\/")));
		click(maker, R.id.preview_tv);     // preview it
		click(maker, R.id.base_head_right_but_tv); // done
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog.findViewById(R.id.magazine_title_et) == null) {
			// the sample photos were not all replaced: "忽略" saves anyway
			dialog.findViewById(R.id.dialog_cancel_btn).performClick();
			idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		if (emptyFirst) {
			// an album without a name is refused, and the title dialog stays
			((EditText) dialog.findViewById(R.id.magazine_title_et)).setText("");
			dialog.findViewById(R.id.dialog_confirm_btn).performClick();
			idle();
			assertEquals("还没有填写作品名字!", lastToast());
			assertTrue(dialog.isShowing() && !maker.isFinishing());
		}
		((EditText) dialog.findViewById(R.id.magazine_title_et)).setText(title);
		dialog.findViewById(R.id.dialog_confirm_btn).performClick();
		idle();
		assertTrue(maker.isFinishing());

		shadowOf(templates).receiveResult(makeIntent, Activity.RESULT_OK, shadowOf(maker).getResultIntent());
		idle();
		next(templates, RecordMagazineShareActivity.class);
		idle();

		Navigator.openRecordAlbumList(from);
		RecordAlbumListActivity albums = next(from, RecordAlbumListActivity.class);
		final ListView list = (ListView) albums.findViewById(R.id.record_album_lv);
		assertTrue("the album is listed", waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		return list;
	}
}
