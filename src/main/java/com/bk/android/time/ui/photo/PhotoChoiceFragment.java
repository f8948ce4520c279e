/*
 * Shows the photos of one directory for selection through a PhotoChoiceListViewModel bound to the
 * layout. The handler and photo list arrive through setData, which can run before the view exists.
 * In that case createContentView builds the view model from the stored fields. Later setData calls
 * push the new data into the existing view model and reload it.
 */
package com.bk.android.time.ui.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.LoadableFragment;

import java.util.ArrayList;

public class PhotoChoiceFragment extends LoadableFragment {

    private ImageHandler imageHandler;
    private ArrayList<AddImgModel.BitmapInfo> selectedPhotos;
    private PhotoChoiceListViewModel listViewModel;
    
    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        listViewModel = new PhotoChoiceListViewModel(getActivity(), this, selectedPhotos, imageHandler);
        View view = bindView(
                R.layout.uniq_photo_list_lay, null, new Object[]{listViewModel});
        listViewModel.loadData();
        return view;
    }

    /**
     * Compares with equals, so a different list object with equal contents counts as unchanged and
     * PhotoSelectActivity reuses this fragment.
     */
    public boolean hasChanged(ImageHandler handler, ArrayList<AddImgModel.BitmapInfo> list) {
        return !handler.equals(imageHandler) || !list.equals(selectedPhotos);
    }
    
    public void setData(ImageHandler handler, ArrayList<AddImgModel.BitmapInfo> list) {
        this.imageHandler = handler;
        selectedPhotos = list;
        // Before createContentView the view model does not exist yet, so the fields alone carry
        // the data until then.
        if (listViewModel != null) {
            listViewModel.setData(handler, list);
            listViewModel.loadData();
        }
    }
    
    public void refreshData() {
        if (listViewModel != null) {
            listViewModel.refresh();
        }
    }
    
    @Override
    public void onViewDestroyed() {
        listViewModel.release();
    }
}
