package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.draw;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.MagazinePageSelectActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.bk.android.time.ui.activiy.PhotoAlbumTemplateActivity;
import com.bk.android.time.ui.widget.read.MagazineActivity;
import com.bk.android.time.ui.widget.readweb.RecordMagazineShareActivity;
import com.bk.android.time.ui.widget.print.MagazinePrintActivity;
import com.bk.android.time.ui.widget.print.PrintSelectActivity;
import com.bk.android.time.ui.widget.read.AlbumReadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Printing an album: a template picked on the print screen opens the print editor with the
 * stand-in's 22-page book; buying it goes through the quality tip and the count dialog to the
 * order confirm; a book with a page deleted is refused; the user's own (three-page) album opens
 * with its pages and is refused for the same rule.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrintTest {
	private static int users;

	@Before
	public void setUp() throws Exception {
		OrderTestSupport.signUpWithBaby("print" + (++users) + "@example.com");
	}

	/** Print screen for good 1 (成长相册印刷), as a goods page's print link opens it; picks the first template. */
	private static MagazinePrintActivity openEditor() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openPhotoAlbumPrint(host, null, "1");
		PrintSelectActivity select = next(host, PrintSelectActivity.class);
		final GridView templates = (GridView) select.findViewById(R.id.album_template_gv);
		assertTrue(waitUntil(() -> templates.getAdapter() != null && templates.getAdapter().getCount() > 0));
		templates.performItemClick(templates.getAdapter().getView(0, null, templates), 0, 0);
		TestScreens.idle();
		final MagazinePrintActivity editor = next(select, MagazinePrintActivity.class);
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
		// the book's pages load on the editor's first frame
		assertTrue(waitUntil(() -> {
			draw(editor);
			return album.getMaxPageSize() > 0;
		}));
		return editor;
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void templateAlbumIsBoughtToOrderConfirm() throws Exception {
		MagazinePrintActivity editor = openEditor();
		click(editor, R.id.base_head_right_but_tv);
		assertTrue(clickText(dialog(), "购买"));
		assertTrue(waitUntil(() -> textList(dialog()).contains("¥69.0")));
		assertTrue(clickText(dialog(), "+"));
		assertTrue(clickText(dialog(), editor.getString(R.string.btn_text_buy)));

		final OrderConfirmActivity confirm = next(editor, OrderConfirmActivity.class);
		final ListView goods = (ListView) confirm.findViewById(R.id.order_good_lv);
		assertTrue(waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
		assertTrue(textList(goods.getAdapter().getView(0, null, goods)).contains("成长相册印刷"));
		assertTrue(textList(confirm.getWindow().getDecorView()).contains("共2件商品，合计：￥138.0"));
	}

	@Test
	public void bookWithAPageDeletedIsRefused() throws Exception {
		final MagazinePrintActivity editor = openEditor();
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
		deleteAPage(editor, album);
		click(editor, R.id.base_head_right_but_tv);
		assertEquals("必须有22页，才可以打印", textList(dialog()).get(1));
	}

	/** The page arrows turn one page each way, not to the book's last or first page. */
	@Test
	public void pageArrowsTurnOnePage() throws Exception {
		final MagazinePrintActivity editor = openEditor();
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
		turnTo(editor, album, R.id.page_control_right, 1);
		turnTo(editor, album, R.id.page_control_right, 2);
		turnTo(editor, album, R.id.page_control_left, 1);
	}

	private static void turnTo(final MagazinePrintActivity editor, final AlbumReadView album, int arrow, final int page)
			throws Exception {
		click(editor, arrow);
		assertTrue("arrow to page " + page, waitUntil(() -> {
			draw(editor);
			return album.getCurrentPageIndex() == page;
		}));
	}

	/** With a page deleted, the add page opens the page picker: it lists the template's pages, and the one tapped is added. */
	@Test
	public void pagePickerAddsATemplatePage() throws Exception {
		final MagazinePrintActivity editor = openEditor();
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
		deleteAPage(editor, album);
		// the add page's tap, as the album's pages report it
		album.onTouchEvent2(Integer.MIN_VALUE, null);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		final MagazinePageSelectActivity picker = Robolectric.buildActivity(MagazinePageSelectActivity.class, pick).setup().get();
		final GridView pages = TestScreens.find(picker.getWindow().getDecorView(), GridView.class);
		assertTrue(waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3));
		pages.performItemClick(pages.getAdapter().getView(0, null, pages), 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertTrue(waitUntil(() -> {
			draw(editor);
			return album.getMaxPageSize() == 23;
		}));
	}

	/** Makes an album from the album screen's first template and saves it, as the album test does. */
	private static void makeAlbum() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openPhotoAlbumTemplateDefault(from);
		PhotoAlbumTemplateActivity templates = next(from, PhotoAlbumTemplateActivity.class);
		final GridView grid = (GridView) templates.findViewById(R.id.album_template_gv);
		assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TestScreens.idle();
		Intent makeIntent = shadowOf(templates).getNextStartedActivityForResult().intent;
		final MagazineActivity maker = Robolectric.buildActivity(MagazineActivity.class, makeIntent).setup().get();
		final AlbumReadView album = (AlbumReadView) maker.findViewById(R.id.album_read_view);
		assertTrue(waitUntil(() -> {
			draw(maker);
			return album.getMaxPageSize() > 0;
		}));
		click(maker, R.id.make_iv);
		click(maker, R.id.preview_tv);
		click(maker, R.id.base_head_right_but_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog.findViewById(R.id.magazine_title_et) == null) {
			dialog.findViewById(R.id.dialog_cancel_btn).performClick();
			TestScreens.idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		((EditText) dialog.findViewById(R.id.magazine_title_et)).setText("小米的相册");
		dialog.findViewById(R.id.dialog_confirm_btn).performClick();
		TestScreens.idle();
		shadowOf(templates).receiveResult(makeIntent, Activity.RESULT_OK, shadowOf(maker).getResultIntent());
		TestScreens.idle();
		next(templates, RecordMagazineShareActivity.class);
		TestScreens.idle();
	}

	@Test
	public void ownAlbumOpensInThePrintEditor() throws Exception {
		makeAlbum();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openPhotoAlbumPrint(host, null, "1");
		PrintSelectActivity select = next(host, PrintSelectActivity.class);
		final ListView albums = (ListView) select.findViewById(R.id.record_album_lv);
		assertTrue(waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1));
		albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
		TestScreens.idle();
		final MagazinePrintActivity editor = next(select, MagazinePrintActivity.class);
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
		// the album's own three pages (from the server's copy of the album), and the editor's closing page
		assertTrue(waitUntil(() -> {
			draw(editor);
			return album.getMaxPageSize() == 4;
		}));
		click(editor, R.id.base_head_right_but_tv);
		assertEquals("必须有22页，才可以打印", textList(dialog()).get(1));
	}

	/** Deletes the page shown, confirmed in the dialog: the book has 22 pages then. */
	private void deleteAPage(final MagazinePrintActivity editor, final AlbumReadView album) throws Exception {
		assertTrue(waitUntil(() -> {
			draw(editor);
			return album.canDeletePage();
		}));
		click(editor, R.id.delete_page_iv);
		assertTrue(clickText(dialog(), editor.getString(R.string.btn_text_confirm)));
		assertTrue(waitUntil(() -> {
			draw(editor);
			return album.getMaxPageSize() == 22;
		}));
	}
}
