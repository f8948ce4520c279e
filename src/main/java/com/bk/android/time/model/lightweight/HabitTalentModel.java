/*
 * Pages through a list of users for the given user id via PagedDataModel, sending the id with
 * every request.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.HabitTalentRequest;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoList;
import com.bk.android.time.entity.UserInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class HabitTalentModel extends PagedDataModel<UserInfoListData, UserInfo> {
    private String userId;

    public HabitTalentModel(String uid) {
        this.userId = uid;
    }

    @Override
    protected ArrayList<UserInfo> extractItems(UserInfoListData data) {
        // Returns null when the result carries no list.
        UserInfoList list = data.getData();
        if (list != null) {
            return list.getDataList();
        }
        return null;
    }

    /**
     * The first load always runs. Afterwards, only next-page loads run while hasNext holds, and a
     * result without a list stops paging.
     */
    @Override
    protected boolean shouldLoad(UserInfoListData data, boolean isNext, boolean isOld) {
        if (data != null) {
            UserInfoList list = data.getData();
            if (list == null) {
                return false;
            }

            return isNext && list.hasNext();
        }
        return true;
    }

    @Override
    protected BaseDataRequest createRequest(UserInfoListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
        // Page offsets start at 0 and then follow getNextStartPos from the last result.
        if (lastResult == null) {
            return new HabitTalentRequest(userId, 0);
        }
        return new HabitTalentRequest(userId,
                lastResult.getData().getNextStartPos());
    }

}
