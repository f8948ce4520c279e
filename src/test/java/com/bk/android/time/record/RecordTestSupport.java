package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.nameBaby;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.signUpOnScreens;
import static com.bk.android.time.TestScreens.texts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.activiy.WriteTabActivity;

import java.net.URLEncoder;

/**
 * What the record screens' tests share besides TestScreens: the stand-in server as the app's host
 * with no baby cached, a signed-in user with a baby, the record editor, and taps on a list's rows.
 */
final class RecordTestSupport {
	private RecordTestSupport() {
	}

	static void useStubServer() throws Exception {
		TestScreens.useStubServer();
		BabyInfoManager.getInstance().clearCache();
	}

	/** Registers from the sign-in screen, then names a baby at the no-baby gate; the user's id. */
	static String signUpWithBaby(String email) throws Exception {
		signUpOnScreens(email, "secret1");
		nameBaby(true);
		return UserData.getUserId();
	}

	/** The record editor, opened from the write entry's diary button as the main screen's add dialog does. */
	static RecordEditActivity openEditor() {
		MainActivity main = open(MainActivity.class, null);
		Navigator.openWriteTabDefault(main);
		WriteTabActivity write = openNext(main, WriteTabActivity.class);
		click(write, R.id.write_diary_tv);
		return openNext(write, RecordEditActivity.class);
	}

	/** A form value, URL-encoded. */
	static String form(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/** Taps the row that shows the text, in a list or in a list of grids, as the list reports a tap. */
	static void tap(AdapterView<?> list, String text) {
		if (!tapped(list, text)) {
			throw new AssertionError("no row shows " + text + ": " + rows(list));
		}
		idle();
	}

	private static boolean tapped(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row instanceof AdapterView && ((AdapterView<?>) row).getAdapter() != null) {
				if (tapped((AdapterView<?>) row, text)) {
					return true;
				}
			} else if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return true;
			}
		}
		return false;
	}
}
