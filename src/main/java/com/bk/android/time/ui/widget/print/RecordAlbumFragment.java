/*
 * Tab fragment listing the user's own albums through RecordAlbumSelectViewModel. That view model
 * reads the callback field directly and reports a tapped album as type 1.
 */
package com.bk.android.time.ui.widget.print;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.record.RecordAlbumListViewModel;
import com.bk.android.time.ui.LoadableFragment;

public class RecordAlbumFragment extends LoadableFragment {
    /**
     * Package-visible because RecordAlbumSelectViewModel reads it; left null, taps do nothing.
     */
    PrintSelectActivity.SelectCallback callback;
    private RecordAlbumListViewModel albumViewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        albumViewModel = new RecordAlbumSelectViewModel(this, getActivity(), this);
        View view = inflateLayout(R.layout.uniq_print_record_album_list_lay, null, albumViewModel);
        albumViewModel.loadDetail();
        return view;
    }

    public void setMenuItemListener(PrintSelectActivity.SelectCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onViewDestroyed() {
        albumViewModel.onDetailLoaded();
    }
}
