package com.bk.android.time.app;

/**
 * Loads records through the app's record manager each time it runs.
 */
class StartupRunnable implements Runnable {
    final App app;

    StartupRunnable(App owner) {
        app = owner;
    }

    @Override
    public void run() {
        app.recordManager.syncRecords();
    }

}
