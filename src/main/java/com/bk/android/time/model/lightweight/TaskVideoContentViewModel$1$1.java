package com.bk.android.time.model.lightweight;

/**
 * Retry task that sends the URL which failed to load to audioPlayer again.
 */
class TaskVideoContentViewModel$1$1 implements Runnable {
    final TaskVideoContentViewModel$1 client;
    final String failingUrl;

    TaskVideoContentViewModel$1$1(TaskVideoContentViewModel$1 client, String str) {
        this.client = client;
        this.failingUrl = str;
    }

    @Override
    public void run() {
        this.client.viewModel.audioPlayer.onMessage(this.failingUrl);
    }
}
