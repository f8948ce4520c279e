/*
 * Shows albums of one type, passed as the extra_name_type string, through AlbumListViewModel. An
 * empty or missing type finishes the screen and leaves viewModel null, which onDestroy checks
 * before notifying it.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AlbumListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class AlbumListActivity extends BaseAppActivity {
    
    private AlbumListViewModel viewModel;
    
    public static void startAlbumList(Context context,String albumType){
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("extra_name_type", albumType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String albumType = getIntent().getStringExtra("extra_name_type");
        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if(TextUtils.isEmpty(albumType)){
            finish();
        }else{
            // Created only for a non-empty type, so the null check in onDestroy is what keeps the
            // finish path from failing.
            viewModel = new AlbumListViewModel(this, albumType,this);
            setContentView(bindView(R.layout.uniq_album_list_lay, viewModel));
            setTitle(R.string.tag_baby_listen);
            viewModel.loadDetail();
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(viewModel != null){
            viewModel.onDetailLoaded();
        }
    }
}
