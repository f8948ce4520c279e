/*
 * Sends a reward for a piece of content. The four constructor values become the type, vgid, cuid
 * and cid parameters of a POST to the reward endpoint, and the reply is parsed as SimpleData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class RewardRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 3057212253625031353L;

    private String mType;
    private String mGiftId;
    /**
     * Sent to the server under the parameter name "cuid".
     */
    private String mRwcuid;
    private String mContentId;

    /**
     * @param type 行为类型
     * @param giftId 礼物Id
     * @param rwcuid 创建打赏用户ID
     * @param contentId 被打赏内容Id
     */
    public RewardRequest(String type, String giftId, String rwcuid, String contentId) {
        mType = type;
        mGiftId = giftId;
        mRwcuid = rwcuid;
        mContentId = contentId;
    }
    
	@Override
	protected Serializable loadData(Context context) {
		String params = buildParams("type", mType, "vgid", mGiftId,
                "cuid", mRwcuid, "cid", mContentId);
        RequestData requestData = new RequestData("POST", params, "reward");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        return data;
	}

	@Override
    public int getRequestType() {
        // Returns 0, where the reward list request returns 300000.
        return 0;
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
        // Every field goes into the key, so two rewards that differ in any one value get different
        // keys.
        return buildKey(this, mType, mGiftId, mRwcuid, mContentId);
    }

}
