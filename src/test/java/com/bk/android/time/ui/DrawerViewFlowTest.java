package com.bk.android.time.ui;

import static com.bk.android.time.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.time.ui.widget.DrawerViewFlow;
import com.bk.android.time.ui.widget.SelectedRectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The drawer's flow gives the rect marked inside the page it shows, and none for a page without a
 * mark.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DrawerViewFlowTest {

	static class Mark extends View implements SelectedRectView {
		Mark(Context context) {
			super(context);
		}

		public Rect getSelectedViewRect() {
			return new Rect(1, 2, 3, 4);
		}
	}

	@Test
	public void selectedRectComesFromTheShownPage() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawerViewFlow flow = new DrawerViewFlow(activity, null);
		flow.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 2;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				FrameLayout page = new FrameLayout(activity);
				FrameLayout inner = new FrameLayout(activity);
				page.addView(inner);
				if (position == 1) {
					inner.addView(new Mark(activity));
				}
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		activity.setContentView(flow);
		idle();
		assertNull(flow.getSelectedRect());
		flow.setCurrentItem(1, false);
		idle();
		assertEquals(new Rect(1, 2, 3, 4), flow.getSelectedRect());
	}
}
