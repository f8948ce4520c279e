package com.bk.android.time.app.resident;

class OnServiceTask implements Runnable {
    final OnService service;
    OnServiceTask(OnService owner) {
        service = owner;
    }

    @Override
    public void run() {
        service.ensureServicesRunning();
        // Reschedules itself to repeat every intervalMs, 10000 ms.
        service.handler.postDelayed(this, service.intervalMs);
    }
}
