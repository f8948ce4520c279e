/*
 * Converts an insertion-ordered map from keys to AddImgModel.BitmapInfo into a list of key/value
 * entries, and converts such a list back into a map, keeping entry order both ways. objectToMap
 * casts an untyped value to that list shape and rebuilds the map through entriesToMap. A null
 * input gives null at every step, not an empty collection.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoMapUtils {
	public static ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> toEntryList(
			LinkedHashMap<String, AddImgModel.BitmapInfo> map) {
		ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> list = null;
		if (map != null) {
			list = new ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>>();
			for (Map.Entry<String, AddImgModel.BitmapInfo> entry : map.entrySet()) {
				// The SimpleEntry copy holds the same key and value references but is detached
				// from the map, so calling setValue on a list item does not change the map.
				list.add(new AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>(entry));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String, AddImgModel.BitmapInfo> objectToMap(Object source) {
		ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> list = null;
		try {
			// Only the ArrayList class is checked at runtime; a source of any other class throws
			// here, the exception is swallowed, list stays null and the result is null.
			list = (ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>>) source;
		} catch (Exception ex) {
		}

		return entriesToMap(list);
	}

	public static LinkedHashMap<String, AddImgModel.BitmapInfo> entriesToMap(
			ArrayList<AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo>> list) {
		LinkedHashMap<String, AddImgModel.BitmapInfo> map = null;
		if (list != null) {
			map = new LinkedHashMap<String, AddImgModel.BitmapInfo>();
			for (AbstractMap.SimpleEntry<String, AddImgModel.BitmapInfo> item : list) {
				// With duplicate keys the later value wins and the key keeps its first position,
				// e.g. entries (a,1),(b,2),(a,3) give {a=3, b=2}.
				map.put(item.getKey(), item.getValue());
			}
		}
		return map;
	}
}
