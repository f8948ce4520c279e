/*
 * Album list view model for print selection. A tap on an album or on any of its images reports the
 * album's net id to the owning fragment's callback as type 1 and tracks the event.
 */
package com.bk.android.time.ui.widget.print;

import android.content.Context;

import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.record.RecordAlbumListViewModel;
import com.bk.android.time.model.record.RecordItemViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EventReporter;

class RecordAlbumSelectViewModel extends RecordAlbumListViewModel {
    final RecordAlbumFragment owner;

    RecordAlbumSelectViewModel(RecordAlbumFragment owner, Context context, FragmentHost fragment) {
        super(context, fragment);
        this.owner = owner;
    }

    @Override
    protected RecordInfo findRecommendRecord() {
        // Returns null so no recommended record is supplied to the base list.
        return null;
    }

    @Override
    protected void onItemClick(RecordItemViewModel itemViewModel) {
        // Ignored when no callback is set or the item has no data source.
        if (owner.callback != null && itemViewModel.mDataSource != null) {
            owner.callback.onSelected(itemViewModel.mDataSource.getNetId(), 1);
            EventReporter.trackPrintEdit(3, 16);
        }
    }

    @Override
    public void onImageItemClick(
            RecordItemViewModel itemViewModel,
            RecordItemViewModel.ImageItemInfo imageItemInfo) {
        onItemClick(itemViewModel);
    }
}
