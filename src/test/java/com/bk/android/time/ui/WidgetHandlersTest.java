package com.bk.android.time.ui;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.ui.activiy.CommonWebActivity;
import com.bk.android.time.ui.widget.binding.BWorkWebView;
import com.bk.android.time.ui.widget.binding.BWorkWebView$JavascriptInterface;
import com.bk.android.time.ui.widget.binding.BPullToRefreshStaggeredGridView;
import com.bk.android.time.ui.widget.binding.callback.PullToRefreshBinding;
import com.bk.android.time.ui.widget.span.LinkSpan;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

import gueei.binding.ViewAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The views' handlers: a link span's click opens its link in the in-app web page; the work web
 * view's javascript calls reach it; pulling the grid down past its header refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetHandlersTest {

	@Test
	public void linkSpanClickOpensItsLink() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		new LinkSpan("http://example.com/story").onClick(text);
		Intent intent = started(activity);
		assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.com/story", intent.getStringExtra("extra_name_url"));
	}

	@Test
	public void workWebViewJavascriptRestartsItsProgress() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BWorkWebView view = new BWorkWebView(activity, null);
		activity.setContentView(view);
		view.configureWebView(activity);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		// the page loaded: the overlay and the progress bar go
		shadowOf(view.getWebView()).getWebViewClient().onPageFinished(view.getWebView(), "http://example.com/work");
		assertFalse(bar.isShown());
		assertFalse(view.findViewById(R.id.loading_view).isShown());

		// the page's script calls android.onPlayEnd() on its own thread
		final BWorkWebView$JavascriptInterface js = (BWorkWebView$JavascriptInterface) shadowOf(view.getWebView())
				.getJavascriptInterface("android");
		Thread script = new Thread(js::onPlayEnd);
		script.start();
		script.join();
		idle();
		assertTrue(bar.isShown());
		assertTrue(waitUntil(() -> bar.getProgress() >= 10));
		assertEquals(View.VISIBLE, view.getWebView().getVisibility());
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void pullingTheGridPastItsHeaderRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BPullToRefreshStaggeredGridView view = new BPullToRefreshStaggeredGridView(activity, null);
		activity.setContentView(view);
		final List<PullToRefreshBase<?>> refreshed = new ArrayList<PullToRefreshBase<?>>();
		ViewAttribute onRefresh = view.createViewAttribute("onRefresh");
		onRefresh.set(new PullToRefreshBinding() {
			@Override
			public void bind(PullToRefreshBase<?> t) {
				refreshed.add(t);
			}
		});
		idle();
		TextView label = (TextView) view.findViewById(R.id.pull_to_refresh_text);
		assertEquals("下拉刷新", label.getText().toString());

		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertEquals("松开刷新", label.getText().toString());
		assertTrue(refreshed.isEmpty());
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 610, 0));
		assertEquals(1, refreshed.size());
		assertTrue(refreshed.get(0) == view);
		assertEquals("正在刷新…", label.getText().toString());

		view.onRefreshComplete();
		assertEquals("下拉刷新", label.getText().toString());
		assertEquals(0, view.getScrollY());
	}
}
