/*
 * Text element for a page, built on ImageElement with the same constructor arguments. It holds
 * headline, subtitle, author, second source, label and remark strings, plus text style strings.
 * updateContent is the one method here that reports a change: it stores the new text and notifies
 * the page listener.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;

public class TextItem extends ImageElement {

	private String headline;
	private String subtitle;
	private String author;
	private String source2;
	private String label;
	private String remark;

	public TextItem(float scaleOptions, String image, int imageSize,
			String drawableData, PageManager.PageListener pageListener) {
		super(scaleOptions, image, imageSize, drawableData, pageListener);
	}

	public String getHeadline() {
		return headline;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getAuthor() {
		return author;
	}

	public String getSource2() {
		return source2;
	}

	public String getLabel() {
		return label;
	}

	public String getRemark() {
		return remark;
	}

	public void updateContent(String source, String headline) {
		// Null arguments become empty strings before they are stored and sent, so the listener
		// never receives null.
		if (headline == null)
			headline = "";
		if (source == null)
			source = "";
		setHeadline(headline);
		setSource(source);
		// The stored headline keeps its line breaks and only the copy sent to the listener is
		// converted: "a\nb" is stored as is but sent as "a<br>b".
		if (!TextUtils.isEmpty(headline)) {
			headline = headline.replace("\n", "<br>");
		}
		listener.onContentChanged(getKey(), source, headline);
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSource2(String source2) {
		this.source2 = source2;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the same value as getKind.
	 */
	public int getType() {
		return getKind();
	}

	private String textAlign;
	private String color;
	private String fontId;
	private String maxRowSize;
	private String minRowSize;

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFontId(String fontId) {
		this.fontId = fontId;
	}

	public void setMaxRowSize(String maxRowSize) {
		this.maxRowSize = maxRowSize;
	}

	public void setMinRowSize(String minRowSize) {
		this.minRowSize = minRowSize;
	}
}
