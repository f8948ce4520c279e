package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.AsyncImageView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

/**
 * Bindable AsyncImageView: imageUrl (the image to load), defaultImgRes (placeholder resource) and
 * quality (load mode). Other names get the binder's stock attributes.
 */
public class BAsyncImageView extends AsyncImageView implements IBindableView<BAsyncImageView> {

	public BAsyncImageView(Context context) {
		super(context);
	}

	public BAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
		if (attributeName.equals("imageUrl")) {
			return new ImageUrlAttribute(this, attributeName);
		} else if (attributeName.equals("defaultImgRes") || attributeName.equals("quality")) {
			return new IntAttribute(this, attributeName);
		}
		return null;
	}

	/**
	 * Write-only: a String is loaded, anything else clears the image.
	 */
	public static class ImageUrlAttribute extends ViewAttribute<BAsyncImageView, String> {

		public ImageUrlAttribute(BAsyncImageView view, String attributeName) {
			super(String.class, view, attributeName);
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			getView().setImageUrl(newValue instanceof String ? (String) newValue : null);
		}

		@Override
		public String get() {
			return null;
		}
	}

	/**
	 * Write-only defaultImgRes or quality from a number; other values are ignored.
	 */
	public static class IntAttribute extends ViewAttribute<BAsyncImageView, Integer> {

		public IntAttribute(BAsyncImageView view, String attributeName) {
			super(Integer.class, view, attributeName);
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (!(newValue instanceof Number)) {
				return;
			}
			if (getAttributeName().equals("quality")) {
				getView().setQuality(((Number) newValue).intValue());
			} else {
				getView().setDefaultImgRes(((Number) newValue).intValue());
			}
		}

		@Override
		public Integer get() {
			return null;
		}
	}
}
