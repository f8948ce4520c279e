package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;

class DraftSaveCallback implements MagazineAutoSaveModel.AutoSaveCallback{
    final AlbumReadListener owner;

    DraftSaveCallback(AlbumReadListener owner){
        this.owner = owner;
    }

    @Override
    public void onSave() {
        // Each onSave from MagazineAutoSaveModel's idle timer saves the activity's draft.
        owner.activity.saveDraft();
    }
}
