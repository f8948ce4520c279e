/*
 * Gives Gson the BabyFamily type used by loadFamily.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.BabyFamily;
import com.google.gson.reflect.TypeToken;

class FamilyTypeToken extends TypeToken<BabyFamily> {
	
}
