/*
 * Runnable that cancels a success notification by its id through the manager's
 * NotificationManager, posted two seconds after that notification is shown.
 */
package com.bk.android.time.model.post;

final class CancelSuccessNotificationTask implements Runnable {
    final PostSendManager manager;
    final int id;

    CancelSuccessNotificationTask(PostSendManager owner, int id) {
        this.manager = owner;
        this.id = id;
    }

    @Override
    public void run() {
        manager.notificationManager.cancel(id);
    }
}
