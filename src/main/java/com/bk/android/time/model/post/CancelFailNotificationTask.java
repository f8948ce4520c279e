/*
 * Runnable that cancels a failure notification by its id through the manager's
 * NotificationManager, posted five seconds after that notification is shown.
 */
package com.bk.android.time.model.post;

final class CancelFailNotificationTask implements Runnable {
    final PostSendManager manager;
    final int id;

    CancelFailNotificationTask(PostSendManager owner, int id) {
        this.manager = owner;
        this.id = id;
    }

    @Override
    public void run() {
        manager.notificationManager.cancel(id);
    }
}
