/*
 * Tab fragment listing photo album templates of category "1". It forwards a picked template's id
 * to the selection callback as type 0 and tracks the event.
 */
package com.bk.android.time.ui.widget.print;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.model.record.PhotoAlbumTemplateViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.util.EventReporter;

public class PhotoAlbumTemplateFragment extends LoadableFragment implements PhotoAlbumTemplateViewModel.OnSelectTemplateListener {
    private PrintSelectActivity.SelectCallback callback;
    private PhotoAlbumTemplateViewModel templateViewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        templateViewModel = new PhotoAlbumTemplateViewModel(getActivity(), this, this);
        View view = inflateLayout(R.layout.uniq_print_album_template_list_lay, null, templateViewModel);
        // Detail loading starts before the category is set on the view model.
        templateViewModel.loadDetail();
        templateViewModel.setCategory("1");
        return view;
    }

    @Override
    public void onTemplateSelected(PhotoAlbumTemplate tmp) {
        // With no callback set, a selection does nothing and no event is tracked; type 0 makes
        // PrintSelectActivity's callback pass false to sendTypedShare.
        if (callback != null) {
            callback.onSelected(tmp.getId(), 0);
            EventReporter.trackPrintEdit(3, 15);
        }
    }

    /**
     * Must be called before the user can pick, as PrintSelectActivity does when creating this
     * fragment.
     */
    public void setMenuItemListener(PrintSelectActivity.SelectCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onViewDestroyed() {
        templateViewModel.onDetailLoaded();
    }
}
