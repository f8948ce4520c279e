/*
 * Gson type token for ArrayList<TopType> that also holds a BoardInfo reference, fixed at
 * construction.
 */
package com.bk.android.time.entity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TopTypeListToken extends TypeToken<ArrayList<TopType>> {

	final BoardInfo boardInfo;

	TopTypeListToken(BoardInfo boardInfo) {
		this.boardInfo = boardInfo;
	}
}
