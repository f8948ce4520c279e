/*
 * Loads habit categories through HabitTypeModel and passes the list to the registered listener
 * when a matching result has data; every result is also passed on to the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.HabitType;
import com.bk.android.time.entity.HabitTypeListData;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import java.util.ArrayList;

/**
 * 习惯的分类标签
 */
public class HabitTypeViewModel extends BaseDataViewModel {

    private HabitTypeModel typeData = new HabitTypeModel();
    private HabitTypeListener typeListener;

    public HabitTypeViewModel(Context context, FragmentHost fragment) {
        super(context, fragment);
        typeData.addListener(this);
    }

    public void setTypeListener(HabitTypeListener l) {
        typeListener = l;
    }

    public interface HabitTypeListener {
        void onTypesLoaded(ArrayList<HabitType> typeList);
    }

    @Override
    public boolean onRequestResult(String requestKey, Object requestData,
            DataResult<?> dataResult) {
        // The listener is called only when it is set and both the result and its inner data are
        // non-null.
        if (typeData.matchesRequest(requestKey)) {
            if (typeListener != null && requestData != null) {
                HabitTypeListData data = (HabitTypeListData) requestData;
                if (data.getData() != null) {
                    typeListener.onTypesLoaded(data.getData().getDataList());
                }
            }
        }
        return super.onRequestResult(requestKey, requestData, dataResult);
    }

    @Override
    public void loadDetail() {
        typeData.loadHabitTypes();
    }

    @Override
    public void onDetailLoaded() {
    }
}
