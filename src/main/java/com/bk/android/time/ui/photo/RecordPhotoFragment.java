/*
 * Shows record photos through a RecordPhotoListViewModel, which receives the handler and the
 * record key stored by setData. setData must be called before the view is created, because
 * createContentView reads the fields only at that point. refreshData redraws the groups once the
 * view model exists and does nothing before that.
 */
package com.bk.android.time.ui.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.record.RecordPhotoListViewModel;
import com.bk.android.time.ui.LoadableFragment;

public class RecordPhotoFragment extends LoadableFragment {

    private String recordKey;
    private ImageHandler imageHandler;
    private RecordPhotoListViewModel listViewModel;
    
    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        listViewModel = new RecordPhotoListViewModel(getActivity(), this, recordKey, null, imageHandler);
        View view = bindView(
                R.layout.uniq_record_photo_list_lay, null, new Object[]{listViewModel});
        listViewModel.loadDetail();
        return view;
    }

    /**
     * Only stores the values; calls made after the view exists do not reach the view model.
     */
    public void setData(ImageHandler handler, String recordKey) {
        this.imageHandler = handler;
        this.recordKey = recordKey;
    }
    
    public void refreshData() {
        if (listViewModel != null) {
            listViewModel.refreshGroups();
        }
    }
    
    @Override
    public void onViewDestroyed() {
        listViewModel.onDetailLoaded();
    }
}
