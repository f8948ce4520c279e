/*
 * Loads an album template by id. It serves the template from MagazineTemplateModel's store when
 * present and otherwise requests it from the server. A matching result with non-empty content is
 * saved back to that store, so later loads find it locally.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.PhotoAlbumTemplateDetailRequest;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PhotoAlbumTemplateData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.widget.readweb.MagazineTemplateModel;

/**
 * 根据模版ID获取模版详细的MODEL
 * 
 */
public class PhotoAlbumTemplateModel extends DataModel {

	private String requestId;

	@Override
	protected void notifyRequestResult(String requestName, Object entity, DataResult<?> result) {
		// Listeners are notified before the template is saved.
		super.notifyRequestResult(requestName, entity, result);
		if (isPendingRequest(requestName)) {
			PhotoAlbumTemplateData templateData = (PhotoAlbumTemplateData) entity;
			PhotoAlbumTemplate data = templateData.getData();
			// Templates with empty content are not stored, so the next load requests them again.
			if (!TextUtils.isEmpty(data.getContent())) {
				MagazineTemplateModel.saveTemplate(data.getId(), data);
			}
		}
	}

	public boolean isPendingRequest(String requestName) {
		return requestName.equals(requestId);
	}

	/**
	 * Returns null when a request had to be started. The template then arrives through
	 * notifyRequestResult.
	 */
	public PhotoAlbumTemplate loadTemplate(String templateId) {
		PhotoAlbumTemplate template = MagazineTemplateModel.loadTemplate(templateId);
		if (template == null) {
			PhotoAlbumTemplateDetailRequest request = new PhotoAlbumTemplateDetailRequest(templateId);
			requestId = request.getRequestName();
			executeRequest(request);
		}
		return template;
	}
}
