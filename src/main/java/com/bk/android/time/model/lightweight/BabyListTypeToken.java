/*
 * Gives Gson the generic ArrayList<BabyInfo> type needed by loadBabyList.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.BabyInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BabyListTypeToken extends TypeToken<ArrayList<BabyInfo>> {

}
