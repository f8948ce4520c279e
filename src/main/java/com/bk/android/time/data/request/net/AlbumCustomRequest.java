/*
 * Fetches custom album templates for one paid value from "printalbumscustomalbums" as
 * PhotoAlbumTemplateData. No login is needed and names are shared by all users. isCacheEnabled is
 * overridden to return false.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PhotoAlbumTemplateData;

import java.io.Serializable;

public class AlbumCustomRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3545939453821378868L;

	String paid;
	public AlbumCustomRequest(String paid) {
		this.paid = paid;
	}

	@Override
	protected Serializable loadData(Context context) {
		String paramsString = AbsNetDataRequest.buildParams("paid", paid);
		RequestData requestData = new RequestData("GET", paramsString, "printalbumscustomalbums");
		return sendRequest(requestData, PhotoAlbumTemplateData.class);
	}

	@Override
	public int getRequestType() {
		return 43200000;
	}

	@Override
	public boolean isLocalOnly() {
		return true;
	}

	@Override
	public boolean isCacheEnabled() {
		return false;
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this, paid);
	}

}
