/*
 * Loads a remote image through TimeImageCache into an ImageTarget. It covers placeholders, an
 * optional out/in animation swap, a download progress overlay, deferring loads during fast
 * scrolling and retrying after reconnection. load resolves and deduplicates the URL, then either
 * calls loadImage at once or posts a RetryLoadTask. The loader's callback feeds bitmaps back
 * through showLoadedBitmap and showPendingBitmap. The view keeps one SizedDrawable whose wrapped
 * drawable moves from placeholder to bitmap. attachView registers the scroll listener and
 * connectivity receiver, and detachView must undo it.
 */
package com.bk.android.time.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.time.app.App;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.bk.android.widget.image.BaseImageLoader.ImageLoadListener;
import com.bk.android.widget.image.BaseImageLoader.LoadResult;

import java.lang.ref.WeakReference;

public class ImageLoadHelper implements Animation.AnimationListener {
	private String url;
	private TimeImageCache imageLoader;
	private ImageLoadCallback loadCallback;
	/**
	 * One of the LOADSTATE values. Each new load resets it to NULL. Showing a bitmap sets IMAGE, a
	 * delivery under the alternate key sets MINIMAGE, showing that image sets DONEIMAGE, and a
	 * null bitmap sets FAILED.
	 */
	private int state = 0;
	private Drawable placeholder;
	private boolean progressVisible;
	private boolean bitmapLoaded;
	private int requestWidth;
	private int requestHeight;
	private int loadMode;
	private boolean resolveEnabled;
	private final static int LOADSTATE_NULL = 0;
	private final static int LOADSTATE_FAILED = 1;
	private final static int LOADSTATE_IMAGE = 2;
	private final static int LOADSTATE_MINIMAGE = 3;
	private final static int LOADSTATE_DONEIMAGE = 4;
	private boolean animateEnabled;
	/**
	 * Drawable kept on the view. Swapping its wrapped drawable keeps the size it reports.
	 */
	private SizedDrawable transitionDrawable;
	Animation outAnimation;
	Animation inAnimation;
	private Bitmap pendingBitmap;
	/**
	 * The end tasks are posted 100 ms after each animation's duration so the swap still happens
	 * without an end callback. onAnimationEnd removes whichever is still queued.
	 */
	private Runnable outEndTask = new OutAnimationEndTask(this);
	private Runnable inEndTask = new InAnimationEndTask(this);
	ImageTarget view;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * -1 means no scroll sample has been taken since the last reset.
	 */
	int lastScrollY = -1;
	long lastScrollTime = -1;
	int scrollDelay = 100;
	int scrollDelta = 0;
	long progressValue;
	/**
	 * Pixel distance between two scroll events above which load defers. ScrollListener and
	 * ScrollResetTask change it.
	 */
	int scrollThreshold = DimensionUtil.dpToPxInt(80);
	long progressTotal;
	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	private Paint progressPaint = new Paint();
	/**
	 * URL waiting in a RetryLoadTask while loading is deferred. The view meanwhile shows nothing
	 * for it.
	 */
	String pendingUrl;
	Runnable pendingLoad;
	private Rect tmpBounds = new Rect();

	public ImageLoadHelper(ImageTarget view) {
		super();
		this.view = view;
		this.imageLoader = TimeImageCache.cacheDir();
		this.loadCallback = new ImageLoadCallback(this);
		this.loadMode = 1;
		this.placeholder = loadPlaceholder(0);
	}

	/**
	 * Hands both sizes to the main thread, where ProgressUpdateTask stores them and redraws. (0,
	 * 0) hides the overlay.
	 */
	private void postProgress(final long curSize, final long fileSize) {
		BaseApp.getMainHandler().post(
				new ProgressUpdateTask(this, curSize, fileSize));
	}

	/**
	 * Reuses the existing SizedDrawable so the reported size stays fixed. Otherwise it builds one
	 * sized to the bitmap.
	 */
	private void showBitmap(Bitmap bitmap) {
		bitmapLoaded = bitmap != null;
		BitmapDrawable drawable = new BitmapDrawable(getAppContext()
				.getResources(), bitmap);
		if (transitionDrawable != null) {
			transitionDrawable.setWrapped(drawable);
			view.setImageDrawable(transitionDrawable);
			view.invalidate();
		} else {
			LoadResult info = new LoadResult();
			info.width = bitmap.getWidth();
			info.height = bitmap.getHeight();
			transitionDrawable = new SizedDrawable(drawable, info);
			view.setImageDrawable(transitionDrawable);
			view.invalidate();
		}
	}

