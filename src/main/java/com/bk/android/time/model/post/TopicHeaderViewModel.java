/*
 * Header for a topic board: bindBoardInfo copies the board image URL into bTopicImgUrl, and the
 * detail command opens the board's URL through Navigator.openCommonWeb when one is set.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.observables.StringObservable;

public class TopicHeaderViewModel extends AbsHeaderViewModel {
    
    public final StringObservable bTopicImgUrl = new StringObservable();

    public TopicHeaderViewModel(Context context, FragmentHost fragmentHost, Integer feedLevel) {
        super(context, fragmentHost, feedLevel);
    }
    
    public final ClickCommand bTopicDetialCommend = new ClickCommand() {
        
        @Override
        public void onClick(View sender) {
            // Null or empty URLs do nothing; boardInfo is the inherited field, so a board must be
            // bound before a click.
            if (!TextUtils.isEmpty(boardInfo.getUrl())) {
                Navigator.openCommonWeb(getContext(), boardInfo.getUrl());
            }
        }
    };
    
    @Override
    public void bindBoardInfo(PostListModel detailModel, BoardInfo boardInfo) {
        super.bindBoardInfo(detailModel, boardInfo);
        // Reads the inherited boardInfo field rather than the parameter, after the base
        // bindBoardInfo call.
        bTopicImgUrl.set(this.boardInfo.getImage());
    }
}
