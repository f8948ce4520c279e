package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PersonInfoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Profile editor: a new nickname and city (from their pickers), sex and signature are saved; the
 * editor opened again shows them, and the stored profile holds the sex ("2", woman).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonInfoEditTest {

	private PersonInfoEditActivity openEditor() {
		Navigator.openPersonInfoEdit(RuntimeEnvironment.getApplication());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PersonInfoEditActivity editor = Robolectric.buildActivity(PersonInfoEditActivity.class, intent)
				.setup().get();
		idle();
		return editor;
	}

	private void pick(PersonInfoEditActivity editor, int id, String value) {
		click(editor, id);
		ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("value", value));
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void editedFieldsAreSaved() throws Exception {
		useStubServer();
		signUp("profile@example.com", "secret1");

		final PersonInfoEditActivity editor = openEditor();
		pick(editor, R.id.person_edit_nickname_tv, "小米妈妈");
		pick(editor, R.id.person_edit_city_tv, "杭州");
		click(editor, R.id.person_edit_woman_rb);
		type(editor, R.id.person_edit_signature_et, "记录宝宝的每一天");
		click(editor, R.id.person_edit_save_btn);
		assertTrue(waitUntil(() -> editor.isFinishing()));

		PersonInfoEditActivity again = openEditor();
		assertEquals("小米妈妈", text(again, R.id.person_edit_nickname_tv));
		assertEquals("杭州", text(again, R.id.person_edit_city_tv));
		assertEquals("2", UserData.getSex());
		assertTrue(((CompoundButton) again.findViewById(R.id.person_edit_woman_rb)).isChecked());
		assertEquals("记录宝宝的每一天", text(again, R.id.person_edit_signature_et));
	}
}
