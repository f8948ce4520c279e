/*
 * Handles a push notification click. onStart gets the clicked result from XGPushManager and parses
 * its custom content as JSON. It then routes on the "type" field to an ActivityLauncher screen,
 * using the "id" and "name" fields. The activity finishes in onStart whether or not anything was
 * opened and sets no content view of its own. onStop reports the stop back to XGPushManager.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.util.EventReporter;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushActivity extends Activity {
    /**
     * Type codes as they arrive in the payload's "type" string. SUBJECT and SUBJECT_2 both open a
     * subject, NEWS and ACTIVITY both open a news page, and NEWS_LIST also opens a subject.
     */
    private static final String TYPE_WORK = "7";
    private static final String TYPE_ACTIVITY = "4";
    private static final String TYPE_SUBJECT_2 = "2";
    private static final String TYPE_CONTENT = "6";
    private static final String TYPE_BOARD = "9";
    private static final String TYPE_SUBJECT = "1";
    private static final String TYPE_POST = "8";
    private static final String TYPE_NEWS = "3";
    private static final String TYPE_NEWS_LIST = "5";

    @Override
    protected void onStart() {
        super.onStart();
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // A null click result skips routing and goes straight to finish.
        if (click != null) {
            String customContent = click.getCustomContent();
            // Missing or empty custom content also skips routing.
            if (customContent != null && customContent.length() != 0) {
                JSONObject obj;
                try {
                    obj = new JSONObject(customContent);
                    Log.d("TPush", "\u81ea\u5b9a\u4e49key-value:" + obj);
                    // optString does not throw for absent keys, so a payload whose type matches
                    // none of the codes simply opens nothing.
                    String type = obj.optString("type");
                    String id = obj.optString("id");
                    String name = obj.optString("name");
                    if (TYPE_SUBJECT.equals(type) || TYPE_SUBJECT_2.equals(type)) {
                        ActivityLauncher.openSubject(this, name, id);
                    } else if (TYPE_NEWS.equals(type) || TYPE_ACTIVITY.equals(type)) {
                        News data = new News();
                        data.setId(id);
                        data.setTitle(name);
                        // The optional "extra" field is itself a JSON string. For example, extra
                        // {"url":"u"} sets the url, while icon and content get optString's default
                        // for missing keys.
                        String extra = obj.optString("extra");
                        if (!TextUtils.isEmpty(extra)) {
                            // Malformed extra text throws JSONException, which is caught below, so
                            // nothing opens but the activity still finishes.
                            JSONObject jsonObj = new JSONObject(extra);
                            if (jsonObj != null) {
                                data.setIcon(jsonObj.optString("iconUrl"));
                                data.setUrl(jsonObj.optString("url"));
                                data.setContent(jsonObj.optString("desc"));
                            }
                        }
                        ActivityLauncher.openNews(this, data, 3);
                    } else if (TYPE_NEWS_LIST.equals(type)) {
                        ActivityLauncher.openSubject(this, name, id);
                    } else if (TYPE_CONTENT.equals(type)) {
                        TaskInfo data = new TaskInfo();
                        data.setId(id);
                        data.setName(name);
                        String extra = obj.optString("extra");
                        if (!TextUtils.isEmpty(extra)) {
                            JSONObject jsonObj = new JSONObject(extra);
                            if (jsonObj != null) {
                                // optInt gives 0 for a missing screen or style.
                                data.setScreen(jsonObj.optInt("screen"));
                                data.setStyle(jsonObj.optInt("style"));
                            }
                        }
                        ActivityLauncher.openContent(this, data, 3);
                    } else if (TYPE_WORK.equals(type)) {
                        WorkInfo data = new WorkInfo();
                        data.setNetId(id);
                        ActivityLauncher.openWork(this, data, 3);
                    } else if (TYPE_POST.equals(type)) {
                        ActivityLauncher.openPost(this, id);
                        // Reports the post click with the id passed in both id positions.
                        EventReporter.trackClickPost(5, id, id);
                    } else if (TYPE_BOARD.equals(type)) {
                        BoardInfo data = new BoardInfo();
                        data.setId(id);
                        ActivityLauncher.openHabit(this, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Finishes on every path, after any launch above has been started.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
    }

}
