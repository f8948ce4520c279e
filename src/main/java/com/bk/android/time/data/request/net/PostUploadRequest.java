package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.PostFlieNetUrlData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发帖或修改帖子：先上传内容中的本地图片，再提交。成功时data为帖子id
 */
public class PostUploadRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 5396931658893614457L;

    private String mBoardId;
    private String mLocalId;
    private String mTitle;
    private String mContent;
    private String mSelectIds;
    private String mSignTime;
    private String mLocation;
    private String mPostId;
    private String mId;
    private String mExtraData;

    public PostUploadRequest(String boardId, String localId, String title, String content,
            String selectIds, String signTime, String location, String postId, String id) {
        mBoardId = boardId;
        mLocalId = localId;
        mTitle = title;
        mContent = content;
        mSelectIds = selectIds;
        mSignTime = signTime;
        mLocation = location;
        mPostId = postId;
        mId = id;
    }

    /**
     * 附带的商品id
     */
    public void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    @Override
    protected Serializable loadData(Context context) {
        RequestData.ProgressListener listener = new RequestData.ProgressListener() {
            @Override
            public void onProgress(int count, int total) {
                publishProgress(count, total);
            }
        };
        ArrayList<PostFlieNetUrlData.UploadTask> tasks = new ArrayList<PostFlieNetUrlData.UploadTask>();
        ArrayList<String> paths = new ArrayList<String>();
        for (MixDataInfo mixData : MixDataInfo.fromHtml(mContent)) {
            String path = mixData.getImgUrl();
            if (!TextUtils.isEmpty(path) && !path.startsWith("http://") && !path.startsWith("https://") && !paths.contains(path)) {
                paths.add(path);
                tasks.add(new PostFlieNetUrlData.UploadTask(path, context, tasks, listener));
            }
        }
        if (!tasks.isEmpty() && !PostFlieNetUrlData.waitForTasks(tasks)) {
            return null;
        }
        String content = mContent;
        for (String path : paths) {
            content = content.replace(path, PostFlieNetUrlData.getStoredUrl(path.startsWith("file://") ? path.substring(7) : path));
        }
        String params = buildParams("bid", mBoardId, "title", mTitle, "content", content,
                "selectids", mSelectIds, "signtime", mSignTime, "location", mLocation,
                "pdid", mPostId, "pid", mId, "wid", mExtraData);
        RequestData requestData = new RequestData("POST", params, "addpost");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        reportEntityError(data, params, "addpost");
        return data;
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "POST_DATA_GROUP_KEY" };
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mLocalId);
    }

}
