package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.ui.activiy.BabyStateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The baby state screen, started by its intent with a record, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class BabyStateTest {

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** The record's states show ticked; taps change them and the done button stores the record. */
	@Test
	public void statesAreTickedAndSaved() {
		BabyRecord record = new BabyRecord();
		record.setBabyState("1,3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyStateActivity.class)
				.putExtra("extra_name_baby_state", record);
		BabyStateActivity screen = TestScreens.open(BabyStateActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		assertEquals("[true, false, true, false, false, false]", ticks(list));

		tapAt(list, 1);
		tapAt(list, 0);
		assertEquals("[false, true, true, false, false, false]", ticks(list));
		click(screen, R.id.base_head_right_but_tv);

		assertTrue(screen.isFinishing());
		assertEquals("{\"babystate\":\"2,3\"}",
				DBPreferencesProvider.getKeyValueStore().getString("BabyRecord", "BabyStateStore", null));
	}

	private static String ticks(ListView list) {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(i > 0 ? ", " : "").append(((CheckedTextView) list.getAdapter().getView(i, null, list)).isChecked());
		}
		return out.append("]").toString();
	}
}
