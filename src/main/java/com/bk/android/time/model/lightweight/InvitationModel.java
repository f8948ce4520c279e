/*
 * Submits an invitation code and keeps the request name so matchesRequest can recognise that
 * result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.model.DataModel;

public class InvitationModel extends DataModel {
	private String requestKey;

	public void submitInvitation(final String inviteCode) {
		SubmitInvitationRequest request = new SubmitInvitationRequest(inviteCode);
		requestKey = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * Returns false before any submission.
	 */
	public boolean matchesRequest(String requestName) {
		return requestName.equals(requestKey);
	}
}
