/*
 * Runs a location client with GPS on, bd09ll coordinates and a 1000 ms scan span, plus a geocoder
 * whose reverse-geocode results set selectedAddress. Pressing the confirm title button returns
 * selectedAddress as "value" with RESULT_OK and finishes, while back goes to the base handler. The
 * location client is stopped in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bk.android.time.R;
import com.bk.android.time.ui.BaseAppActivity;

public class MapActivity extends BaseAppActivity {
	boolean locateOnStart = true;
	private LocationClient locationClient;
	GeoCoder geoCoder = null;
	PoiSearch poiSearch;
	/**
	 * Written only by the reverse-geocode callback and read by onMenuClick. It stays null until a
	 * successful result arrives and becomes null again after a failed one.
	 */
	String selectedAddress;

	@Override
	public boolean onMenuClick(boolean isBack) {
		if (!isBack) {
			Intent data = new Intent();
			// The value can be null when no successful reverse-geocode result is held.
			data.putExtra("value", selectedAddress);
			setResult(Activity.RESULT_OK, data);
			finish();
			return true;
		} else {
			return super.onMenuClick(isBack);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setTitle(R.string.map_title);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result or any error code clears the address, so confirm never returns an
				// address from an earlier successful lookup.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					selectedAddress = null;
				} else {
					selectedAddress = result.getAddress();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});

		// The confirm label set here belongs to the button whose non-back click runs onMenuClick.
		setTitleText(getString(R.string.btn_text_confirm), 0, -1);
		setLeftButtonVisible(true);
	}

	@Override
	protected void onDestroy() {
		// The location client stops before the base class teardown runs.
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
