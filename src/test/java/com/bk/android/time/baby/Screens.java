package com.bk.android.time.baby;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens. At its end the user leaves them all, as Android destroys finished
 * screens: the process-wide models (baby, family) hold their listeners weakly and stop a result at
 * the first listener that takes it, so a screen left alive would take the next test's results.
 */
final class Screens {
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private Screens() {
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(screen);
		return screen.get();
	}

	static void leaveAll() {
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		opened.clear();
		System.gc();
	}
}
