package com.bk.android.time.app.resident;

import com.bk.android.time.ui.activiy.GuardActivity;

class KeepServiceTask implements Runnable {
    final KeepService service;
    KeepServiceTask(KeepService owner) {
        service = owner;
    }

    @Override
    public void run() {
        service.ensureServicesRunning();
        GuardActivity.start(service.getBaseContext());
        // Reschedules itself, so the check and GuardActivity start repeat every intervalMs.
        // Nothing here removes the task.
        service.handler.postDelayed(this, service.intervalMs);

    }
}