	/**
	 * The bitmap waits in pendingBitmap until the out animation ends. Without an animation it is
	 * shown at once.
	 */
	private void showLoadedBitmap(Bitmap bitmap) {
		pendingBitmap = bitmap;
		if (canAnimate(true)) {
			view.startAnimation(outAnimation);
			BaseApp.getMainHandler().postDelayed(outEndTask,
					outAnimation.getDuration() + 100);
		} else {
			showPendingBitmap();
		}
	}

	/**
	 * The first check returns only when both URLs are null. A repeat of the current URL is skipped
	 * unless the last attempt failed, so a failed URL can be requested again.
	 */
	void loadImage(String newUrl, int reqWidth, int reqHeight) {
		if (url == null && url == newUrl) {
			return;
		}
		if (!TextUtils.isEmpty(newUrl)
				&& state != LOADSTATE_FAILED
				&& newUrl.equals(url)) {
			return;
		}
		if (view instanceof View) {
			ViewGroup group = (ViewGroup) ((View) view).getParent();
			if (group != null) {
				group.clearDisappearingChildren();
			}
		}
		progressTotal = 0;
		pendingBitmap = null;
		bitmapLoaded = false;
		LoadResult result;
		transitionDrawable = null;
		view.clearAnimation();
		view.setAnimation(null);
		// Cancels end tasks from an earlier load so they cannot act on this one.
		BaseApp.getMainHandler().removeCallbacks(outEndTask);
		BaseApp.getMainHandler().removeCallbacks(inEndTask);
		url = newUrl;
		requestWidth = reqWidth;
		requestHeight = reqHeight;
		state = LOADSTATE_NULL;
		if (url != null) {
			result = imageLoader.loadImageAsync(url, loadCallback, loadMode,
					reqWidth, reqHeight);
		} else {
			result = null;
		}
		// Null means no URL or no synchronous result. The placeholder takes the requested size or
		// its own. It is kept as transitionDrawable only when both sizes are given; otherwise
		// showBitmap later sizes a new wrapper to the bitmap.
		if (result == null) {
			LoadResult info = new LoadResult();
			if (reqWidth > 0) {
				info.width = reqWidth;
			} else {
				info.width = placeholder.getIntrinsicWidth();
			}
			if (reqHeight > 0) {
				info.height = reqHeight;
			} else {
				info.height = placeholder.getIntrinsicHeight();
			}
			if (reqHeight > 0 && reqWidth > 0) {
				transitionDrawable = new SizedDrawable(placeholder, info);
				view.setImageDrawable(transitionDrawable);
			} else {
				view.setImageDrawable(new SizedDrawable(placeholder, info));
			}
		} else {
			// A bitmap here is an immediate cache hit. Without one, the placeholder is sized from
			// the result while the callback delivers later.
			if (result.bitmap != null) {
				state = LOADSTATE_IMAGE;
				bitmapLoaded = true;
				if (animateEnabled) {
					transitionDrawable = new SizedDrawable(placeholder, result);
					showLoadedBitmap(result.bitmap);
				} else {
					transitionDrawable = new SizedDrawable(new BitmapDrawable(
							getAppContext().getResources(), result.bitmap),
							result);
				}
			} else {
				transitionDrawable = new SizedDrawable(placeholder, result);
			}
			view.setImageDrawable(transitionDrawable);
		}
		view.invalidate();
	}

	/**
	 * Refuses when the view has no window or is not visible, when a bitmap is already wrapped, or
	 * once the full image follows a small one (DONEIMAGE). Otherwise it needs the matching
	 * animation to be set.
	 */
	private boolean canAnimate(boolean isOut) {
		if (view instanceof View) {
			if (((View) view).getWindowToken() == null) {
				return false;
			}
		}
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (transitionDrawable != null
				&& !placeholder.equals(transitionDrawable.getWrapped()))
			return false;
		if (state == LOADSTATE_DONEIMAGE)
			return false;
		return (isOut && outAnimation != null)
				|| (!isOut && inAnimation != null);
	}

	/**
	 * Ids of 0 or below give a fully transparent ColorDrawable.
	 */
	private Drawable loadPlaceholder(int res) {
		if (res > 0) {
			return getAppContext().getResources().getDrawable(res);
		} else {
			return new ColorDrawable(0x00000000);
		}
	}

	private Context getAppContext() {
		return App.initCrashHandler();
	}

