/*
 * Serializable settings for the magazine screen. mRecordId defaults to -1, which the page state
 * listener treats as having no local record to write back.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.time.entity.RecordInfo;

import java.io.Serializable;

public class MagazineConfigure implements Serializable {

	private static final long serialVersionUID = -6295123256641604012L;
	public boolean isEditModel;
	public boolean isNewCreate;
	public boolean isRecommend;
	public RecordInfo mExpandData;
	
	public int mRecordId = -1;
	public String mRecordNetId;
	public String mBabyId;

}
