/*
 * Gson TypeToken subclass that captures the generic type ArrayList of UserTrackModel.TrackItem, so
 * Gson can deserialize into that parameterized list.
 */
package com.bk.android.time.model.lightweight;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TrackItemListType extends TypeToken<ArrayList<UserTrackModel.TrackItem>> {
	final UserTrackModel trackModel;

	TrackItemListType(UserTrackModel _model) {
		this.trackModel = _model;
	}
}
