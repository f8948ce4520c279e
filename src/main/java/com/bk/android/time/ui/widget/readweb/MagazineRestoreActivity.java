/*
 * Asks whether to restore auto-saved magazine content identified by the "key" extra, passing the
 * "printInfo" extra to the confirm button's listener. Both button listeners hold this activity.
 * Unless confirmed has been set to true, finishing calls MagazineAutoSaveModel.takeSavedContent
 * with the key and false.
 */
package com.bk.android.time.ui.widget.readweb;

import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;

public class MagazineRestoreActivity extends AbsAppActivity {
    boolean confirmed;
    String key;

    @Override
    public void finish() {
        super.finish();
        if(!confirmed){
            MagazineAutoSaveModel.getInstance().takeSavedContent(key, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uniq_magazine_restore_lay);
        final PrintInfo info = (PrintInfo) getIntent().getSerializableExtra("printInfo");
        key = getIntent().getStringExtra("key");

        findViewById(R.id.cancel_btn).setOnClickListener(new RestoreCancelListener(this));
        findViewById(R.id.confirm_btn).setOnClickListener(new RestoreClickListener(this, info));
    }

    @Override
    protected int getStatusBarTintResource() {
        return 0;
    }
}
