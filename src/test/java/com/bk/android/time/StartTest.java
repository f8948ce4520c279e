package com.bk.android.time;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.widget.GuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android does it: the Application of the manifest (made by Robolectric), then
 * the launcher activity from the package manager's launch intent, against the API stand-in server.
 * Each activity the app starts is followed, the main looper idled and the screen drawn, until the
 * main screen shows; its class and visible texts are printed and a PNG of it is saved under target/,
 * then the same for each of its tab pages.
 * Run: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class StartTest {
	static final String MAIN = "com.bk.android.time.ui.activiy.MainActivity";
	static String host;

	@Before
	public void startServer() throws Exception {
		host = useStubServer();
	}

	/** First start: the guide shows over the launch screen; its start area on the last page opens the main screen. */
	@Test
	public void firstStartShowsGuideThenMain() throws Exception {
		Activity welcome = launch();
		GuideView guide = find(welcome.getWindow().getDecorView(), GuideView.class);
		assertNotNull("guide on first start", guide);
		show(welcome, "start-guide");

		// The user swipes to the last guide page and taps its start area.
		ViewPager pager = find(guide, ViewPager.class);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			swipeLeft(welcome, pager);
		}
		View startArea = guide.findViewById(R.id.guide_login_type);
		assertTrue("start area on the last guide page", startArea.isShown());
		tap(welcome, startArea);
		Activity main = follow(welcome);
		assertEquals(MAIN, main.getClass().getName());
		show(main, "start-main-first");
	}

	/** Second start: past the guide, the launch screen goes on to the main screen by itself. */
	@Test
	public void secondStartGoesToMain() throws Exception {
		Activity first = launch();
		first.finish();
		idle(100);

		Activity welcome = launch();
		assertTrue("no guide on second start",
				find(welcome.getWindow().getDecorView(), GuideView.class) == null);
		Activity main = follow(welcome);
		assertEquals(MAIN, main.getClass().getName());
		show(main, "start-main-second");

		// Each tab page by a tap on its tab; the recommend page lists the stand-in's topics.
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tab_host);
		List<String> texts = null;
		for (int tab = 1; tab < 5; tab++) {
			tap(main, tabs.getTabWidget().getChildTabViewAt(tab));
			idle(3000);
			draw(main);
			idle(500);
			List<String> shown = show(main, "start-tab-" + tab);
			texts = tab == 2 ? shown : texts;
		}
		assertTrue("recommend page shows the server's topics", texts.contains("育儿交流"));
	}

	/** The launcher activity, started with the launch intent the package manager gives. */
	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("launcher activity in the manifest", intent);
		Activity activity = start(intent);
		idle(100);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Idles the main looper and draws the screen (as the display would, which runs view
	 * animations), starting each activity the current one starts, until the main screen shows.
	 */
	private Activity follow(Activity activity) throws Exception {
		for (int step = 0; step < 200; step++) {
			if (MAIN.equals(activity.getClass().getName())) {
				// The pages load their content from the stand-in server.
				idle(3000);
				draw(activity);
				idle(500);
				return activity;
			}
			draw(activity);
			idle(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("START started " + next.getComponent().getClassName());
				activity = start(next);
			}
		}
		return activity;
	}

	/** Main-looper time passes in steps; the app's worker threads (server calls) get real time. */
	private static void idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the view's centre, through the window as the touch screen delivers it. */
	private static void tap(Activity activity, View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
		event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
		idle(100);
	}

	/**
	 * A finger's swipe from right to left across the view, through the window; then the frames
	 * of the pager's settling scroll are drawn (the guide shows its start area from the pager's
	 * scroll callbacks, which a jump by setCurrentItem does not send in this ViewPager).
	 */
	private static void swipeLeft(Activity activity, View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = at[0] + view.getWidth() * (0.9f - 0.08f * i);
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, y, 0);
			decor.dispatchTouchEvent(event);
			event.recycle();
		}
		for (int frame = 0; frame < 8; frame++) {
			idle(100);
			draw(activity);
		}
	}

	private static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Prints the screen's class and visible texts, and saves target/NAME.png. */
	private static List<String> show(Activity activity, String name) throws Exception {
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("START screen " + activity.getClass().getName());
		System.out.println("START texts " + texts);
		File out = new File("target", name + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		draw(activity).compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("START png " + out.getPath());
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
