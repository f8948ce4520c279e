package com.bk.android.time.app;

/**
 * Triggers a data session update each time it runs.
 */
class UpdateRunnable implements Runnable {
    final App app;

    UpdateRunnable(App owner) {
        app = owner;
    }

    @Override
    public void run() {
        app.dataSession.refreshSilently();
    }

}
