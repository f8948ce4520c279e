package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;

class PageRefreshCallback implements MagazineAutoSaveModel.SaveCallback2{
    final AlbumReadListener owner;

    PageRefreshCallback(AlbumReadListener owner){
        this.owner = owner;
    }

    @Override
    public void onSave() {
        // Each save dispatched by MagazineAutoSaveModel reaches the activity's onSaveFinished.
        owner.activity.saveDraft();
    }
}
