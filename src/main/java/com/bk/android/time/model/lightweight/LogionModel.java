/*
 * Keeps one text from the server per day in the key-value store. getLogionText returns the stored
 * text and calls loadLogion when nothing is stored or the stored date is not today.
 * notifyRequestResult saves a fresh response together with today's date.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.GetLogionRequest;
import com.bk.android.time.entity.LogionData;
import com.bk.android.time.model.DataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogionModel extends DataModel {
    private String requestKey;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void notifyRequestResult(String requestName, Object data, DataResult<?> error) {
        // Only non-empty content is saved. An empty or failed response leaves both keys unchanged,
        // so the next call asks the server again.
        if (matchesRequest(requestName)) {
            LogionData logionData = (LogionData) data;

            if (logionData != null && logionData.getData() != null && !TextUtils.isEmpty(logionData.getData().getContent())) {
                DBPreferencesProvider.getKeyValueStore().putString("TAG_LOGION_DATE_DATA", logionData.getData().getContent(), "PREFERENCE_TYPE_LOGION");
                String dateTime = dateFormat.format(new Date());
                DBPreferencesProvider.getKeyValueStore().putString("TAG_LOGION_DATE", dateTime, "PREFERENCE_TYPE_LOGION");
            }
        }

        super.notifyRequestResult(requestName, data, error);
    }

    public void loadLogion() {
        GetLogionRequest request = new GetLogionRequest();
        requestKey = request.getRequestName();
        executeRequest(request);
    }

    public boolean matchesRequest(String requestName) {
        return requestName.equals(requestKey);
    }

    /**
     * dateTime holds the stored text, not a date. When nothing is stored, the default string
     * resource is returned. A stale text is still returned while a reload runs, so fresh text
     * appears only on a later call.
     */
    public String getLogionText() {
        String dateTime = DBPreferencesProvider.getKeyValueStore().getString("TAG_LOGION_DATE_DATA", "PREFERENCE_TYPE_LOGION", null);
        if (TextUtils.isEmpty(dateTime)) {
            dateTime = getContext().getString(R.string.logion_default);
            loadLogion();
        } else {
            String today = dateFormat.format(new Date());
            String recordedDate = DBPreferencesProvider.getKeyValueStore().getString("TAG_LOGION_DATE", "PREFERENCE_TYPE_LOGION", null);
            if (!today.equals(recordedDate)) {
                loadLogion();
            }
        }
        return dateTime;
    }
}
