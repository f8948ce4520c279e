package com.bk.android.time.order;

import static com.bk.android.time.order.OrderTestSupport.click;
import static com.bk.android.time.order.OrderTestSupport.clickText;
import static com.bk.android.time.order.OrderTestSupport.draw;
import static com.bk.android.time.order.OrderTestSupport.next;
import static com.bk.android.time.order.OrderTestSupport.texts;
import static com.bk.android.time.order.OrderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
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
 * order confirm; a book with a page deleted is refused.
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
		OrderTestSupport.idle();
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
		assertTrue(waitUntil(() -> texts(dialog()).contains("¥69.0")));
		assertTrue(clickText(dialog(), "+"));
		assertTrue(clickText(dialog(), editor.getString(R.string.btn_text_buy)));

		final OrderConfirmActivity confirm = next(editor, OrderConfirmActivity.class);
		final ListView goods = (ListView) confirm.findViewById(R.id.order_good_lv);
		assertTrue(waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
		assertTrue(texts(goods.getAdapter().getView(0, null, goods)).contains("成长相册印刷"));
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("共2件商品，合计：￥138.0"));
	}

	@Test
	public void bookWithAPageDeletedIsRefused() throws Exception {
		final MagazinePrintActivity editor = openEditor();
		final AlbumReadView album = (AlbumReadView) editor.findViewById(R.id.album_read_view);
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
		click(editor, R.id.base_head_right_but_tv);
		assertEquals("必须有22页，才可以打印", texts(dialog()).get(1));
	}
}
