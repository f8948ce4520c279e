/*
 * Shows the list of photo directories through a PhotoDirListViewModel and relays a tapped
 * directory to the listener given in setData. The fragment registers itself as the view model's
 * listener and forwards each selection. setData must run before the view is created, because
 * createContentView reads the directory list only at that point.
 */
package com.bk.android.time.ui.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.LoadableFragment;

import java.util.ArrayList;

public class PhotoDirFragment extends LoadableFragment implements PhotoDirListViewModel.OnSelectDirListener {

    private PhotoDirListViewModel dirListViewModel;
    private ArrayList<PhotoDir> dirs;

    private PhotoDirListViewModel.OnSelectDirListener dirSelectListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        dirListViewModel = new PhotoDirListViewModel(getActivity(), this, dirs, this);
        View view = bindView(R.layout.uniq_photo_dir_list_lay, null, new Object[] { dirListViewModel });
        dirListViewModel.loadData();
        return view;
    }

    @Override
    public void onDirSelected(ArrayList<PhotoDir> dirs, int position) {
        // With no listener set, the selection is dropped without effect.
        if (dirSelectListener != null) {
            dirSelectListener.onDirSelected(dirs, position);
        }
    }

    /**
     * Only stores the values; unlike PhotoChoiceFragment, it does not update a view model that
     * already exists.
     */
    public void setData(ArrayList<PhotoDir> list, PhotoDirListViewModel.OnSelectDirListener listener) {
        dirs = list;
        dirSelectListener = listener;
    }

    @Override
    public void onViewDestroyed() {
        dirListViewModel.release();
    }
}
