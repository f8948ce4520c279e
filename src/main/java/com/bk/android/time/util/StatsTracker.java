package com.bk.android.time.util;

import com.bk.android.time.app.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Counts taps on the message home's items (its click commands pass 0 family messages, 1 friend
 * dynamics, 2 my posts, 3 post messages) as an analytics event.
 */
public class StatsTracker {
	public static void record(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("type", String.valueOf(type));
		MobclickAgent.onEvent(App.initCrashHandler(), "message_home_click", event);
	}
}
