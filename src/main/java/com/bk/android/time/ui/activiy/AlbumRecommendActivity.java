/*
 * Shows recommended albums through AlbumRecommendViewModel. The title bar also carries a download
 * button that opens the album download screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AlbumRecommendViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class AlbumRecommendActivity extends BaseAppActivity {

    private AlbumRecommendViewModel viewModel;

    public static void startAlbumRecommend(Context context) {
        Intent intent = new Intent(context, AlbumRecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new AlbumRecommendViewModel(this, this);
        setContentView(bindView(R.layout.uniq_album_recommend, viewModel));
        setTitle(R.string.home_song_name);
        setLeftButtonVisible(true);
        // The literal label "下载" with a download icon; a click on it reaches onMenuClick with
        // isText false.
        setTitleText("下载", R.drawable.ic_download_btn_tip, 0);

        viewModel.loadDetail();

    }

    @Override
    public boolean onMenuClick(boolean isText) {

        // The download screen opens, and the click still goes on to the base handler, whose return
        // value is used.
        if (!isText) {
            Navigator.openAlbumDownload(this);
        }
        return super.onMenuClick(isText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the base onDestroy; viewModel is always set in onCreate, so no null check
        // is used here.
        viewModel.onDetailLoaded();
    }
}
