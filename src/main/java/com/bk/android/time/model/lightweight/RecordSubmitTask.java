/*
 * Runnable posted by PhotoAlbumTypeModel. When run, it builds a fresh record
 * PhotoAlbumTemplateModel for the stored id and refreshes it.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.model.record.PhotoAlbumTemplateModel;

class RecordSubmitTask implements Runnable {
	final PhotoAlbumTypeModel typeModel;
	final String typeName;

	RecordSubmitTask(PhotoAlbumTypeModel albumTypeModel, String albumTypeName) {
		typeModel = albumTypeModel;
		typeName = albumTypeName;
	}

	@Override
	public void run() {
		PhotoAlbumTemplateModel model = new PhotoAlbumTemplateModel();
		model.setTemplateId(typeName);
		model.refresh();
	}
}
