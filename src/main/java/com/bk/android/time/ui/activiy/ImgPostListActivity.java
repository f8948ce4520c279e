/*
 * Reads a board, a post list and a position from the intent extras boardInfo, postListData and
 * index, with index defaulting to 0; the values are held only in local variables of onCreate.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostListData;
import com.bk.android.time.ui.BaseAppActivity;

public class ImgPostListActivity extends BaseAppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoardInfo boardInfo = (BoardInfo) getIntent().getSerializableExtra("boardInfo");
        PostListData postListData = (PostListData) getIntent().getSerializableExtra("postListData");
        int position = getIntent().getIntExtra("index", 0);
    }
}
