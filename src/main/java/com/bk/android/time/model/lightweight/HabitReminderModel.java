/*
 * Keeps per-user habit reminders for boards and raises them as notifications with a loud alarm
 * sound. Each reminder is a JSON AlarmRecord (alarm plus board) stored under key joinKey(boardId)
 * and type preferenceKey(userId). The time of the last reminder is kept separately, under
 * KEY_LAST_ALARM + joined key + "_" + userId. The singleton loads the current user's records into
 * alarmsByKey when it is created. checkAlarms then builds an AlarmTiming for each record, fires
 * those due within five minutes and stores the new last-reminder time. Saving an alarm with a
 * changed time or interval drops the last-reminder time, so the schedule restarts from the board's
 * last sign-in.
 */
package com.bk.android.time.model.lightweight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.HabitAlarm;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 专区会签习惯提醒
 * 
 */
public class HabitReminderModel extends DataModel {
	/**
	 * Both formats use the default time zone; AlarmTiming truncates times to local midnight by
	 * formatting and reparsing with dateFormat, and builds alarm instants by appending the HH:mm
	 * alarm time to a date string.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Each user's records share one store type, PREFERENCE_TYPE_JOIN + userId, so getKeysByType on
	 * it lists that user's joined keys.
	 */
	private static final String PREFERENCE_TYPE_JOIN = "PREFERENCE_TYPE_JOIN_ALARM_";
	private static final String KEY_JOIN = "KEY_BANNEL_JOIN_ALARM_";
	/**
	 * Type for all last-reminder timestamps, whose keys put KEY_LAST_ALARM before the joined key
	 * and the user id.
	 */
	private static final String PREFERENCE_TYPE_LAST_ALARM = "KEY_BANNEL_LAST_ALARM";
	private static final String KEY_LAST_ALARM = "KEY_BANNEL_LAST_ALARM_";
	/**
	 * Used as both key and type for the global on/off switch; an absent value reads as enabled.
	 */
	private static final String KEY_ENABLED_ALARM = "KEY_BANNEL_ENABLED_ALARM";

	private static HabitReminderModel instance;

	private MediaPlayer alarmPlayer;
	private BroadcastReceiver alarmReceiver;

	/**
	 * Snapshot of the current user's records keyed by joined key, filled only by loadAlarms;
	 * checkAlarms reads this map, not the store.
	 */
	HashMap<String, AlarmRecord> alarmsByKey = new HashMap<String, AlarmRecord>();

	/**
	 * Null when the service lookup fails, which makes fireAlarm leave the sound to the
	 * notification instead of the player.
	 */
	AudioManager audioManager;

