/*
 * Watches data-model request results for ImgEffectActivity. When the key belongs to its add-image
 * model and the header image view exists, the result tag is stored as the header URL and shown
 * after toFullUrl expands it. Every result still passes to the base class.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;

class ImgEffectRecordListener
		extends
			EmptyDataModelListener {
	final ImgEffectActivity imgEffectActivity;

	ImgEffectRecordListener(ImgEffectActivity activity) {
		this.imgEffectActivity = activity;
	}

	@Override
	public boolean onRequestResult(String key, Object resultTag,
			DataResult<?> dataResult) {
		if (this.imgEffectActivity.addImgModel.isAddImgKey(key)
				&& this.imgEffectActivity.headerImageView != null) {
			this.imgEffectActivity.headerUrl = ((String) resultTag);
			this.imgEffectActivity.headerImageView
					.setImageUrl(this.imgEffectActivity
							.toFullUrl(this.imgEffectActivity.headerUrl));
		}
		return super.onRequestResult(key, resultTag, dataResult);
	}
}
