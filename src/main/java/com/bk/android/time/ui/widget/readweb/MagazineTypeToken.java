/*
 * Gson TypeToken subclass that captures the Magazine type for deserialisation.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.entity.Magazine;
import com.google.gson.reflect.TypeToken;

class MagazineTypeToken extends TypeToken<Magazine> {
	final MagazienFragment fragment;

	MagazineTypeToken(MagazienFragment f) {
		this.fragment = f;
	}
}
