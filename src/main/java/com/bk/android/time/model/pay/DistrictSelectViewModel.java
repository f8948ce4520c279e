/*
 * Drives a three-level province, city and county picker that shows one level at a time in a single
 * bound list. A click at the province or city level stores the chosen entity, moves one level down
 * and rebuilds bItems from that entity's children. A click at the county level stores the county
 * and finishes, and the getters then expose the three choices. goBack clears the current choice,
 * moves one level up and rebuilds the list. Province data comes from a DistrictModel: loadDetail
 * fills the list from whatever that model already holds and starts a request, and the request
 * result rebuilds the list again.
 */
package com.bk.android.time.model.pay;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.CityInfo;
import com.bk.android.time.entity.CountyInfo;
import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class DistrictSelectViewModel extends BaseNetDataViewModel {
	public static final int TYPE_PROVINCE = 0;
	public static final int TYPE_CITY = 1;
	public static final int TYPE_COUNTY = 2;
	/**
	 * Position the bound list should select; every rebuild resets it to 0 unless goBack has left a
	 * pendingPosition.
	 */
	public final IntegerObservable bSelectedPosition = new IntegerObservable(0);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			DistrictSelectViewModel.ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions outside the current list are ignored, so the item lookup and cast below
			// always have an item.
			if (position < 0 || position >= bItems.size())
				return;
			ItemViewModel iv = bItems.get(position);
			// The current level decides how mData is cast, which matches the entity type loadItems
			// stored for that level.
			if (level == TYPE_PROVINCE) {
				selectedProvince = (ProvinceInfo) iv.mData;
				level = TYPE_CITY;
			} else if (level == TYPE_CITY) {
				selectedCity = (CityInfo) iv.mData;
				level = TYPE_COUNTY;
			} else if (level == TYPE_COUNTY) {
				selectedCounty = (CountyInfo) iv.mData;
				// The county level is the last one, so the view model finishes without a rebuild
				// and without moving lastSelectedIndex.
				finish();
				return;
			}
			loadItems();

			// Recorded after the rebuild; goBack derives the restored list position from it.
			lastSelectedIndex = position;
		}
	};

	Integer lastSelectedIndex;
	/**
	 * Current depth, one of the TYPE_ constants; it selects the branch taken in the click handler,
	 * loadItems and goBack.
	 */
	int level = TYPE_PROVINCE;

	private DistrictModel provinceDataSource = new DistrictModel();
	
	public interface Callback{
		void onPositionSelected(int mLyaoutPosition);
	}

	private Callback callback;
	
	public DistrictSelectViewModel(Context context,
			FragmentHost fragmentHost,Callback callback) {
		super(context, fragmentHost);
		// Registers for request callbacks so that onRequestResult can rebuild the list when
		// district data arrives.
		provinceDataSource.addListener(this);
		this.callback=callback;
	}

	public class ItemViewModel {

		public final StringObservable bValueStr = new StringObservable();
		/**
		 * Holds a ProvinceInfo, CityInfo or CountyInfo, depending on the level when the item was
		 * built.
		 */
		public Object mData;
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

	final void loadItems() {
		ArrayList<ItemViewModel> newGroupInfos = new ArrayList<ItemViewModel>();
		// The callback gets the level (0, 1 or 2) before the items for that level are collected.
		callback.onPositionSelected(level);
		if (level == TYPE_PROVINCE) {
			ProvinceInfo[] provinceInfos = provinceDataSource.getProvinces();
			// Before district data has arrived the provinces may be null; the list is then set to
			// empty.
			if (provinceInfos != null) {
				// 一级
				for (int i = 0; i < provinceInfos.length; i++) {
					ItemViewModel newGroupInfo = new ItemViewModel();
					ProvinceInfo provinceInfo = provinceInfos[i];
					newGroupInfo.mData = provinceInfo;
					newGroupInfo.bValueStr.set(provinceInfo.getName());

					newGroupInfos.add(newGroupInfo);
				}

			}
		} else if (level == TYPE_CITY) {
			if (selectedProvince != null
					&& selectedProvince.getCityArr() != null) {
				for (int i = 0; i < selectedProvince.getCityArr().length; i++) {
					ItemViewModel newGroupInfo = new ItemViewModel();
					CityInfo definition = selectedProvince.getCityArr()[i];
					newGroupInfo.mData = definition;
					newGroupInfo.bValueStr.set(definition.getName());
					newGroupInfos.add(newGroupInfo);
				}

			}

		} else if (level == TYPE_COUNTY) {
			if (selectedCity != null && selectedCity.getCountyArr() != null) {
				for (int i = 0; i < selectedCity.getCountyArr().length; i++) {
					ItemViewModel newGroupInfo = new ItemViewModel();
					CountyInfo definition = selectedCity.getCountyArr()[i];
					newGroupInfo.mData = definition;
					newGroupInfo.bValueStr.set(definition.getName());
					newGroupInfos.add(newGroupInfo);
				}

			}

		}
		// Replaces the whole list in one call, so the items for the previous level are dropped.
		bItems.setAll(newGroupInfos);
		if(pendingPosition == null){
			 bSelectedPosition.set(0);
		}else {
			bSelectedPosition.set(pendingPosition);
			pendingPosition = null;
		}
	
	}

	@Override
	public boolean onRequestStart(String taskKey, int requestType) {
		// While the district request runs and items are already shown, this returns true without
		// calling super; on an empty list the base class handles the event.
		return (provinceDataSource.isCurrentRequest(taskKey) && !bItems.isEmpty()) ? true
				: super.onRequestStart(taskKey, requestType);
	}

	@Override
	public boolean onRequestResult(String taskKey, Object response,
			DataResult<?> result) {
		if (provinceDataSource.isCurrentRequest(taskKey)) {
			// Rebuilds for the current level, not only the province level, so a user who has
			// already moved down keeps their place.
			loadItems();
		}
		return super.onRequestResult(taskKey, response, result);
	}

	ProvinceInfo selectedProvince;
	CityInfo selectedCity;
	CountyInfo selectedCounty;

	public boolean goBack() {
		if (level == TYPE_PROVINCE) {
			// Returning false tells the caller there is no level left to go back from.
			return false;
		}
		if (level == TYPE_CITY) {
			selectedProvince = null;
			level = TYPE_PROVINCE;
		} else if (level == TYPE_COUNTY) {
			selectedCity = null;
			level = TYPE_CITY;
		}
		
		// Example: if the last recorded click was at position 5, the rebuilt list selects position
		// 3.
		pendingPosition = lastSelectedIndex -2;
		loadItems();
		return true;
	}
	private Integer pendingPosition;
	@Override
	public boolean onRequestEnd(String taskKey, int requestType) {
		return (provinceDataSource.isCurrentRequest(taskKey) && !bItems.isEmpty()) ? true
				: super.onRequestEnd(taskKey, requestType);
	}

	@Override
	public void loadDetail() {
		// Shows any data the model already holds before the request; the request result then
		// rebuilds the list through onRequestResult.
		loadItems();
		provinceDataSource.requestDistrictData();
	}

	@Override
	public void onDetailLoaded() {

	}

	public ProvinceInfo getSelectedProvince() {
		return selectedProvince;
	}

	public CityInfo getSelectedCity() {
		return selectedCity;
	}

	public CountyInfo getSelectedCounty() {
		return selectedCounty;
	}

}
