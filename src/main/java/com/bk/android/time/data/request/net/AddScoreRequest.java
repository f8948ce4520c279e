/*
 * Posts a score for one item to "addscore", with the item kind given by a TYPE_ constant, and
 * passes a null or failed reply to reportEntityError. Id, score and type form the base key, and
 * the user id is added to the request name.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class AddScoreRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -8874128867377198382L;
    private String mContentId;
    private int mScore;
    private int mType;

    /**
     * Sent as the numeric type parameter; the constructor does not check against these, so any int
     * is sent as given.
     */
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_NEW = 2;
    public final static int TYPE_WORK = 3;
    public final static int TYPE_POST = 4;
    public final static int TYPE_POST_COMMENT = 5;

    /**
     * The third argument is the score and is stored in mScore.
     */
    public AddScoreRequest(String contentId, int type, int scord) {
        mContentId = contentId;
        mScore = scord;
        mType = type;
    }

    @Override
    protected Serializable loadData(Context context) {
        String paramsString = buildParams("tid", mContentId, "type",
                String.valueOf(mType), "score", String.valueOf(mScore));

        RequestData requestData = new RequestData("POST", paramsString, "addscore");
        SimpleData simpleData = sendRequest(requestData, SimpleData.class);
        reportEntityError(simpleData, paramsString, "addscore");
        return simpleData;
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
        return buildKey(this, mContentId, mScore,mType);
    }

}
