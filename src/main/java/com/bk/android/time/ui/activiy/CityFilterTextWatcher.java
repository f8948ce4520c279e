/*
 * Filters cities as the user types. A non-empty query rebuilds searchResults from allCityNames by
 * substring match, hides the grouped city_lay and shows the result list only when something
 * matched. An empty query shows city_lay again and hides the result list.
 */
package com.bk.android.time.ui.activiy;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.bk.android.assistant.R;

class CityFilterTextWatcher implements TextWatcher{
	
	final CityActivity city;
	final ListView listView;
	
	CityFilterTextWatcher(CityActivity city,ListView listView) {
		this.city = city;
		this.listView = listView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(!TextUtils.isEmpty(s)) {
			String filter = s.toString();
			// Cleared first so names from the previous query do not remain.
			city.searchResults.clear();
			for (String city_name : city.allCityNames) {
				// indexOf matches anywhere in the name and is case-sensitive; filter "an" keeps
				// every name containing "an".
				int i = city_name.indexOf(filter);
				if(i > -1)
					city.searchResults.add(city_name);
			}
			city.searchAdapter.notifyDataSetChanged();
			city.findViewById(R.id.city_lay).setVisibility(View.GONE);
			if (city.searchResults.size() == 0)
				listView.setVisibility(View.GONE);
			else
				listView.setVisibility(View.VISIBLE);
		}else {
			city.findViewById(R.id.city_lay).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
}
