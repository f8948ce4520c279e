/*
 * Caches a user's baby list and the chosen baby, stored as Gson JSON in the key-value store. The
 * list is read once into memory and served from there; saveBaby and removeBaby edit it, and
 * saveBabyList writes it back and clears the baby model data group. The chosen baby's id is stored
 * per user, and saving a choice also asks BabyFamilyManager to fetch that baby's family.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.DataModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

public class BabyInfoManager extends DataModel {

	private static BabyInfoManager instance;
	/**
	 * Kept once loaded, whichever userId asked for it; clearCache drops it.
	 */
	private ArrayList<BabyInfo> babyList;
	private BabyInfo chosenBaby;

	public static BabyInfoManager getInstance() {
		if (instance == null) {
			instance = new BabyInfoManager();
		}
		return instance;
	}

	/**
	 * Makes the next calls read the list and the choice from the store again.
	 */
	public void clearCache(){
		chosenBaby=null;
		babyList=null;
	}
	
	private BabyInfoManager(){
		
	}

	private KeyValueStore getPrefs() {
		return DBPreferencesProvider.getKeyValueStore();
	}
	
	/**
	 * 保存宝宝到缓存
	 * @param userId
	 * @param baby
	 */
	public void saveBaby(String userId, BabyInfo baby) {
		// A null baby is ignored. An entry with the same id is overwritten in place through
		// copyFrom; otherwise the baby is appended. A new list is created when none is stored.
		if (baby != null) {
			ArrayList<BabyInfo> list = loadBabyList(userId);
			if (list != null) {
				boolean equal = false;
				Iterator<BabyInfo> iter = list.iterator();
				while (iter.hasNext()) {
					BabyInfo b = iter.next();
					if (b.getId().equals(baby.getId())) {
						b.copyFrom(baby);
						equal = true;
						break;
					}
				}
				if (!equal) {
					list.add(baby);
				}
			} else {
				list = new ArrayList<BabyInfo>();
				list.add(baby);
			}
			// 刷新当前宝宝数据
			if (chosenBaby != null && baby.getId().equals(chosenBaby.getId())) {
				chosenBaby = baby;
			} else if (baby.isAdded()) {
				clearChoice(userId, baby.getId(), false);
			}
			// 刷新宝宝列表
			saveBabyList(userId, list);
		}
	}

	/**
	 * 保存宝宝列表
	 * @param userId
	 * @param list
	 */
	public void saveBabyList(String userId, ArrayList<BabyInfo> list) {
		// A null list is stored as an empty string, which loadBabyList reads back as null.
		babyList = list;
		String json = "";
		if (list != null) {
			json = new Gson().toJson(list);
		}
		getPrefs().putString("KEY_BABY_INFO_" + userId, json, "PREFERENCE_TYPE_BABY");
		clearStaticCache("GROUP_KEY_BABYMODEL");
	}

	public int getBabyCount(String userId) {
		ArrayList<BabyInfo> babyList = loadBabyList(userId);
		return babyList != null ? babyList.size(): 0;
	}

	/**
	 * Returns a copy, so any change must go through saveBaby to be kept.
	 */
	public BabyInfo getBabyInfo(String userId, String babyId) {
		ArrayList<BabyInfo> babyList = loadBabyList(userId);
		if (babyList != null) {
			Iterator<BabyInfo> iter = babyList.iterator();
			while (iter.hasNext()) {
				BabyInfo b = iter.next();
				if (b.getId().equals(babyId)) {
					BabyInfo cloneBaby = new BabyInfo();
					cloneBaby.copyFrom(b);
					return cloneBaby;
				}
			}
		}
		return null;
	}

	/**
	 * 删除某个宝宝
	 * @param userId
	 * @param babyId
	 */
	public void removeBaby(String userId, String babyId) {
		// If the removed baby was chosen, chosenBaby is cleared. getChosenBaby then falls back to
		// the first baby, because the stored id no longer matches any entry.
		ArrayList<BabyInfo> list = loadBabyList(userId);
		if (list != null) {
			Iterator<BabyInfo> iter = list.iterator();
			BabyInfo cache = null;
			while (iter.hasNext()) {
				BabyInfo b = iter.next();
				if (b.getId().equals(babyId)) {
					cache = b;
					break;
				}
			}
			if (cache != null) {
				list.remove(cache);
				if (chosenBaby != null) {
					if (cache.getId().equals(chosenBaby.getId())) {
						chosenBaby = null;
					}
				}
				saveBabyList(userId, list);
			}
		}
	}

	public boolean hasBabies(String userId) {
		return getBabyCount(userId) > 0;
	}

	/**
	 * Any parse failure is printed and gives null. The result is kept as babyList, and a null
	 * result means the store is read again on the next call.
	 */
	public ArrayList<BabyInfo> loadBabyList(String userId) {
		if (babyList != null) {
			return babyList;
		}
		ArrayList<BabyInfo> list = null;
		String babyListStr = getPrefs().getString("KEY_BABY_INFO_" + userId,
				"PREFERENCE_TYPE_BABY", "");
		try {
			if (!TextUtils.isEmpty(babyListStr)) {
				list = new Gson().fromJson(babyListStr,
						new BabyListTypeToken().getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		babyList = list;
		return list;
	}

	/**
	 * Also starts a family fetch for the newly chosen id.
	 */
	public void saveChoice(String userId, String id) {
		getPrefs().putString("KEY_CHOICE_BABY_" + userId, id,
				"PREFERENCE_TYPE_BABY");
		//请求宝宝家庭信息
		BabyFamilyManager.getInstance().requestBabyFamily(id);
	}

	/**
	 * A stored id that matches a list entry wins. Otherwise the first baby becomes the choice and
	 * is saved. An empty or missing list returns null.
	 */
	public BabyInfo getChosenBaby(String userId) {
		if (chosenBaby == null) {
			String babyId = getPrefs().getString("KEY_CHOICE_BABY_" + userId,
					"PREFERENCE_TYPE_BABY", "");
			if (!TextUtils.isEmpty(babyId)) {
				ArrayList<BabyInfo> list = loadBabyList(userId);
				if (list != null && list.size() > 0) {
					Iterator<BabyInfo> it = list.iterator();
					while (it.hasNext()) {
						BabyInfo b = it.next();
						if (b.getId().equals(babyId)) {
							chosenBaby = b;
							break;
						}
					}
					if (chosenBaby == null) {
						chosenBaby = list.get(0);
						saveChoice(userId, chosenBaby.getId());
					}
				}
			} else {
				ArrayList<BabyInfo> list = loadBabyList(userId);
				if (list != null && list.size() > 0) {
					chosenBaby = list.get(0);
					saveChoice(userId, chosenBaby.getId());
				}
			}
		}
		return chosenBaby;
	}

	/**
	 * 选择宝宝
	 * @param userId
	 * @param babyId
	 */
	public void chooseBaby(String userId, String babyId) {
		// Always notifies, unlike the silent choice made inside saveBaby.
		clearChoice(userId, babyId, true);
	}

	/**
	 * 保存选择并清除当前选择的宝宝信息
	 * @param notify 是否通知界面刷新
	 */
	public void clearChoice(String userId, String babyId, boolean notify) {
		// Clearing chosenBaby makes getChosenBaby look it up again by the new id.
		saveChoice(userId, babyId);
		chosenBaby = null;
		if (notify) {
			clearStaticCache("GROUP_KEY_BABYMODEL");
		}
	}

	public String getChosenBabyId(String userId) {
		BabyInfo baby = getChosenBaby(userId);
		return baby != null ? baby.getId(): null;
	}
}
