package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.CityActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PersonInfoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** The city picker the profile editor opens lists the app's cities by letter; a tapped city is filled in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CityTest {

	@Test
	public void cityIsPickedFromTheLetterGroups() throws Exception {
		OrderTestSupport.signUp("city@example.com");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openPersonInfoEdit(host);
		PersonInfoEditActivity editor = TestScreens.next(host, PersonInfoEditActivity.class);
		click(editor, R.id.person_edit_city_tv);
		ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, picker.intent).setup().get();

		ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.city_elv);
		int h = 8; // groups "#", "A" ... "H"
		assertEquals("杭州", ((com.bk.android.time.ui.widget.CityExpandableListAdapter) list.getExpandableListAdapter()).getChildName(h, 0));
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(h, 0));
		list.performItemClick(list.getExpandableListAdapter().getChildView(h, 0, false, null, list), flat, 0);
		assertTrue(cities.isFinishing());

		shadowOf(editor).receiveResult(picker.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		idle();
		assertEquals("杭州", ((TextView) editor.findViewById(R.id.person_edit_city_tv)).getText().toString());
	}
}
