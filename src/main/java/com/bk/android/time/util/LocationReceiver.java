/*
 * Receives fixes from a LocationClient started by BaiduLocationHelper. It stores the first
 * non-null fix as the shared last location, asks the geocoder to reverse-geocode it, then stops
 * the client.
 */
package com.bk.android.time.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

final class LocationReceiver implements BDLocationListener 
{
	final GeoCoder geoCoder;
	final LocationClient locationClient;
	LocationReceiver(GeoCoder geoCoder,LocationClient locationClient)
	{
		this.geoCoder = geoCoder;
		this.locationClient = locationClient;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored and the client keeps running, waiting for its next scan.
		if(null != location){
			BaiduLocationHelper.lastLocation = location;
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(BaiduLocationHelper.lastLocation.getLatitude(),BaiduLocationHelper.lastLocation.getLongitude())));
			if(locationClient.isStarted())
				locationClient.stop();
		}
	}
}
