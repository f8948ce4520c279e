/*
 * Runnable that the web view client queues on a load error; when run, it sends the failing URL to
 * the view model's audioPlayer.
 */
package com.bk.android.time.model.lightweight;

class TaskVideoRetryTask implements Runnable {
    final TaskVideoWebViewClient client;
    final String failingUrl;

    TaskVideoRetryTask(TaskVideoWebViewClient client, String failingUrl) {
        this.client = client;
        this.failingUrl = failingUrl;
    }

    @Override
    public void run() {
        this.client.viewModel.audioPlayer.onMessage(this.failingUrl);
    }
}
