package com.bk.android.time.habit;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.useStubServer;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TimePicker;

import com.bk.android.assistant.R;
import com.bk.android.time.app.resident.ResidentService;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.HabitReminderModel;
import com.bk.android.time.ui.activiy.AlarmSettingActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

/**
 * A habit's reminder: the time picked in the setting screen is saved on the server and kept for
 * the habit; when it is due, the resident service's check posts the reminder notification.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HabitAlarmTest {

	/** A new process: the next getInstance() builds the reminder model (and its alarm player) anew. */
	@Before
	public void newProcess() throws Exception {
		Field instance = HabitReminderModel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void reminderIsSavedAndFiresWhenDue() throws Exception {
		useStubServer();
		StubServer.reset();
		Context app = RuntimeEnvironment.getApplication();
		LoginActivity login = signUp("habit@example.com", "secret1");

		BoardInfo habit = new BoardInfo();
		habit.setId("3");
		Navigator.openWarnSetting(login, habit);
		final AlarmSettingActivity setting = Robolectric.buildActivity(AlarmSettingActivity.class,
				shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();

		// The reminder is on (interval 1 day); its time is now, so it is due at once.
		setting.findViewById(R.id.alarm_setting_cb).performClick();
		click(setting, R.id.alarm_time_tv);
		Calendar now = Calendar.getInstance();
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.alarm_time_tp);
		picker.setHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(now.get(Calendar.MINUTE));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
		String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		assertTrue(((android.widget.TextView) setting.findViewById(R.id.alarm_time_tv)).getText().toString()
				.contains(time));

		setting.findViewById(R.id.base_head_right_but_tv).performClick();
		assertTrue(waitUntil(() -> setting.isFinishing()));
		assertNotNull(HabitReminderModel.getAlarm("3"));
		assertEquals(time, HabitReminderModel.getAlarm("3").getTime());
		assertEquals(1, HabitReminderModel.getAlarm("3").getInterval());

		Robolectric.buildService(ResidentService.class).create().startCommand(0, 1);
		idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void twoRemindersDueTogetherGiveBackTheMusicVolume() throws Exception {
		// the alarm sound lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		useStubServer();
		StubServer.reset();
		Context app = RuntimeEnvironment.getApplication();
		LoginActivity login = signUp("habits@example.com", "secret1");
		remindNow(login, "3");
		remindNow(login, "4");
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		Robolectric.buildService(ResidentService.class).create().startCommand(0, 1);
		idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Turns the habit's reminder on with the time now, in the setting screen, and saves it. */
	private static void remindNow(LoginActivity login, String habitId) throws Exception {
		BoardInfo habit = new BoardInfo();
		habit.setId(habitId);
		Navigator.openWarnSetting(login, habit);
		final AlarmSettingActivity setting = Robolectric.buildActivity(AlarmSettingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.alarm_setting_cb).performClick();
		click(setting, R.id.alarm_time_tv);
		Calendar now = Calendar.getInstance();
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.alarm_time_tp);
		picker.setHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(now.get(Calendar.MINUTE));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
		setting.findViewById(R.id.base_head_right_but_tv).performClick();
		assertTrue(waitUntil(() -> setting.isFinishing()));
		assertNotNull(HabitReminderModel.getAlarm(habitId));
	}
}
