/*
 * Model listener that redraws the view when a finished request's key equals the data provider's
 * audio source, then returns the base listener's result.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;

class DataChangeListener extends EmptyDataModelListener {
    final AlbumReadView view;

    DataChangeListener(AlbumReadView albumReadView) {
        this.view = albumReadView;
    }

    @Override
    public boolean onRequestResult(String str, Object obj, DataResult<?> dataResult) {
        // The request key is dereferenced here, so it must not be null.
        if (str.equals(this.view.mDataProvider.getAudioSrc())) {
            this.view.invalidate();
        }
        return super.onRequestResult(str, obj, dataResult);
    }
}
