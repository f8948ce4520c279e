package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.BabyFamilyMember;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the BabyFamilyMember type used by getMember.
 */
class MemberTypeToken extends TypeToken<BabyFamilyMember> {
	
}
