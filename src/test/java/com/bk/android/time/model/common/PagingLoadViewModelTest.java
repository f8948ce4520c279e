package com.bk.android.time.model.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A paged list: refresh loads the first page, each next-page load appends the following page,
 * and an empty page ends paging so no further request is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PagingLoadViewModelTest {
	static final String[][] PAGES = { { "a", "b" }, { "c" } };

	public static class Page implements Serializable {
		int next;
		ArrayList<String> items;
	}

	public static class PageRequest extends BaseDataRequest {
		final int offset;

		PageRequest(int offset) {
			this.offset = offset;
		}

		@Override
		public int getRequestType() {
			return 0;
		}

		@Override
		public String getRequestName() {
			return "PageRequest_" + offset;
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		@Override
		protected Serializable loadData(Context context) {
			Page page = new Page();
			page.next = offset + 1;
			page.items = offset < PAGES.length ? new ArrayList<String>(Arrays.asList(PAGES[offset])) : null;
			return page;
		}
	}

	static class PageModel extends PagedDataModel<Page, String> {
		int requests;

		@Override
		protected BaseDataRequest createRequest(Page last, boolean bNew, boolean clean, boolean silent) {
			requests++;
			return new PageRequest(last == null ? 0 : last.next);
		}

		@Override
		protected ArrayList<String> extractItems(Page page) {
			return page.items;
		}

		@Override
		protected boolean shouldLoad(Page last, boolean bNew, boolean silent) {
			return true;
		}
	}

	static class ListViewModel extends PagingLoadViewModel {
		final PageModel model = new PageModel();
		boolean footShown;

		ListViewModel() {
			super(RuntimeEnvironment.getApplication(), null);
			model.addListener(this);
		}

		@Override
		protected PagedDataModel<?, ?> getDataModel() {
			return model;
		}

		@Override
		public boolean onRequestStart(String requestKey, int requestType) {
			boolean handled = super.onRequestStart(requestKey, requestType);
			footShown |= bFootLoadingVisibility.get();
			return handled;
		}
	}

	private static void idleUntilDone(PageModel model) throws InterruptedException {
		for (int i = 0; i < 500 && (i == 0 || model.isLoaded()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void pagesAppendUntilAnEmptyPageEndsPaging() throws Exception {
		ListViewModel vm = new ListViewModel();

		vm.refreshData();
		idleUntilDone(vm.model);
		assertEquals("[a, b]", vm.model.getItems().toString());
		assertTrue(vm.bRefreshComplete.get());

		assertFalse(vm.footShown);
		assertTrue(vm.loadNextPage());
		idleUntilDone(vm.model);
		assertEquals("[a, b, c]", vm.model.getItems().toString());
		assertTrue(vm.footShown);
		assertFalse(vm.bFootLoadingVisibility.get());

		assertTrue(vm.loadNextPage());
		idleUntilDone(vm.model);
		assertEquals("[a, b, c]", vm.model.getItems().toString());
		assertFalse(vm.loadNextPage());
		assertEquals(3, vm.model.requests);
	}
}
