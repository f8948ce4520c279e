/*
 * Html editor view that the edit model fills with content, images and faces.
 */
package com.bk.android.time.model.record;

public interface RecordEditViewModel_$RecordHtmlView {
	void insertImage(String url, int lowUrlWidth, int lowUrlHeigth);

	void loadHtml(String html);

	void insertFace(String faceKey);
}
