package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.SetBehaviorRequest;
import com.bk.android.time.model.DataModel;

/**
 * 行为次数记录：每次行为发送一次{@link SetBehaviorRequest}。
 */
public class TrackModel extends DataModel {
	private static TrackModel instance;

	public static TrackModel getInstance() {
		if (instance == null) {
			instance = new TrackModel();
		}
		return instance;
	}

	/**
	 * @param type 行为ID
	 * @param id 行为对象ID
	 */
	public void track(String type, String id) {
		executeRequest(new SetBehaviorRequest(type, id));
	}
}
