package com.bk.android.time.app.resident;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bk.android.time.model.lightweight.HabitReminderModel;

/**
 * Resident service started by App in every process and by KeepService/OnService; it stays running
 * and is restarted by the system (sticky).
 */
public class ResidentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HabitReminderModel.getInstance().checkAlarms();
        return Service.START_STICKY;
    }
}
