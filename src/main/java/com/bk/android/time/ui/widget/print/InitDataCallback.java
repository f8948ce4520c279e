/*
 * Runnable for the UI thread that hands the loading thread's page JSON and error message to the
 * activity.
 */
package com.bk.android.time.ui.widget.print;

class InitDataCallback implements Runnable{

    final InitDataThread task;

    InitDataCallback(InitDataThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.onPrintDataLoaded(task.jsonData, task.errorMessage);
    }
}
