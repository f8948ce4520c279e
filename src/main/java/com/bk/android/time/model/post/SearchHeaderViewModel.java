/*
 * Header for board search results: after the base class binds the board, it fills bSearchResult
 * with a tip string built from the detail model's total page count.
 */
package com.bk.android.time.model.post;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.StringObservable;

public class SearchHeaderViewModel extends AbsHeaderViewModel {
    
    public final StringObservable bSearchResult = new StringObservable();
    
    public SearchHeaderViewModel(Context context, FragmentHost fragmentHost, Integer feedLevel) {
        super(context, fragmentHost, feedLevel);
    }
    
    @Override
    public void bindBoardInfo(PostListModel detailModel, BoardInfo boardInfo) {
        super.bindBoardInfo(detailModel, boardInfo);
        // Formatted with getTotalPages(), so the tip is rewritten on every bindBoardInfo call.
        bSearchResult.set(getString(R.string.grade_search_result_tip, detailModel
                .getTotalPages()));
    }
}
