/*
 * Passes Baidu geocoder results for a coordinate given to BaiduLocationHelper.reverseGeoCodeAt on
 * to a LocationCallback.
 */
package com.bk.android.time.util;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

final class ReverseGeoCodeListenerA implements OnGetGeoCoderResultListener {
	
	final BaiduLocationHelper.LocationCallback callback;
	
	ReverseGeoCodeListenerA(BaiduLocationHelper.LocationCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only reverse lookups are requested, so a forward-geocode result is reported as a
		// failure.
		callback.onFailure();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// No error check happens here; whatever fromReverseGeoCode builds goes to onLocated.
		com.bk.android.time.entity.Location location = com.bk.android.time.entity.Location.fromReverseGeoCode(result);
		callback.onLocated(location);
	}
}
