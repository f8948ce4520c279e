/*
 * Gson type token for an insertion-ordered map of String keys to MixDataInfo.MediaData values.
 */
package com.bk.android.time.entity;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

final class MediaDataMapToken extends
		TypeToken<LinkedHashMap<String, MixDataInfo.MediaData>> {
}
