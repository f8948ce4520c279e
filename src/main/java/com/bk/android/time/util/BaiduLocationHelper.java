/*
 * Turns a device position into an address through the Baidu map SDK and reports it to a
 * LocationCallback. Both entry points first make sure the SDK is initialized, and if that fails
 * they return without calling any callback method, not even onFailure. reverseGeoCodeCurrent
 * reuses the fix stored in lastLocation. When there is none, it starts a LocationClient whose
 * LocationReceiver stores the first fix, geocodes it and stops the client. The address arrives
 * later in a ReverseGeoCodeListener, which calls onLocated or onFailure.
 */
package com.bk.android.time.util;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.bk.android.time.app.App;

public class BaiduLocationHelper 
{
	private static boolean sdkReady = false;
	/**
	 * Written by LocationReceiver; once set, it is reused for every later call and never refreshed
	 * here.
	 */
	static BDLocation lastLocation = null;
	
	public interface LocationCancelable
	{
		public void cancel();	
	}
	public interface LocationCallback
	{
		public void onLocated(com.bk.android.time.entity.Location result);

		public void onFailure();
		
		public void onCancelable(LocationCancelable cancelable);
	}
	
	public static void reverseGeoCodeCurrent(LocationCallback callback)
	{
		if(ensureSdkInitialized())
		{
			GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListenerB(callback));
			if(null != lastLocation)
			{
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude())));
			}
			else
			{
				LocationClient locationClient = new LocationClient(App.initCrashHandler());
				locationClient.registerLocationListener(new LocationReceiver(geoCoder,locationClient));
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				// Requests a fix every 1000 ms, but the receiver stops the client after the first
				// non-null one.
				option.setScanSpan(1000);
				locationClient.setLocOption(option);
				locationClient.start();
				
				// Only this path hands out a canceler, because a cached fix leaves no running
				// client to stop.
				callback.onCancelable(new LocationClientCanceler(locationClient));
			}
		}
	}
	
	
	public static void reverseGeoCodeAt(String latStr,String lngStr,final LocationCallback callback)
	{
		if(ensureSdkInitialized())
		{
			final GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListenerA(callback));
			
			// Double.valueOf throws NumberFormatException for non-numeric text before any request
			// is sent.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
										.location(new LatLng(Double
												.valueOf(latStr), Double
												.valueOf(lngStr))));
		}
	}
	
	/**
	 * A failed initialization leaves sdkReady false, so the next call tries again; Error is caught
	 * as well as Exception.
	 */
	public static boolean ensureSdkInitialized()
	{
		if(!sdkReady)
		{
			try{
				SDKInitializer.initialize(App.initCrashHandler());
				sdkReady = true;
			}catch(Exception exception)
			{
				exception.printStackTrace();
				sdkReady = false;
			}catch(Error error)
			{
				error.printStackTrace();
				sdkReady = false;
			}
		}
		return sdkReady;
	}
}
