package com.bk.android.time.data.request.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.dao.RecordCommentProvider;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.dao.RecordPraiseProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordDetailsData;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.thridparty.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 上传一条本地记录：先传图片、视频和相册里的媒体，再提交记录，成功后保存云端id
 */
public class RecordUploadRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -4121785040216418707L;

    private int mId;
    private String mBabyId;
    /**
     * 上传成功后分享，由ShareEntityRefreshTask填好再打开分享
     */
    ShareEntity mShareEntity;

    public RecordUploadRequest(int id, String userId, String babyId) {
        this(id, userId, babyId, null, false);
    }

    public RecordUploadRequest(int id, String userId, String babyId, boolean resend) {
        this(id, userId, babyId, null, resend);
    }

    /**
     * @param resend 重发待上传的记录时为true；键与其它构造的相同
     */
    public RecordUploadRequest(int id, String userId, String babyId, ShareEntity share, boolean resend) {
        mId = id;
        mUserId = userId;
        mBabyId = babyId;
        mShareEntity = share;
    }

    @Override
    protected Serializable loadData(Context context) {
        RecordInfo info = RecordInfoProvider.getRecordById(mId);
        if (info == null) {
            return null;
        }
        RequestData.ProgressListener listener = new RequestData.ProgressListener() {
            @Override
            public void onProgress(int count, int total) {
                publishProgress(count, total);
            }
        };
        ArrayList<RecordFlieNetUrlData.UploadTask> tasks = new ArrayList<RecordFlieNetUrlData.UploadTask>();
        ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(info.getMix());
        for (MixDataInfo mixData : mixDatas) {
            if (MixDataInfo.CLAZZ_VIDEO.equals(mixData.getClazz())) {
                if (isLocal(mixData.getDataUrl())) {
                    tasks.add(new CoverUrlUploadTask(this, mixData.getDataUrl(), context, tasks, listener, mixData));
                }
            } else if (isLocal(mixData.getImgUrl())) {
                tasks.add(new ImageSizeUploadTask(this, mixData.getImgUrl(), context, tasks, listener, mixData));
            }
        }
        // Album media are written back into the data text by replacing each local source.
        LinkedHashMap<String, MixDataInfo.MediaData> medias = RecordInfo.parseMediaMap(info.getData());
        ArrayList<String> localSrcs = new ArrayList<String>();
        ArrayList<MixDataInfo.MediaData> mediaList = new ArrayList<MixDataInfo.MediaData>();
        if (medias != null) {
            for (MixDataInfo.MediaData media : medias.values()) {
                if (isLocal(media.getSrc())) {
                    localSrcs.add(media.getSrc());
                    mediaList.add(media);
                    tasks.add(new MediaSizeUploadTask(this, media.getSrc(), context, tasks, listener, media));
                }
            }
        }
        if (!tasks.isEmpty() && !RecordFlieNetUrlData.waitForAll(tasks)) {
            RecordInfoProvider.setUploadState(mId, -2);
            logWithId("RECORD_DATA_GROUP_KEY");
            return null;
        }
        if (!tasks.isEmpty()) {
            info.setMix(MixDataInfo.listToHtml(mixDatas));
            String data = info.getData();
            for (int i = 0; i < mediaList.size(); i++) {
                data = data.replace(localSrcs.get(i), mediaList.get(i).getSrc());
            }
            info.setData(data);
        }
        String params = buildParams("brid", info.getNetId(), "bid", info.getBabyId(),
                "brtime", String.valueOf(info.getDay()), "clienttime", String.valueOf(info.getUpdateTime()),
                "clientid", String.valueOf(info.getClientId()), "title", info.getTitle(),
                "data", info.getData(), "mix", info.getMix(), "timeinfo", info.getTimeinfoStr(),
                "location", info.getLocationStr(), "height", String.valueOf(info.getHeight()),
                "weight", String.valueOf(info.getWeight()), "first", String.valueOf(info.getFirst()),
                "thid", info.getThId(), "thname", info.getThName(), "show", info.isDeleted() ? "2" : "1");
        RequestData requestData = new RequestData("POST", params, "addbbrecord");
        requestData.setListener(listener);
        RecordDetailsData result = sendRequest(requestData, RecordDetailsData.class);
        reportEntityError(result, params, "addbbrecord");
        if (result == null || !result.isSuccess()) {
            RecordInfoProvider.setUploadState(mId, -2);
            logWithId("RECORD_DATA_GROUP_KEY");
            return result;
        }
        if (info.isDeleted()) {
            info.setNetId(null);
            RecordInfoProvider.deleteRecord(info);
        } else {
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getNetId())) {
                info.setNetId(result.getData().getNetId());
                RecordPraiseProvider.updateBrNetId(mId, info.getNetId());
                RecordCommentProvider.updateBrNetId(mId, info.getNetId());
            }
            info.setIsUpload(1);
            RecordInfoProvider.saveRecord(info, info.getUserid(), info.getBabyId(), false);
            if (mShareEntity != null) {
                new Handler(Looper.getMainLooper()).post(new ShareEntityRefreshTask(this, info));
            }
        }
        logWithId("RECORD_DATA_GROUP_KEY");
        return result;
    }

    private static boolean isLocal(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("http://");
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "RECORD_DATA_GROUP_KEY" };
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    /**
     * Only the record, user and baby make the key, so a listener registered for a record's upload
     * (RecordSyncModel.uploadRecordWithListener) matches whichever constructor started it.
     */
    @Override
    protected String getBaseKey() {
        return buildKey(this, mId, mUserId, mBabyId);
    }

}
