/*
 * Wires ImageLoadHelper the same way as AsyncImageView, but on another base class and without the
 * marker overlay, so requests and URLs go straight to the helper. onDraw passes the whole canvas
 * to the helper, and the superclass drawing runs only when the helper calls drawContent back.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.bk.android.assistant.R;

public class AsyncPhotoView extends a.a.a.a.b_2 implements ImageLoadHelper.ImageTarget {
	private ImageLoadHelper helper;

	public AsyncPhotoView(Context context) {
		super(context);
		initHelper();
	}

	public AsyncPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AsyncImage);
		// The styled load mode, defaulting to 0, replaces the mode set in initHelper; the
		// one-argument constructor keeps initHelper's 0.
		int quality = a.getInt(0, 0);
		a.recycle();
		setQuality(quality);
	}

	private void initHelper() {
		helper = new ImageLoadHelper(this);
		helper.setProgressVisible(true);
		helper.setLoadMode(0);
	}

	@Override
	public void onImageSet(Bitmap bitmap, String path, String md5) {

	}

	public boolean isImageReady() {
		// True only when a drawable is set and the helper reports that it is showing an image.
		return getDrawable() != null && helper.isShowingImage();
	}

	@Override
	public void drawContent(Canvas canvas) {
		super.onDraw(canvas);
	}

	public String getImgUrl() {
		return helper.getCurrentUrl();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		helper.attachView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		helper.detachView(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		helper.drawContent(canvas, getWidth(), getHeight());
	}

	@Override
	public void onFinishTemporaryDetach() {
		// Drops any animation left on the view when it returns from a temporary detach.
		clearAnimation();
		setAnimation(null);
	}

	public void setDefaultHeavyDraw(boolean filterBehavior) {
		helper.setProgressVisible(filterBehavior);
	}

	public void setDefaultImgRes(int resId) {
		helper.setPlaceholder(resId);
	}

	public void setFinishPostAnimation(int resId) {
		helper.setInAnimationRes(resId);
	}

	public void setFinishPostAnimation(Animation animation) {
		helper.setInAnimation(animation);
	}

	public void setFinishPreAnimation(int resId) {
		helper.setOutAnimationRes(resId);
	}

	public void setFinishPreAnimation(Animation animation) {
		helper.setOutAnimation(animation);
	}

	public void setImageInfo(ImageLoadHelper.ImageRequest imgInfo) {
		helper.load(imgInfo);
	}

	public void setImageUrl(String url) {
		// Uses the helper's String overload directly, so no ImageRequest with sizes is built here.
		helper.load(url);
	}

	public void setNeedBuildThumbUrl(boolean isNeedBuild) {
		helper.setResolveEnabled(isNeedBuild);
	}

	public void setQuality(int quality) {
		helper.setLoadMode(quality);
	}
}