	/**
	 * On reconnection it reloads a failed URL. load lets it through because FAILED skips the
	 * same-URL check.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtil.isNetworkConnected(context)) {
				if (state == LOADSTATE_FAILED && !TextUtils.isEmpty(url)) {
					load(url, requestWidth, requestHeight);
				}
			}
		}
	}

	/**
	 * Wrapper that reports the load result's width and height when positive, and the wrapped
	 * drawable's otherwise. isDrawn is true only once draw has run since the last setWrapped.
	 */
	public class SizedDrawable extends DrawableWrapper {
		private LoadResult info;
		private boolean loaded;

		public SizedDrawable(Drawable wrapped, LoadResult info) {
			super(wrapped);
			this.info = info;
			this.loaded = false;
		}

		@Override
		public void setWrapped(Drawable wrapped) {
			super.setWrapped(wrapped);
			loaded = false;
		}

		public boolean isDrawn() {
			return loaded;
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			loaded = true;
		}

		@Override
		public int getIntrinsicHeight() {
			return info.height > 0 ? info.height : super.getIntrinsicHeight();
		}

		@Override
		public int getIntrinsicWidth() {
			return info.width > 0 ? info.width : super.getIntrinsicWidth();
		}

		@Override
		public int getMinimumHeight() {
			return info.height > 0 ? info.height : super.getMinimumHeight();
		}

		@Override
		public int getMinimumWidth() {
			return info.width > 0 ? info.width : super.getMinimumWidth();
		}
	}

	/**
	 * Holds the helper weakly, so a pending load does not keep it reachable. Deliveries are
	 * accepted only under the current cache key or alternate key, so results for older URLs are
	 * ignored.
	 */
	private static class ImageLoadCallback implements ImageLoadListener {
		private WeakReference<ImageLoadHelper> ownerRef;

		private ImageLoadCallback(ImageLoadHelper owner) {
			this.ownerRef = new WeakReference<ImageLoadHelper>(owner);
		}

		@Override
		public void imageLoaded(Bitmap bitmap, String url, String key) {
			ImageLoadHelper owner = ownerRef.get();
			Logger.info("BaseImageLoader", "url=" + url.hashCode() + " imageLoaded");
			if (owner != null && key != null
					&& (key.equals(owner.getCacheKey()) || key.equals(owner.getAlternateKey()))) {
				Logger.debug("BaseImageLoader", "url=" + url.hashCode() + " showImage=" + bitmap);
				if (bitmap != null) {
					// Marks an alternate-key image, so the later full image replaces it without
					// animation.
					if (key.equals(owner.getAlternateKey())) {
						owner.state = LOADSTATE_MINIMAGE;
					}
					owner.showLoadedBitmap(bitmap);
				} else {
					owner.state = LOADSTATE_FAILED;
				}
				owner.view.onImageSet(bitmap, url, key);
				// Clears the progress overlay after every accepted delivery, including failures.
				owner.postProgress(0, 0);
			}
		}

		@Override
		public void onDownloadProgress(String url, long currentSize,
				long totalSize) {
			ImageLoadHelper owner = ownerRef.get();
			if (owner != null && url != null && url.equals(owner.url)) {
				owner.postProgress(currentSize, totalSize);
			}
		}
	}

	/**
	 * Each event measures how far the target moved in the window since the previous one. Closely
	 * spaced events raise the threshold and widely spaced ones lower it. The delay is 1.5 times
	 * the gap, clamped to 100–500 ms. For example, events 180 ms apart give a 270 ms delay and a
	 * 20 dp threshold. The reset is reposted on every event, so it runs only after scrolling
	 * pauses.
	 */
	class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
		// Lets the reset task reach the owning helper
		final ImageLoadHelper helper = ImageLoadHelper.this;
		private View target;
		private Runnable resetTask = new ScrollResetTask(this);

		private ScrollListener(View target) {
			this.target = target;
		}

