/*
 * Turns a GoodInfo into a display row for the order's goods list. It copies the icon, title,
 * details, quantity and price into bound strings, and it keeps the entity so that click handlers
 * can read fields such as its URL.
 */
package com.bk.android.time.model.pay;

import android.text.TextUtils;

import com.bk.android.time.entity.GoodInfo;

import gueei.binding.observables.StringObservable;

public class GoodInfoItemViewModel {

	public final StringObservable bGoodCoverUrl = new StringObservable();
	public final StringObservable bGoodDescribeStr = new StringObservable();
	public final StringObservable bGoodMaterialStr = new StringObservable();
	public final StringObservable bGoodCountStr = new StringObservable();
	public final StringObservable bGoodPriceStr = new StringObservable();

	public GoodInfo mDataSource;

	public static GoodInfoItemViewModel fromGoodInfo(GoodInfo goodInfo) {
		GoodInfoItemViewModel itemViewModel = new GoodInfoItemViewModel();
		itemViewModel.mDataSource = goodInfo;

		itemViewModel.bGoodCoverUrl.set(goodInfo.getIcon());
		itemViewModel.bGoodDescribeStr.set(goodInfo.getTitle());
		// When the details are empty, the material string is left unset and keeps its default
		// value.
		if(!TextUtils.isEmpty(goodInfo.getDetails())){
			itemViewModel.bGoodMaterialStr.set(goodInfo.getDetails());
		}
		// A buy size of 3 is shown as "x3".
		itemViewModel.bGoodCountStr.set("x" + goodInfo.getBuySize());
		// Prefixes the price with the yen/yuan sign, so a price of 12.5 is shown as "¥12.5".
		itemViewModel.bGoodPriceStr.set("\u00a5" + goodInfo.getPrice());
		return itemViewModel;
	}

}
