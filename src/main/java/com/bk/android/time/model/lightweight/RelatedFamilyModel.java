/*
 * Requests related-family data for a family id and stores the request name, so isPendingRequest
 * matches only that latest request's result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.RelatedFamilyRequest;
import com.bk.android.time.model.DataModel;

public class RelatedFamilyModel extends DataModel {

	private String requestId;

	public boolean isPendingRequest(String requestName) {
		// Throws on a null requestName.
		return requestName.equals(requestId);
	}

	public void loadRelatedFamily(String familyId) {
		RelatedFamilyRequest relatedFamilyRequest = new RelatedFamilyRequest(familyId);
		requestId = relatedFamilyRequest.getRequestName();
		executeRequest(relatedFamilyRequest);
	}
}
