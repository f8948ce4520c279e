/*
 * Builds a city picker from a bundled JSON asset. readCityJson loads the asset as text, and
 * onCreate splits it into one string array per letter of groupLetters for an expandable list. It
 * also collects every name into allCityNames for searching. Listeners for child taps, group taps,
 * the letter index bar, search result taps and search text each receive the activity; the text
 * watcher also gets the result list.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.AssortView;
import com.bk.android.time.ui.widget.CityExpandableListAdapter;
import com.bk.android.time.ui.widget.CityNameAdapter;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择
 * 
 */
public class CityActivity extends BaseAppActivity {
	// 各分组的城市数据
	private String[][] cityGroups;
	CityExpandableListAdapter cityAdapter;
	CityNameAdapter searchAdapter;
	// 城市分类的数据
	private String[] groupLetters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X",
			"Y", "Z" };
	// 所有城市的集合
	ArrayList<String> allCityNames = new ArrayList<String>();
	// 搜索结果
	ArrayList<String> searchResults = new ArrayList<String>();
	// 城市展示
	ExpandableListView cityListView;
	// 搜索输入框
	private EditText searchEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_city_lay);
		setTitle(R.string.tag_city);
		// cityGroups gets one slot per letter in the same order as groupLetters, so index i in
		// both arrays refers to the same group.
		int citySection = groupLetters.length;
		cityGroups = new String[citySection][];
		String cityJson = readCityJson();
		try {
			JSONObject json = new JSONObject(cityJson);
			for (int i = 0; i < citySection; i++) {
				// Each letter is expected as a key in the JSON. optJSONArray gives null for a
				// missing key, length() then throws, and the catch below leaves that group and all
				// later ones null.
				JSONArray array = json.optJSONArray(groupLetters[i]);
				int length = array.length();
				String[] citys = new String[length];
				for (int j = 0; j < length; j++) {
					citys[j] = array.getString(j);
					// Names are added in group order, so allCityNames follows the order of the
					// expandable list.
					allCityNames.add(citys[j]);
				}
				cityGroups[i] = citys;
			}
		} catch (Exception e) {
			/*
			 * 解析ERROR
			 */
		}
		cityListView = (ExpandableListView) findViewById(R.id.city_elv);
		// 数据填充
		cityAdapter = new CityExpandableListAdapter(this, groupLetters,
				cityGroups);
		cityListView.setAdapter(cityAdapter);
		// 子列表的点击事件
		cityListView.setOnChildClickListener(new CityChildClickListener(this));
		cityListView.setOnGroupClickListener(new CityGroupClickListener(this));
		// 展开所有节点
		int groupCount = cityAdapter.getGroupCount();
		// Every group is expanded up front, so the whole list shows without group taps.
		for (int i = 0; i < groupCount; i++) {
			cityListView.expandGroup(i);
		}
		// 字母导航的监听事件
		AssortView assortView = (AssortView) findViewById(R.id.assort);
		assortView
				.setOnTouchAssortListener(new CityAssortLetterListener(this));

		ListView selectCity = (ListView) findViewById(R.id.search_result_lv);
		searchAdapter = new CityNameAdapter(this, searchResults);
		selectCity.setAdapter(searchAdapter);
		selectCity.setOnItemClickListener(new CityItemClickListener(this));
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.addTextChangedListener(new CityFilterTextWatcher(this,
				selectCity));
	}

	/**
	 * 读取城市文件
	 */
	private String readCityJson() {
		String json = null;
		InputStream is;
		try {
			is = getAssets().open("city.json");
			ByteArrayBuffer baf = new ByteArrayBuffer(8192);
			int current = 0;
			// Reads in chunks of up to 8192 bytes and appends only the count actually read; a
			// 20000-byte file typically arrives as 8192, 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			while ((current = is.read(buffer)) != -1) {
				baf.append(buffer, 0, current);
				buffer = new byte[8192];
			}

			// The collected bytes are decoded as UTF-8 in one step, so multi-byte characters split
			// across chunks still decode correctly.
			return new String(baf.toByteArray(), "UTF8");
		} catch (Exception e) {

		}
		// Reached only when opening or reading fails. The null result makes the JSONObject
		// constructor in onCreate throw, which leaves cityGroups unfilled.
		return json;
	}
}
