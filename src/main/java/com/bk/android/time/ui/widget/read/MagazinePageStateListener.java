/*
 * Reacts to the album reader's page events for the magazine screen. It updates the page counter,
 * page arrows, delete icon, turn-page tip, record presenter and end panel, reports reader actions,
 * and writes edited album data back to the local record. The activity's mode field decides which
 * controls apply: in mode 4 the arrows and delete icon follow the page position, and otherwise the
 * tip and record presenter do. Touches handed over by the reader are replayed as clicks through
 * AlbumReadView.performClickAt.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.util.EventReporter;

class MagazinePageStateListener implements AlbumReadView.PageStateListener {

    final MagazineActivity activity;

    MagazinePageStateListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageCountChanged(int position, int size) {
        // Positions are zero-based, so position 2 of 10 pages shows 3/10.
        activity.pageNumView.setText((position + 1) + "/" + size);
        if (activity.mode == 4) {
            // The arrows hide at the ends: the left one on the first page and the right one on the
            // last. With a single page, both hide.
            if (position == 0) {
                activity.findViewById(R.id.page_control_left).setVisibility(View.INVISIBLE);
            } else {
                activity.findViewById(R.id.page_control_left).setVisibility(View.VISIBLE);
            }
            if (position == size - 1) {
                activity.findViewById(R.id.page_control_right).setVisibility(View.INVISIBLE);
            } else {
                activity.findViewById(R.id.page_control_right).setVisibility(View.VISIBLE);
            }
            // DeletePageClickListener checks this icon's visibility before it deletes anything.
            if (activity.albumReadView.canDeletePage()) {
                activity.findViewById(R.id.delete_page_iv).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.delete_page_iv).setVisibility(View.GONE);
            }
        } else {
            // The tip animates only on the first page and is stopped and hidden on every other
            // page.
            if (position == 0) {
                activity.turnPageTipIv.startAnimation(activity.turnPageTipAnim);
                activity.turnPageTipIv.setVisibility(View.VISIBLE);
            } else {
                activity.turnPageTipIv.setVisibility(View.GONE);
                activity.turnPageTipIv.clearAnimation();
            }

            // The presenter is shown only on the last page, and only outside edit model, when a
            // presenter exists and a network record id is set.
            if (!activity.configure.isEditModel && activity.recordPresenter != null
                    && !TextUtils.isEmpty(activity.configure.mRecordNetId)) {
                if (position == size - 1) {
                    activity.recordPresenter.show();
                } else {
                    activity.recordPresenter.hide();
                }
            }
        }

        // Any Boolean tag, true or false, enables the end panel. Its visibility then follows the
        // last two pages: with 10 pages, positions 8 and 9 show it.
        if (activity.endLayout.getTag() instanceof Boolean) {
            if (position >= size - 2)
                activity.endLayout.setVisibility(View.VISIBLE);
            else
                activity.endLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSwitched(int position, int count, int dragged) {
    }

    @Override
    public void onStateAction(int state, boolean readOnly, Object extra) {
        // Only read-only actions are reported. States without a listed code, and all actions that
        // are not read-only, are ignored.
        if (readOnly) {
            if (state == 2) {
                EventReporter.trackMagazineMakeAction(0);
            } else if (state == 3) {
                UserTrackModel.getInstance().track(82);
                EventReporter.trackMagazineMakeAction(1);
            } else if (state == 4) {
                EventReporter.trackMagazineMakeAction(8);
            } else if (state == 1) {
                UserTrackModel.getInstance().track(83);
                EventReporter.trackMagazineMakeAction(2);
            } else if (state == 7) {
                EventReporter.trackMagazineMakeAction(10);
            } else if (state == 6) {
                EventReporter.trackMagazineMakeAction(11);
            } else if (state == 8) {
                EventReporter.trackMagazineMakeAction(12);
            } else if (state == 9) {
                EventReporter.trackMagazineMakeAction(13);
            } else if (state == 10) {
                EventReporter.trackMagazineMakeAction(14);
            } else if (state == 11) {
                EventReporter.trackMagazineMakeAction(15);
            } else if (state == 12) {
                EventReporter.trackMagazineMakeAction(16);
            }
        }
    }

    @Override
    public void onElementSelected(ReadElement runnable) {
    }

    @Override
    public void onScaleChanged(boolean saveData) {
        // Once the pages are in, the screen takes its mode (reading or editing) and refreshes the
        // music even when saveData is false; only the record write depends on it.
        activity.initMode();
        activity.musicPath = activity.albumReadView.getMusicPath();
        activity.updateMusic();
        if (!saveData)
            return;

        // Write the edited album back to the record when the current user is its author
        if (!TextUtils.isEmpty(activity.configure.mRecordNetId) && activity.configure.mRecordId != -1) {
            // The write needs both a network id and a local record id other than the default -1.
            RecordInfo recordInfo = RecordSyncModel.loadLocalRecord(activity.configure.mRecordId);
            if (recordInfo != null && UserData.getUserId().equals(recordInfo.getAuthorUid())) {
                recordInfo.setData(activity.albumReadView.getAlbumData());
                RecordSyncModel rm = new RecordSyncModel();
                rm.saveRecordWithoutShare(recordInfo);
            }
        }
    }

    @Override
    public boolean shouldIntercept() {
        // Always intercepts, and opens the page grid as a side effect.
        activity.setPageGridVisible(true);
        return true;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Shifts the touch point by the parent's own left and top offsets before performClickAt
        // clicks at it.
        View page = (View) activity.albumReadView.getParent();
        return AlbumReadView.performClickAt(page, activity.albumReadView, event.getX() + page.getLeft(), event.getY()
                + page.getTop());
    }
}