	private HabitReminderModel() {
		// Records are loaded first so checkAlarms has data as soon as the singleton exists.
		loadAlarms();
		try {
			audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
		}
		if (getAlarmPlayer() != null) {
			getAlarmPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		// Registered once, when the singleton is built, for the login-state-change broadcast.
		alarmReceiver = new UserLoginReceiver(this);
		getContext().registerReceiver(alarmReceiver,
				new IntentFilter("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
	}

	public static void updateAlarmBoard(BoardInfo board) {
		if (board != null) {
			String userId = UserData.getUserId();
			AlarmRecord mAlarmRecord = loadAlarmRecord(board.getId(), userId);
			if (mAlarmRecord != null) {
				// Keeps the stored board unless the incoming one has a later last sign-in, so a
				// stale board cannot move back the start point AlarmTiming counts from.
				if (mAlarmRecord.getBoard() == null || mAlarmRecord.getBoard().getLastSignIn()<board.getLastSignIn()) {
					mAlarmRecord.setBoard(board);
				}
				// Saved again with the same alarm, so persistAlarm keeps the last-reminder time
				// when that alarm has a time set.
				persistAlarm(board.getId(), userId, mAlarmRecord);
			}
		}
	}

	public static void setAlarm(BoardInfo board, HabitAlarm alarm) {
		saveAlarm(board, UserData.getUserId(), alarm);
	}

	/**
	 * Replaces any stored record for the board with a fresh one; the board passed in becomes the
	 * stored board even if its sign-in is older.
	 */
	public static void saveAlarm(BoardInfo board, String userId, HabitAlarm alarm) {
		AlarmRecord mAlarmRecord = new AlarmRecord(alarm,board);
		persistAlarm(board.getId(), userId, mAlarmRecord);
	}

	private void fireAlarm(String channelId, BoardInfo board, HabitAlarm alarm) {
		// The id comes from the joined key, so a later reminder for the same board replaces the
		// earlier notification rather than adding another.
		int notificationId = channelId.hashCode();
		String title = board.getName();
		String msg = getString3(R.string.habit_alarm_content, new Object[] { board.getName() });
		// The user's remark becomes the body when set, otherwise the generated text, which is
		// always the ticker.
		String remark = TextUtils.isEmpty(alarm.getRemark()) ? msg : alarm.getRemark();
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setId(notificationId);
		messageInfo.setType(MessageInfo.TYPE_GOTO_POST_LIST);
		messageInfo.setNoticeType(MessageInfo.NOTICE_TYPE_NOTIFICATION);
		messageInfo.setTitle(title);
		messageInfo.setMsg(remark);
		messageInfo.setTicker(msg);
		messageInfo.setDataObject(board);
		messageInfo.setNoticeSound(false);

		if (audioManager != null) {
			// The volume is read before it is raised so the listener can restore it once playback
			// completes.
			int curMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// No new sound starts while an alarm still plays, and nothing sounds if the player
			// could not be created, since notice sound stays false here.
			if (getAlarmPlayer() != null && !getAlarmPlayer().isPlaying()) {
				getAlarmPlayer().setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curMusicVolume, AudioManager.FLAG_PLAY_SOUND);
					}
				});
				getAlarmPlayer().start();
				// Raised to maximum for the alarm; the completion listener above sets it back.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
			}
		} else {
			// Without an AudioManager the notification itself plays the default sound.
			messageInfo.setNoticeSound(true);
		}
		MessageModel.postNotification(messageInfo);
	}

	private void saveLastAlarmTime(String channelId, String userId, long loginTime) {
		// The channelId passed here is the joined key, matching the key AlarmTiming and
		// persistAlarm use.
		getPrefs().putLong(KEY_LAST_ALARM + channelId + "_" + userId, loginTime, PREFERENCE_TYPE_LAST_ALARM);
	}

	public static HabitReminderModel getInstance() {
		if (instance == null) {
			instance = new HabitReminderModel();
		}
		return instance;
	}

	/**
	 * Writes the record, clears the last-reminder time when the schedule changed and posts a cache
	 * update; the old record must be read before putString overwrites it.
	 */
	private static void persistAlarm(String channelId, String userKey, AlarmRecord alarmRecord) {
		Gson gson = new Gson();
		String cacheString = gson.toJson(alarmRecord);
		String alarmKey = joinKey(channelId);
		String alarmType = preferenceKey(userKey);

		//**重设了时间和频率，则重算上次提醒时间
		boolean isTimeDifferent = true;
		AlarmRecord mAlarmRecord = loadAlarmRecord(channelId, userKey);
		if (mAlarmRecord != null && alarmRecord != null) {
			HabitAlarm oAlarm = mAlarmRecord.getAlarm();
			// The same interval and the same non-null time mean an unchanged schedule; a missing
			// old record or time counts as changed.
			if (oAlarm != null && oAlarm.getInterval() == alarmRecord.getAlarm().getInterval()
					&& oAlarm.getTime() != null && alarmRecord.getAlarm().getTime() != null
					&& oAlarm.getTime().equals(alarmRecord.getAlarm().getTime())) {
				isTimeDifferent = false;
			}
		}
		if (isTimeDifferent) {
			// alarmKey already carries KEY_JOIN, so this matches the key written by
			// saveLastAlarmTime.
			HabitReminderModel.getPrefs().remove(KEY_LAST_ALARM + alarmKey + "_" + userKey,
					PREFERENCE_TYPE_LAST_ALARM);
		}
		getPrefs().putString(alarmKey, cacheString, alarmType);
		getInstance().saveAlarmAsync(alarmKey, alarmType, alarmRecord);
	}

	public static HabitAlarm getAlarm(String channelId) {
		return getAlarm(channelId, UserData.getUserId());
	}

	public static HabitAlarm getAlarm(String channelId, String userKey) {
		AlarmRecord record = loadAlarmRecord(channelId, userKey);
		return record != null ? record.getAlarm() : null;
	}

	/**
	 * Returns null when nothing is stored or the JSON does not parse.
	 */
	public static AlarmRecord loadAlarmRecord(String channelId, String userKey) {
		String alarmKey = joinKey(channelId);
		String alarmType = preferenceKey(userKey);
		AlarmRecord record = null;
		String cacheString = getPrefs().getString(alarmKey, alarmType, "");
		if (!TextUtils.isEmpty(cacheString)) {
			Gson gson = new Gson();
			try {
				// Parse errors are swallowed, so a corrupt record reads as absent.
				record = gson.fromJson(cacheString, AlarmRecord.class);
			} catch (Exception e) {
			}
		}
		return record;
	}

	public static void cancelAlarm(String channelId) {
		removeJoin(channelId, UserData.getUserId());
	}

	public static boolean isAlarmEnabled() {
		return getPrefs().getBoolean(KEY_ENABLED_ALARM, KEY_ENABLED_ALARM, true);
	}

	public static ArrayList<String> getJoinedUsers(String channelId) {
		String userKey = preferenceKey(channelId);
		return getPrefs().getKeysByType(userKey);
	}

	public static void removeJoin(String channelId, String userId) {
		clearJoin(joinKey(channelId), userId);
	}

	public static String joinKey(String channelId) {
		return KEY_JOIN + channelId;
	}

	/**
	 * mKey must be the joined key; removes the record and its last-reminder time, then posts a
	 * cache update with a null record.
	 */
	public static void clearJoin(String mKey, String userId) {
		String mType = preferenceKey(userId);
		getPrefs().remove(mKey, mType);
		getPrefs().remove(KEY_LAST_ALARM + mKey + "_" + userId, PREFERENCE_TYPE_LAST_ALARM);
		getInstance().saveAlarmAsync(mKey, mType, (AlarmRecord) null);
	}

	public static String preferenceKey(String userId) {
		return PREFERENCE_TYPE_JOIN + userId;
	}

	/**
	 * Created lazily; if creation fails the field stays null and the next call tries again.
	 */
	private MediaPlayer getAlarmPlayer() {
		if (alarmPlayer == null) {
			try {
				alarmPlayer = MediaPlayer.create(getContext(), R.raw.habit_alarm);
			} catch (Exception e) {
			}
		}
		return alarmPlayer;
	}

	/**
	 * Rebuilds alarmsByKey for the user current at call time; entries that are empty or fail to
	 * parse are skipped.
	 */
	final void loadAlarms() {
		alarmsByKey.clear();
		String userId = UserData.getUserId();
		String mType = preferenceKey(userId);
		ArrayList<String> channelIdList = getPrefs().getKeysByType(mType);
		if (channelIdList != null) {
			for (String key : channelIdList) {
				String cacheString = getPrefs().getString(key, mType, null);
				if (!TextUtils.isEmpty(cacheString)) {
					Gson gson = new Gson();
					try {
						AlarmRecord record = gson.fromJson(cacheString, AlarmRecord.class);
						if (record != null) {
							alarmsByKey.put(key, record);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private static KeyValueStore getPrefs() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	public void saveAlarmAsync(String channelId, String userKey, AlarmRecord alarmRecord) {
		// Queues a CacheEntryTask with the joined key and the record on the UI thread.
		runOnUiThread(new CacheEntryTask(this, channelId, alarmRecord));
	}

	public AlarmTiming getAlarmTiming(String channelId) {
		return buildAlarmTiming(channelId, UserData.getUserId());
	}

	public AlarmTiming buildAlarmTiming(String channelId, String userKey) {
		String mKey = joinKey(channelId);
		AlarmRecord record = loadAlarmRecord(channelId, userKey);
		// Passes the joined key so the last-reminder lookup uses the same key as checkAlarms.
		return record != null ? new AlarmTiming(record.getBoard(), record.getAlarm(), mKey, userKey) : null;
	}

	/**
	 * 检查是否需要提醒
	 */
	public void checkAlarms() {
		String userId = UserData.getUserId();
		boolean isAlarmEnable = isAlarmEnabled();
		for (Map.Entry<String, AlarmRecord> entry : alarmsByKey.entrySet()) {
			try {
				if (entry.getValue() != null) {
					HabitAlarm habitAlarm = entry.getValue().getAlarm();
					BoardInfo board = entry.getValue().getBoard();
					// entry.getKey() is the joined key from loadAlarms.
					AlarmTiming alarmTiming = new AlarmTiming(board, habitAlarm, entry.getKey(), userId);
					// Zero (construction failed) or -1 (incomplete alarm or board) skips the
					// entry.
					if (alarmTiming.nextAlarmTime > 0) {
						if (alarmTiming.rescheduled) {
							// Stores the start point AlarmTiming picked when it had none it could
							// use, so later checks count from it.
							saveLastAlarmTime(entry.getKey(), userId, alarmTiming.triggerTime);
						}
						// Only on the due day is there anything to fire; on other days the entry
						// just waits.
						if (alarmTiming.daysElapsed == habitAlarm.getInterval()) {
							// Example: interval 2 at 08:00, last reminder two days ago; at 08:03
							// alarmTime is 3 minutes, so it fires. At 08:10 AlarmTiming has
							// already moved nextAlarmTime two days ahead, alarmTime is negative
							// and nothing happens.
							long alarmTime = System.currentTimeMillis() - alarmTiming.nextAlarmTime;
							if (alarmTime >= 0) {// * 提醒时间已到，即比当前时间小
								if (isAlarmEnable && alarmTime < 5 * 60 * 1000) {// 只提醒五分钟内的
									fireAlarm(entry.getKey(), board, habitAlarm);
								}
								// Recorded even when reminders are disabled, so the next cycle
								// counts from today and the same alarm is not raised again.
								saveLastAlarmTime(entry.getKey(), userId, System.currentTimeMillis());
								invalidateCache("HABIT_SET_WARN_GROUP_KEY");// *刷新
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stored form of one reminder; the SerializedName values are the JSON field names in saved
	 * records, so renaming them makes existing records load with those fields null.
	 */
	public static class AlarmRecord {
		@SerializedName("HabitAlarm")
		private HabitAlarm alarm;
		@SerializedName("BoardInfo")
		private BoardInfo board;

		public AlarmRecord(HabitAlarm alarm, BoardInfo board) {
			super();
			this.alarm = alarm;
			this.board = board;
		}

		public HabitAlarm getAlarm() {
			return alarm;
		}

		public void setBoard(BoardInfo board) {
			this.board = board;
		}

		public BoardInfo getBoard() {
			return board;
		}
	}

	/**
	 * Schedule derived from an alarm, its board and the stored last-reminder time: daysElapsed
	 * counts whole days since the start point, capped at the interval. nextAlarmTime is the next
	 * due instant and triggerTime the start point; rescheduled marks a start point that
	 * checkAlarms should save.
	 */
	public static class AlarmTiming {
		public int daysElapsed;
		public boolean rescheduled;
		public long nextAlarmTime, triggerTime;

		/**
		 * @param mKey
		 *            prefix + boardId
		 */
		public AlarmTiming(BoardInfo board, HabitAlarm alarm, String mKey, String userId) {
			// Any parse or store failure leaves every field at its default, so nextAlarmTime stays
			// 0.
			try {
				// Without a positive interval or a time, the schedule is marked unusable with -1.
				if (alarm != null && board != null && alarm.getInterval() > 0 && !TextUtils.isEmpty(alarm.getTime())) {
					triggerTime = getPrefs().getLong(KEY_LAST_ALARM + mKey + "_" + userId, PREFERENCE_TYPE_LAST_ALARM,
							-1);
					//**如果上次提醒时间没存，或者小于服务器的最后一次打卡时间，则以最后一次打卡时间为准.
					if (triggerTime == -1 || triggerTime < board.getLastSignIn()) {
						if (board.getLastSignIn() <= 0) {// **若没打过卡
							triggerTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;// **以昨天零点为准
							// Flags this invented start point so checkAlarms saves it.
							rescheduled = true;
						} else {
							// rescheduled stays false here, since the sign-in time can be read
							// again from the board.
							triggerTime = board.getLastSignIn();
						}
					}
					// Truncates to local midnight; for example, two days ago at 15:30 becomes two
					// days ago at 00:00.
					triggerTime = dateFormat.parse(dateFormat.format(new Date(triggerTime))).getTime();
					// 计算距上次的天数
					String today = dateFormat.format(new Date());
					// Whole days between today's midnight and the start point; a start yesterday
					// gives 1.
					daysElapsed = (int) ((dateFormat.parse(today).getTime() - triggerTime) / (24 * 60 * 60 * 1000));
					if (daysElapsed > alarm.getInterval()) {// * 超过设定的次数，也应该发1次
						daysElapsed = alarm.getInterval();
					} else if (daysElapsed < 0) {
						daysElapsed = 0;// **提醒次数是负数
						triggerTime = System.currentTimeMillis();// **重设最后一次打卡时间
						rescheduled = true;
					}
					// 习惯当天正点提醒,但设定的时间是已经过去的,这时推迟一个周期
					if (daysElapsed == alarm.getInterval()) {// *今天是打卡日
						// Example: interval 2, time 08:00, start two days ago: daysElapsed is 2,
						// so nextAlarmTime is today at 08:00; after 08:05 it moves to 08:00 two
						// days later.
						nextAlarmTime = dateTimeFormat.parse(today + " " + alarm.getTime()).getTime();
						if (System.currentTimeMillis() - nextAlarmTime > 5 * 60 * 1000) {// 推迟一个周期提醒
							nextAlarmTime = dateTimeFormat.parse(dateFormat.format(new Date().getTime() + alarm.getInterval()
									* 24L * 60 * 60 * 1000) + " " + alarm.getTime()).getTime();
						}
					} else {
						// Example: interval 3, start yesterday: daysElapsed is 1, so nextAlarmTime
						// is 08:00 two days from today.
						nextAlarmTime = dateTimeFormat.parse(dateFormat.format(new Date().getTime() + (alarm.getInterval() - daysElapsed)
								* 24L * 60 * 60 * 1000) + " " + alarm.getTime()).getTime();
					}
				} else {
					nextAlarmTime = -1;
				}
			} catch (Exception e) {
			}
		}
	}
}
