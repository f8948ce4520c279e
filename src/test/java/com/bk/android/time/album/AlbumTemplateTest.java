package com.bk.android.time.album;

import static com.bk.android.time.album.AlbumTestSupport.click;
import static com.bk.android.time.album.AlbumTestSupport.drawUntil;
import static com.bk.android.time.album.AlbumTestSupport.from;
import static com.bk.android.time.album.AlbumTestSupport.idle;
import static com.bk.android.time.album.AlbumTestSupport.next;
import static com.bk.android.time.album.AlbumTestSupport.signUpWithBaby;
import static com.bk.android.time.album.AlbumTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.record.AlbumFrameManager;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PhotoAlbumTemplateActivity;
import com.bk.android.time.ui.activiy.RecordAlbumListActivity;
import com.bk.android.time.ui.widget.read.AlbumReadView;
import com.bk.android.time.ui.widget.read.MagazineActivity;
import com.bk.android.time.ui.widget.readweb.RecordMagazineShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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

		ListView albums = makeAlbum("小米的相册");
		assertEquals("小米的相册", ((TextView) ((ViewGroup) albums.getAdapter().getView(0, null, albums)).getChildAt(1))
				.getText().toString());
		((Activity) albums.getContext()).finish(); // leaving the list stops its models, as the back button does
	}

	/**
	 * From the template screen: the first template is chosen, the new album edited, previewed and
	 * saved under the given title; the share screen saves it; returns the album list showing it.
	 */
	private static ListView makeAlbum(String title) throws Exception {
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
		click(maker, R.id.make_iv);        // edit the new album
		click(maker, R.id.preview_tv);     // preview it
		click(maker, R.id.base_head_right_but_tv); // done
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog.findViewById(R.id.magazine_title_et) == null) {
			// the sample photos were not all replaced: "忽略" saves anyway
			dialog.findViewById(R.id.dialog_cancel_btn).performClick();
			idle();
			dialog = ShadowDialog.getLatestDialog();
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
