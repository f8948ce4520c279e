/*
 * Sends delete-habit and set-reminder requests for a board. When their results arrive, it mirrors
 * the change in the local alarms through HabitReminderModel before passing the result on. board
 * and alarm keep the values from the last call, and notifyRequestResult reads them back.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.DelHabitRequest;
import com.bk.android.time.data.request.net.HabitSetWarnRequest;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.HabitAlarm;
import com.bk.android.time.model.DataModel;

public class HabitAlarmModel extends DataModel {
    private String warnRequestKey;
    private String deleteRequestKey;
    private BoardInfo board;
    private HabitAlarm alarm;

    public void deleteHabit(BoardInfo board) {
        this.board = board;
        DelHabitRequest request = new DelHabitRequest(board.getId());
        deleteRequestKey = request.getRequestName();
        executeRequest(request);
    }

    public void setWarn(BoardInfo board, HabitAlarm warn) {
        this.board = board;
        this.alarm = warn;
        HabitSetWarnRequest request = new HabitSetWarnRequest(board.getId(), warn);
        warnRequestKey = request.getRequestName();
        executeRequest(request);
    }

    @Override
    protected void notifyRequestResult(String requestName, Object data, DataResult<?> error) {
        // The local alarm update and the cache invalidation run before super and do not look at
        // error.
        if (isSetWarnRequest(requestName)) {
            HabitReminderModel.setAlarm(board, alarm);
            invalidateCache("HABIT_SET_WARN_GROUP_KEY");
        } else if (isDeleteRequest(requestName)) {
            HabitReminderModel.cancelAlarm(board.getId());
            invalidateCache("HABIT_SET_WARN_GROUP_KEY");
        }
        super.notifyRequestResult(requestName, data, error);
    }

    /**
     * Returns false before setWarn has run; requestName must not be null.
     */
    public boolean isSetWarnRequest(String requestName) {
        return requestName.equals(warnRequestKey);
    }

    public boolean isDeleteRequest(String requestName) {
        return requestName.equals(deleteRequestKey);
    }

}
