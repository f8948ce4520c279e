/*
 * Reports that a push with the given id and type arrived. No request name is kept, so its result
 * cannot be matched by this class.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.PushArrivalRequest;
import com.bk.android.time.model.DataModel;

public class PushArrivalModel extends DataModel {

	public void reportArrival(String id, int type) {
		PushArrivalRequest pushArrivalRequest = new PushArrivalRequest(id, type);
		executeRequest(pushArrivalRequest);
	}
}