		@Override
		public void onScrollChanged() {
			int[] location = new int[2];
			target.getLocationInWindow(location);
			scrollDelay = 100;
			if (lastScrollY == -1) {
				lastScrollY = location[1];
				lastScrollTime = SystemClock.uptimeMillis();
				scrollDelta = 0;
			} else {
				long timeDelta = SystemClock.uptimeMillis() - lastScrollTime;
				int scroll = Math.abs(lastScrollY - location[1]);
				lastScrollTime = SystemClock.uptimeMillis();
				lastScrollY = location[1];
				if (scroll > 0) {
					scrollDelta = scroll;
					scrollDelay = (int) (timeDelta * 1.5f);
					if (timeDelta > 200) {
						scrollThreshold = DimensionUtil.dpToPxInt(10);
					} else if (timeDelta > 150) {
						scrollThreshold = DimensionUtil.dpToPxInt(20);
					} else if (timeDelta > 100) {
						scrollThreshold = DimensionUtil.dpToPxInt(40);
					} else if (timeDelta > 50) {
						scrollThreshold = DimensionUtil.dpToPxInt(60);
					} else {
						scrollThreshold = DimensionUtil.dpToPxInt(80);
					}
					if (scrollDelay > 500) {
						scrollDelay = 500;
					} else if (scrollDelay < 100) {
						scrollDelay = 100;
					}
				}
			}
			target.removeCallbacks(resetTask);
			target.postDelayed(resetTask, scrollDelay);
		}
	}

	/**
	 * Modes outside 0 to 5 are ignored.
	 */
	public void setLoadMode(int mode) {
		if (mode >= 0 && mode <= 5) {
			loadMode = mode;
		}
	}

	/**
	 * Shades from the progress fraction of the height down to the bottom. For example, 300 of 1200
	 * on 400 px shades y 100 to 400, and the shaded area shrinks as the download advances.
	 */
	public void drawProgress(Canvas canvas, int width, int height) {
		if (progressTotal != 0) {
			canvas.save();
			progressPaint.setColor(0x20000000);
			canvas.drawRect(0,
					(int) (progressValue * 1f / progressTotal * height),
					width, height, progressPaint);
			canvas.restore();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * The end of the out animation shows the waiting bitmap, which may start the in animation. The
	 * end of the in animation clears the view's animation.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(outAnimation)) {
			BaseApp.getMainHandler().removeCallbacks(outEndTask);
			showPendingBitmap();
		} else {
			BaseApp.getMainHandler().removeCallbacks(inEndTask);
			view.setAnimation(null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Each registration happens once until detachView. The receiver is registered on the context
	 * from getAppContext and stays registered until detachView.
	 */
	public void attachView(View view) {
		if (view != null && scrollListener == null) {
			scrollListener = new ScrollListener(view);
			view.getViewTreeObserver().addOnScrollChangedListener(
					scrollListener);
		}
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver();
			getAppContext().registerReceiver(
					connectivityReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Fill-after keeps the view in the animation's end state until the bitmap is swapped in.
	 */
	public void setOutAnimation(Animation out) {
		if (outAnimation != null) {
			outAnimation.setAnimationListener(null);
		}
		this.outAnimation = out;
		if (outAnimation != null) {
			outAnimation.setAnimationListener(this);
			out.setFillAfter(true);
		}
	}

	public void load(ImageRequest request) {
		if (request == null) {
			load((String) null);
		} else {
			load(request.mSrc, request.mWidth, request.mHeight);
		}
	}

	public void load(String newUrl) {
		load(newUrl, 0, 0);
	}

	/**
	 * The URL is resolved before the duplicate checks, so comparisons use the resolved form. A
	 * newer call cancels any queued retry.
	 */
	public void load(String newUrl, final int reqWidth, final int reqHeight) {
		newUrl = resolveUrl(newUrl);
		if (pendingUrl != null && pendingUrl.equals(newUrl)) {
			return;
		}
		if (url == null && url == newUrl) {
			return;
		}
		if (!TextUtils.isEmpty(newUrl) && state != LOADSTATE_FAILED
				&& newUrl.equals(url)) {
			return;
		}
		if (pendingLoad != null) {
			App.getMainHandler().removeCallbacks(pendingLoad);
			pendingLoad = null;
		}
		// While scrolling fast, show nothing now and retry the load later
		if (scrollDelta > scrollThreshold) {
			pendingUrl = newUrl;
			loadImage((String) null, 0, 0);
			if (!TextUtils.isEmpty(newUrl)) {
				pendingLoad = new RetryLoadTask(this, newUrl, reqWidth,
						reqHeight);
				App.getMainHandler().postDelayed(pendingLoad, scrollDelay / 2);
			}
		} else {
			pendingUrl = null;
			loadImage(newUrl, reqWidth, reqHeight);
		}
	}

	public void setProgressVisible(boolean visible) {
		progressVisible = visible;
	}

	public boolean isBitmapLoaded() {
		return bitmapLoaded;
	}

	public String resolveUrl(String newUrl) {
		return resolveEnabled ? imageLoader.buildScaledUrl(newUrl, loadMode)
				: newUrl;
	}

	public void setOutAnimationRes(int anim) {
		setOutAnimation(anim > 0 ? AnimationUtils.loadAnimation(
				getAppContext(), anim) : null);
	}

	public void detachView(View view) {
		if (view != null && scrollListener != null) {
			view.getViewTreeObserver().removeOnScrollChangedListener(
					scrollListener);
			scrollListener = null;
		}
		if (connectivityReceiver != null) {
			getAppContext().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	public void setInAnimation(Animation show) {
		if (inAnimation != null) {
			inAnimation.setAnimationListener(null);
		}
		this.inAnimation = show;
		if (inAnimation != null) {
			inAnimation.setAnimationListener(this);
			show.setFillAfter(true);
		}
	}

	public void setResolveEnabled(boolean enabled) {
		resolveEnabled = enabled;
	}

	/**
	 * canAnimate is checked before showBitmap, because wrapping the bitmap would make it refuse.
	 * The state changes MINIMAGE to DONEIMAGE and anything else to IMAGE.
	 */
	private void showPendingBitmap() {
		if (pendingBitmap != null) {
			boolean doShow = canAnimate(false);
			if (state == LOADSTATE_MINIMAGE) {
				state = LOADSTATE_DONEIMAGE;
			} else {
				state = LOADSTATE_IMAGE;
			}
			showBitmap(pendingBitmap);
			if (doShow) {
				view.startAnimation(inAnimation);
				BaseApp.getMainHandler().postDelayed(inEndTask,
						inAnimation.getDuration() + 100);
			} else {
				view.clearAnimation();
			}
			pendingBitmap = null;
		}
	}

	public boolean isShowingImage() {
		return state == LOADSTATE_IMAGE;
	}

	/**
	 * While progress shows and no bitmap is loaded, the placeholder is stretched over the whole
	 * area and its old bounds are restored. Otherwise the target draws itself. The overlay goes on
	 * top. Returns whether the placeholder was drawn.
	 */
	public boolean drawContent(Canvas canvas, int width, int height) {
		boolean showPlaceholder = false;
		if (progressVisible && placeholder != null && !isBitmapLoaded()) {
			if (transitionDrawable != null) {
				showPlaceholder = placeholder.equals(transitionDrawable
						.getWrapped());
			} else {
				showPlaceholder = true;
			}
			if (showPlaceholder) {
				placeholder.copyBounds(tmpBounds);
				placeholder.setBounds(0, 0, width, height);
				canvas.save();
				placeholder.draw(canvas);
				canvas.restore();
				placeholder.setBounds(tmpBounds);
			}
		}
		if (!showPlaceholder) {
			view.drawContent(canvas);
		}
		if (progressVisible) {
			drawProgress(canvas, width, height);
		}
		return showPlaceholder;
	}

	public void setInAnimationRes(int anim) {
		setInAnimation(anim > 0 ? AnimationUtils.loadAnimation(
				getAppContext(), anim) : null);
	}

	public boolean isFailed() {
		return state == LOADSTATE_FAILED;
	}

	/**
	 * Calls the helper makes on its view. onImageSet receives every accepted delivery, including a
	 * null bitmap.
	 */
	public static interface ImageTarget {
		void setAnimation(Animation animation);

		void setImageDrawable(Drawable drawable);

		void invalidate();

		void startAnimation(Animation outAnimation);

		void clearAnimation();

		int getVisibility();

		void onImageSet(Bitmap bitmap, String url, String key);

		void drawContent(Canvas canvas);
	}

	/**
	 * A showing image is kept. Otherwise the new placeholder replaces the current content.
	 */
	public void setPlaceholder(int resId) {
		placeholder = loadPlaceholder(resId);
		if (!isShowingImage()) {
			if (transitionDrawable != null) {
				transitionDrawable.setWrapped(placeholder);
				view.setImageDrawable(transitionDrawable);
				view.invalidate();
			} else {
				view.setImageDrawable(placeholder);
			}
		}
	}

	/**
	 * Falls back to pendingUrl because a deferred load sets url to null.
	 */
	public String getCurrentUrl() {
		return url != null ? url : pendingUrl;
	}

	public String getCacheKey() {
		return imageLoader.buildKey(imageLoader.hashKey(url), loadMode);
	}

	/**
	 * Key under which the loader may deliver a smaller version of the same image.
	 */
	public String getAlternateKey() {
		return imageLoader.buildKey(
				imageLoader.hashKey(imageLoader.getMinUrl(url)), loadMode);
	}

	public static class ImageRequest {
		public String mSrc;
		public int mWidth;
		public int mHeight;
		/**
		 * 是否是视频URL
		 */
		public boolean isVideo;

		public ImageRequest(String src,final int width,final int height) {
			this.mWidth = width;
			this.mHeight = height;
			mSrc=src;
		}
	}
}
