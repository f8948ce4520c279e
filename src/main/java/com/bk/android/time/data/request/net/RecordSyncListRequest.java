package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.dao.RecordCommentProvider;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.dao.RecordPraiseProvider;
import com.bk.android.time.data.dao.RecordStatisticsProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordChangeList;
import com.bk.android.time.entity.RecordChangeListData;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.entity.RecordStatistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 同步记录的变更（记录、评论、赞、统计）到本地库。kind："0"全部，"2"、"3"、"4"各类
 */
public class RecordSyncListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 6386406520977620457L;

    private boolean mClearCache;
    private String mBabyId;
    private String mKind;
    private String mUpdateTime;

    /**
     * @param clearCache 为true时即使没有变更也通知记录组刷新
     * @param updateTime 从该更新时间起的变更，null为全部
     */
    public RecordSyncListRequest(boolean clearCache, String userId, String babyId, String kind,
            String updateTime) {
        mClearCache = clearCache;
        mUserId = userId;
        mBabyId = babyId;
        mKind = kind;
        mUpdateTime = updateTime;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId, "kind", mKind, "time", mUpdateTime);
        RequestData requestData = new RequestData("GET", params, "bbrecordsync");
        RecordChangeListData data = sendRequest(requestData, RecordChangeListData.class);
        boolean changed = mClearCache;
        if (data != null && data.isSuccess() && data.getData() != null
                && data.getData().getChangeList() != null) {
            RecordChangeList.ChangeGroup group = data.getData().getChangeList();
            if (group.getRecords() != null) {
                for (RecordInfo info : group.getRecords()) {
                    if (syncRecord(info, mUserId, mBabyId)) {
                        changed = true;
                    }
                }
            }
            if (syncComments(group.getComments(), mUserId, mBabyId)) {
                changed = true;
            }
            if (syncPraises(group.getPraises(), mUserId, mBabyId)) {
                changed = true;
            }
            if (group.getStatistics() != null) {
                for (RecordStatistics statistics : group.getStatistics()) {
                    int recordId = RecordInfoProvider.getIdByNetId(statistics.getRecordNetId(), mUserId, mBabyId);
                    if (recordId != -1) {
                        statistics.setRecordId(recordId);
                        if (RecordStatisticsProvider.save(statistics)) {
                            changed = true;
                        }
                    }
                }
            }
        }
        if (changed) {
            logWithId("RECORD_DATA_GROUP_KEY");
        }
        return data;
    }

    /**
     * A record deleted on the server is removed locally; any other is saved only when it is newer
     * than the local copy. Returns true when the local store changed.
     */
    public static boolean syncRecord(RecordInfo info, String userId, String babyId) {
        if (info == null) {
            return false;
        }
        if (info.isNetDeleted()) {
            RecordInfo local = RecordInfoProvider.getRecordByNetId(info.getNetId(), userId, babyId);
            if (local == null) {
                return false;
            }
            local.setNetId(null);
            return RecordInfoProvider.deleteRecord(local);
        }
        info.setIsUpload(1);
        return RecordInfoProvider.saveRecord(info, userId, babyId, false, true);
    }

    public static boolean syncComments(ArrayList<RecordComment> comments, String userId, String babyId) {
        boolean changed = false;
        if (comments != null) {
            for (RecordComment comment : comments) {
                int recordId = RecordInfoProvider.getIdByNetId(comment.getRecordNetId(), userId, babyId);
                if (recordId == -1) {
                    continue;
                }
                comment.setRecordId(recordId);
                comment.setUpload(1);
                if (comment.isNetDeleted()) {
                    comment.setDelete(1);
                }
                if (RecordCommentProvider.saveRecord(comment, false, true)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    public static boolean syncPraises(ArrayList<RecordPraise> praises, String userId, String babyId) {
        boolean changed = false;
        if (praises != null) {
            for (RecordPraise praise : praises) {
                int recordId = RecordInfoProvider.getIdByNetId(praise.getRecordNetId(), userId, babyId);
                if (recordId == -1) {
                    continue;
                }
                praise.setRecordId(recordId);
                praise.setIsUpload(1);
                if (praise.isNetDeleted()) {
                    praise.setIsDelete(1);
                }
                if (RecordPraiseProvider.saveRecord(praise, false, true)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mUserId, mBabyId, mKind, mUpdateTime);
    }

}
