/*
 * Models one reader page: its size, index, background color, two image keys and a list of
 * ReadLayer layers. It draws them onto a Canvas and turns touch gestures into layer selection,
 * dragging and two-finger changes. PageDataLoader builds each page and fills it through setup.
 * Drawing goes through drawPage, whose previewType decides how much is painted and when queued
 * layer stop, layout and start requests are applied. Drawables come from the PageManager and are
 * cached per key with this page as their callback, so their invalidations lead to
 * pageManager.runPageTask. Per-gesture state lives in fields shared by onTouchEvent, handleTouch
 * and the delayed PageClickTask.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.bk.android.time.app.App;
import com.bk.android.time.ui.widget.RemoteImageDrawable;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PageView implements Drawable.Callback, ReadLayer.Callback {
	
	public static final Paint borderPaint = new Paint();
	static {
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(DimensionUtil.dpToPx(1.0F));
	}
	
	/**
	 * Distance in pixels that a pointer must travel from the down point before the gesture counts
	 * as a move rather than a press. It is read once, when the class loads.
	 */
	private static final int touchSlop = ViewConfiguration.get(App.initCrashHandler()).getScaledTouchSlop();
	
	PageManager pageManager;
	
	/** 当前页码 */
	private int pageIndex;
	/** 页面总数 */
	private int pageTotal;
	/** 相册单页显示 */
	private boolean singlePage;
	
	private long pageTime;
	
	/**
	 * 页面宽度
	 * */
	private int pageWidth;
	/**
	 * 页面高度
	 * */
	private int pageHeight;
	
	private ArrayList<ReadLayer> animations;
	
	private String firstImageKey;
	
	private String secondImageKey;
	
	private int bgColor;
	
	/**
	 * Drawables keyed by image name. Only cached entries get this page as their callback, and they
	 * stay attached until clearDrawables or onText releases them.
	 */
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	/** 是否初始化了 */
	private boolean initialized;
	
	/** 注册点击响应任务 */
	private Runnable clickTask = new PageClickTask(this);
	
	/**
	 * Holds the synthetic ACTION_DOWN while it is re-dispatched, so that onTouchEvent ignores the
	 * event when it comes back.
	 */
	private MotionEvent lastEvent;
	
	
	public PageView(PageManager manager, int pageIndex, int pageTotal, long pageTime, int pageWidth, int pageHeight, boolean singlePage) {
		pageManager = manager;
		
		this.pageIndex = pageIndex;
		this.pageTotal = pageTotal;
		this.singlePage = singlePage;
		this.pageTime = pageTime;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// Allocated once and then updated in place through set() on every gesture.
		downPoint = new PointF();
	}

	/* package */ void clearDrawables() {
		// Each drawable is released (callback removed, remote images detached) before the map is
		// emptied, so released drawables no longer invalidate this page.
		synchronized(drawableCache) {
			Iterator<Drawable> iterator = drawableCache.values().iterator();
			while (iterator.hasNext()) {
				releaseDrawable(iterator.next());
			}
			drawableCache.clear();
		}
	}
	
	final void reset() {
		touchActive = false;
		currentAnimation = null;
		
		// Removing the delayed click task keeps it from firing after the gesture has already
		// ended.
		App.getMainHandler().removeCallbacks(clickTask);
	}
	
	
	/**
	 * 获取当前页码
	 * 
	 * */
	public int getPageIndex() {
		return pageIndex;
	}
	
	
	/**
	 * Empty keys draw nothing. The image is loaded at page size through the cache.
	 */
	private void drawImage(Canvas canvas, String key) {
		if (!TextUtils.isEmpty(key)) {
			Drawable drawable = loadDrawable(key, pageWidth, pageHeight, 0);
			if (drawable != null) {
				// A drawable with zero width or zero height is stretched over the whole page;
				// drawables that have bounds keep them.
				if (drawable.getBounds().width() == 0 || drawable.getBounds().height() == 0) {
					drawable.setBounds(0, 0, pageWidth, pageHeight);
				}
				drawable.draw(canvas);
			}
		}
	}
	
	// 未加载的网络图片返回 2, 否则返回 4
	static int getDrawableType(Drawable drawable) {
		int result = 4;
		// A remote image that is playing counts as ready (4) even if it has not finished loading.
		if (drawable instanceof RemoteImageDrawable) {
			RemoteImageDrawable imageDrawable = (RemoteImageDrawable) drawable;
			if (!imageDrawable.isLoaded() && !imageDrawable.isPlaying()) {
				result = 2;
			}
		}
		return result;
	}
	
	/**
	 * Draws only the layers whose selectable flag equals top, so drawPage calls this twice:
	 * non-selectable layers go between the two images and selectable layers go on top. With
	 * previewType 2 every matching layer draws; with any other type only layers without visible
	 * items draw. Returns true if any layer's draw returned true.
	 */
	private boolean drawAnimations(Canvas canvas, int previewType, boolean top) {
		boolean result = false;
		if (this.animations != null && !this.animations.isEmpty()) {
			for (int i = 0; i < this.animations.size(); i++) {
				ReadLayer animation = this.animations.get(i);;
				if (animation.isSelectable() != top) { // 事件处理不一样
					continue;
				}
				if (previewType == 2 || !animation.hasVisibleItems()) {
					if (animation.draw(canvas, pageManager.isAutoFlip())) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Picks the first layer, in list order, that has the requested selectable flag and passes
	 * hitTest. That layer becomes currentAnimation and its cache is reset.
	 */
	private boolean hitAnimation(boolean selectable, float x, float y) {
		if (this.animations != null) {
			Iterator<ReadLayer> iter = this.animations.iterator();
			while (iter.hasNext()) {
				ReadLayer item = iter.next();
				if (item.isSelectable() != selectable) { // 事件处理不一样
					continue;
				}
				if (item.hitTest(x, y)) {
					currentAnimation = item;
					currentAnimation.resetCache();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * ReadLayer.Callback entry point, which always caches what it loads.
	 */
	@Override
	public Drawable loadDrawable(String name, int width, int height, int flag) {
		return loadDrawable(name, width, height, flag, true);
	}

	/**
	 * Returns null for an empty name. A cache miss asks pageManager.createDrawable. Only when
	 * cache is true does the result get this page as callback, get attached if it is remote, and
	 * get stored. With cache false the caller gets a fresh drawable each time, with no callback.
	 */
	public Drawable loadDrawable(String name, int width, int height, int flag, boolean cache) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		Drawable drawable = drawableCache.get(name);
		if (drawable == null) {
			drawable = pageManager.createDrawable(name, width, height, flag);
			if (drawable != null && cache) {
				drawable.setCallback(this);
				if (drawable instanceof RemoteImageDrawable) {
					((RemoteImageDrawable) drawable).onAttach();
				}
				drawableCache.put(name, drawable);
			}
		}
		return drawable;
	}
	
	/* package */ void drawPage(Canvas canvas, int width, int height, int previewType) {
		// previewType below 0 draws nothing, 0 fills only bgColor, and 1 or more also draws the
		// images and layers. Queued layer requests apply only on a type-2 draw, in the order stop,
		// layout, start, and each flag is cleared after one use. For example, requestInit followed
		// by requestStart lays out and then starts all layers on the next type-2 draw.
		if (previewType < 0) {
			return;
		}
		if (previewType == 2 && this.animations != null) {
			if (pendingStop) { // 停止当页动画
				for (ReadLayer layer : animations) {
					layer.onStop();
				}
				pendingStop = false;
				Logger.d("AlbumReadView", "stopContentAnim = " + getPageIndex());
			}
			if (pendingInit) {
				for (ReadLayer layer : animations) {
					layer.layout(width, height);
				}
				pendingInit = false;
				Logger.d("AlbumReadView", "initContentAnim = " + getPageIndex());
			}
			if (pendingStart) {
				for (ReadLayer layer : animations) {
					layer.onStart();
				}
				pendingStart = false;
				Logger.d("AlbumReadView", "startContentAnim = " + getPageIndex());
			}
		}
		// 绘制页面配色
		if (bgColor != 0) {
			// A bgColor of 0 skips the fill.
			canvas.drawColor(bgColor);
		}
		if (previewType < 1) {
			return;
		}
		// Set when any layer needs another frame.
		boolean invalidate = false;
		// 绘制背景图
		drawImage(canvas, firstImageKey);
		if (drawAnimations(canvas, previewType, false)) {
			invalidate = true;
		}
		// 绘制前景图
		drawImage(canvas, secondImageKey);

		if (drawAnimations(canvas, previewType, true)) {
			invalidate = true;
		}
		
		// Schedules another page draw, so animating layers keep being redrawn until none of them
		// returns true.
		if (invalidate) {
			invalidatePage();
		}
	}

	private void invalidatePage() {
		pageManager.runPageTask(this);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidatePage();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		
	}

	/**
	 * Drops and releases the cached drawable stored under this key. The next loadDrawable with the
	 * same key creates a new one.
	 */
	@Override
	public void onText(String text) {
		releaseDrawable(drawableCache.remove(text));
	}

	private void releaseDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
			if (drawable instanceof RemoteImageDrawable) {
				((RemoteImageDrawable) drawable).onDetach();
			}
		}
	}

	/**
	 * Binds every layer to this page, passed as both callback arguments, and then marks the page
	 * initialized. A null layer list is kept as null.
	 */
	public void setup(String backImage, int darkColor, String freeImage, ArrayList<ReadLayer> animations) {
		this.animations = animations;
		this.firstImageKey = backImage;
		this.bgColor = darkColor;
		this.secondImageKey = freeImage;
		if (this.animations != null) {
			for (ReadLayer animation : this.animations) {
				animation.bind(this, this);
			}
		}
		initialized = true;
	}
	
	/**
	 * Searches selectable layers first, then the others, and returns the first item found or null.
	 */
	public ReadElement findAnimationItem(int x, int y, int previewState) {
		ReadElement item = findAnimationItemIn(true, x, y, previewState);
		if (item == null) {
			item = findAnimationItemIn(false, x, y, previewState);
		}
		return item;
	}
	
	/**
	 * Returns the first non-null item from layers with the given selectable flag, in list order.
	 */
	public ReadElement findAnimationItemIn(boolean selectable, int x, int y, int previewState) {
		if (this.animations != null) {
			Iterator<ReadLayer> iter = this.animations.iterator();
			while (iter.hasNext()) {
				ReadLayer animation = iter.next();
				if (animation.isSelectable() != selectable) { // 事件处理不一样
					continue;
				}
				ReadElement item = animation.findItemAt(x, y, previewState);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Concatenates each layer's visible items of the given type. With no layers the list is empty.
	 */
	public ArrayList<ReadElement> getItems(Integer type) {
		ArrayList<ReadElement> result = new ArrayList<ReadElement>();
		if (this.animations != null) {
			for (ReadLayer animation : this.animations) {
				ArrayList<ReadElement> item = animation.getVisibleItems(type);
				result.addAll(item);
			}
		}
		return result;
	}

	/**
	 * True while this page owns the current gesture; it is also the value onTouchEvent returns by
	 * default.
	 */
	private boolean touchActive;
	/**
	 * Anchor for drag deltas. It is set on down and re-set whenever the pointer count changes.
	 */
	PointF downPoint;
	/**
	 * Id of the pointer that drives drags.
	 */
	private int firstPointerId;
	/**
	 * Id of the second pointer in a two-finger gesture, or null until one is chosen.
	 */
	private Integer secondPointerId;
	/* package */ boolean touchMoved;
	/* package */ ReadLayer currentAnimation;
	/**
	 * Null until handleTouch first sees a drag in the gesture, then it tracks whether two or more
	 * pointers are down.
	 */
	private Boolean multiTouch;
	
	public float[] getPageSize() {
		return pageManager.getDrawMatrix(getPageWidth(), getPageHeight());
	}
	
	/**
	 * With force it returns the first pointer's X. If that pointer is gone, it adopts the action
	 * pointer as the new first pointer, forgets the second, and returns index 0's X. Without force
	 * it returns the tracked second pointer's X, or it picks the first pointer whose id differs
	 * from firstPointerId as the second. If the tracked second pointer is gone, it clears it and
	 * searches once more.
	 */
	private float getTouchX(TouchEventWrapper event, boolean force) {
		for (int index=0; index<event.getPointerCount(); index++) {
			if (force) {
				if (event.getPointerId(index) == firstPointerId) {
					return event.getTouchX(index);
				}
			} else {
				if (secondPointerId == null) {
					if (event.getPointerId(index) != firstPointerId) {
						secondPointerId = event.getPointerId(index);
						return event.getTouchX(index);
					}
				} else if (event.getPointerId(index) == secondPointerId) {
					return event.getTouchX(index);
				}
			}
		}
		// This branch can change firstPointerId as a side effect, so a following getTouchY call
		// reads the new pointer.
		if (force) {
			firstPointerId = event.getPointerId(event.getActionIndex());
			secondPointerId = null;
		} else if (secondPointerId != null) {
			secondPointerId = null;
			return getTouchX(event, false);
		}
		return event.getCurrentX();
	}
	
	/**
	 * Mirrors getTouchX on the Y axis, with the same pointer choice and side effects.
	 */
	private float getTouchY(TouchEventWrapper event, boolean force) {
		for (int index=0; index<event.getPointerCount(); index++) {
			if (force) {
				if (event.getPointerId(index) == firstPointerId) {
					return event.getTouchY(index);
				}
			} else {
				if (secondPointerId == null) {
					if (event.getPointerId(index) != firstPointerId) {
						secondPointerId = event.getPointerId(index);
						return event.getTouchY(index);
					}
				} else if (event.getPointerId(index) == secondPointerId) {
					return event.getTouchY(index);
				}
			}
		}
		if (force) {
			firstPointerId = event.getPointerId(event.getActionIndex());
			secondPointerId = null;
		}  else if (secondPointerId != null) {
			secondPointerId = null;
			return getTouchY(event, false);
		}
		return event.getCurrentY();
	}
	
	/**
	 * Returns whether this page consumes the event. A down claims the gesture only if handleTouch
	 * accepts it; moves and the up are handled only while the gesture stays claimed.
	 */
	boolean onTouchEvent(TouchEventWrapper event) {
		// Skips the synthetic down that this page is dispatching itself through pageManager.
		if (event.equals(lastEvent)) {
			return false;
		}
		boolean consume = touchActive;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			multiTouch = null;
			touchMoved = false;
			currentAnimation = null;
			secondPointerId = null;
			firstPointerId = event.getPointerId(event.getActionIndex());
			// The first pointer's position becomes the anchor for this gesture.
			downPoint.set(getTouchX(event, true), getTouchY(event, true));
			consume = touchActive = handleTouch(event, true);
			
			App.getMainHandler().removeCallbacks(clickTask);
			// If the finger has not moved within 400 ms, PageClickTask treats the touch as a
			// press.
			App.getMainHandler().postDelayed(clickTask, 400);
		}break;
		
		case MotionEvent.ACTION_MOVE: {
			if (touchActive) {
				if (!touchMoved) {
					int distanceX = (int) (downPoint.x - getTouchX(event, true));
					int distanceY = (int) (downPoint.y - getTouchY(event, true));
					// The gesture counts as moved once a finger travels past touchSlop on either
					// axis, or once a second finger is down. For example, with a slop of 24 and a
					// move of 30 px on X, it counts as moved and the press check is cancelled.
					if (Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop || event.getPointerCount() >= 2) {
						touchMoved = true;
						
						App.getMainHandler().removeCallbacks(clickTask);
					}
				}
				if (touchMoved) {
					// When the layer stops accepting the drag, a copy of this event is turned into
					// ACTION_DOWN and given to pageManager, so another handler can start a fresh
					// gesture from here.
					consume = touchActive = handleTouch(event, true);
					if (!touchActive) {
						lastEvent = event.copyEvent();
						lastEvent.setAction(MotionEvent.ACTION_DOWN);
						pageManager.dispatchTouch(lastEvent);
						lastEvent = null;
					}
				}
			}
		}break;
		
		case MotionEvent.ACTION_UP:
			if (touchActive) {
				// touchMoved is passed as singleTouch. A release without movement goes to
				// handleTouch's dragHitTest path, and a release after a drag goes to the drag
				// path.
				consume = touchActive = handleTouch(event, touchMoved);
				if (!touchActive) {
					lastEvent = event.copyEvent();
					lastEvent.setAction(MotionEvent.ACTION_DOWN);
					pageManager.dispatchTouch(lastEvent);
					lastEvent = null;
				}
			}
			// Every up ends the gesture, whether or not a layer took it.
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			reset();
			break;
		// Action codes not matched above, such as a secondary pointer going down or up, land here.
		// They only matter after a drag has set multiTouch.
		default: {
			if (!touchActive || multiTouch == null) {
				break;
			}
			// The layer's cache is reset. In single-finger mode the anchor moves to the current
			// point, so the next delta starts here and not from the old down point.
			if (currentAnimation != null) {
				currentAnimation.resetCache();
				if (!multiTouch) {
					downPoint.set(getTouchX(event, true), getTouchY(event, true));
				}
			}
		}break;
		}
		return consume;
	}
	
	/**
	 * Returns whether the page keeps the gesture. The parameter is true for downs and moves, and
	 * false only for an up without movement.
	 */
	boolean handleTouch(TouchEventWrapper event, boolean singleTouch) {
		float currentX = getTouchX(event, true);
		float currentY = getTouchY(event, true);
		final boolean handled;
		// Pages with a negative index claim the first event with a placeholder layer. Later events
		// are claimed only by an up without movement, and only when a view exists; that up is
		// forwarded with a copied event to the view's onTouchEvent2.
		if (getPageIndex() < 0) {
			if (currentAnimation == null) {
				currentAnimation = new ReadLayer(0.0F, String.valueOf(getPageIndex()), getPageIndex(), 
						0, 0, 0, 0, 0, 0, null);
				handled = true;
			} else {
				if (singleTouch || pageManager.getView() == null) {
					handled = false;
				} else {
					return pageManager.getView().onTouchEvent2(getPageIndex(), event.copyEvent());
				}
			}
		} else {
			// No layer has been picked yet: the gesture is claimed only if a selectable layer or,
			// failing that, another layer is hit.
			if (currentAnimation == null) {
				if (hitAnimation(true, currentX, currentY) || hitAnimation(false, currentX, currentY)) {
					return true;
				} else {
					handled = false;
				}
			} else if (singleTouch) {
				// Adding a second finger resets the layer's cache and switches to two-finger mode.
				// Going back to one finger resets the cache and re-anchors without moving the
				// layer, so the drag does not jump.
				if (multiTouch == null) {
					multiTouch = (event.getPointerCount() >= 2);
				}
				if (!multiTouch) {
					if (event.getPointerCount() >= 2) {
						currentAnimation.resetCache();
						multiTouch = true;
					}
				} else {
					if (event.getPointerCount() < 2) {
						currentAnimation.resetCache();
						downPoint.set(getTouchX(event, true), getTouchY(event, true));
						multiTouch = false;
						return true;
					}
				}
				// Two-finger mode passes both pointers' positions to hitTestRect.
				if (multiTouch) {
					float anotherX = getTouchX(event, false);
					float anotherY = getTouchY(event, false);
					if (currentAnimation.hitTestRect(currentX, currentY, anotherX, anotherY)) {
						invalidatePage();
						return true;
					} else {
						return false;
					}
				} else {
					// The delta is measured from the anchor and not from the last event. For
					// example, a down at (100,200) and a pointer now at (130,180) give a delta of
					// (30,-20).
					float deltaX = getTouchX(event, true) - downPoint.x;
					float deltaY = getTouchY(event, true) - downPoint.y;
					if (currentAnimation.dragBy(currentX, currentY, deltaX, deltaY)) {
						invalidatePage();
						return true;
					} else {
						return false;
					}
				}
			} else {
				// An up without movement is resolved by dragHitTest at the release point.
				if (currentAnimation.dragHitTest(currentX, currentY, pageManager.getView())) {
					invalidatePage();
					return true;
				} else {
					return false;
				}
			}
		}
		return handled;
	}
	
	public ReadAnchor getPageAnchor() {
		return new ReadAnchor(getPageIndex());
	}

	public long getPageTime() {
		return pageTime;
	}
	
	/**
	 * True if any layer has this tag.
	 */
	public boolean hasAnimationFor(String name) {
		if (this.animations != null) {
			for (ReadLayer readAnimation : this.animations) {
				if (readAnimation.containsTag(name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isSinglePage() {
		return singlePage;
	}
	
	public int getPageWidth() {
		return pageWidth;
	}
	
	public int getPageHeight() {
		return pageHeight;
	}

	public int getPageTotal() {
		return pageTotal;
	}
	
	/**
	 * 获取所拥有的文本标签</br>
	 * */
	public TextElement getFirstTarget() {
		// Returns the editable item of the first layer, in list order, that has one, or null.
		if (this.animations != null) {
			Iterator<ReadLayer> iterator = this.animations.iterator();
			while (iterator.hasNext()) {
				ReadLayer animation = iterator.next();
				TextElement target = animation.findEditableItem();
				if (target != null) {
					return target;
				}
			}
		}
		return null;
	}
	
	
	public ArrayList<ImageElement> getTargets() {
		ArrayList<ImageElement> result = new ArrayList<ImageElement>();
		if (this.animations != null) {
			for (ReadLayer animation : this.animations) {
				result.addAll(animation.getTextItems());
			}
		}
		return result;
	}
	
	/**
	 * 提取需要加载的图片的键值列表
	 * 
	 * */
	public ArrayList<ImageRequest> getPageImages() {
		// Null when the page has no layers. Otherwise it holds both image keys, which may be
		// empty, at page size, followed by every layer's requests.
		ArrayList<ImageRequest> result = null;
		if (this.animations != null) {
			result = new ArrayList<ImageRequest>();
			result.add(new ImageRequest(firstImageKey, pageWidth, pageHeight));
			result.add(new ImageRequest(secondImageKey, pageWidth, pageHeight));
			for (ReadLayer animation : this.animations) {
				ArrayList<ImageRequest> cartoons = animation.getClickableAreas();
				for (ImageRequest cartoon : cartoons) {
					result.add(cartoon);
				}
			}
		}
		return result;
	}
	
	boolean isInitialized() {
		return initialized;
	}
	

	/**
	 * Returns -1 when there are no layers, and 0 while either image is a remote image that is not
	 * ready. Otherwise it returns the smallest of 4 and every layer's getLayerType; for example,
	 * layers of type 3 and 1 give 1. The second image is checked only if the first is ready.
	 */
	int getPageType() {
		int readyState = 4;
		if (this.animations == null) {
			return -1;
		}
		if (!TextUtils.isEmpty(firstImageKey)) {
			readyState = 
					getDrawableType(loadDrawable(firstImageKey, pageWidth, pageHeight, 0));
		}
		if (readyState == 4 
				&& !TextUtils.isEmpty(secondImageKey)) {
			readyState = 
					getDrawableType(loadDrawable(secondImageKey, pageWidth, pageHeight, 0));
		}
		switch(readyState) {
		case 2:
			return 0;
		case 4: 
			if (this.animations != null) {
				for (ReadLayer animation : this.animations) {
					int preview = animation.getLayerType();
					if (preview < readyState) {
						readyState = preview;
					}
				}
			}
			
			return readyState;
		default:
			return 1;
		}
	}

	public int getDirection() {
		return bgColor;
	}

	/**
	 * Only remote images that have already loaded are reloaded.
	 */
	public void updateDrawables() {
		Iterator<Drawable> iter = drawableCache.values().iterator();
		while (iter.hasNext()) {
			Drawable drawable = iter.next();
			if (drawable instanceof RemoteImageDrawable) {
				if (((RemoteImageDrawable) drawable).isLoaded()) {
					((RemoteImageDrawable) drawable).reload();
				}
			}
		}
	}
	
	/**
	 * Set by requestInit and consumed by the next type-2 drawPage.
	 */
	private boolean pendingInit;
	
	/**
	 * Set by requestStart, and until consumed it makes isAnimating return true.
	 */
	private boolean pendingStart;
	
	/**
	 * Set by requestStop, and applied before layout and start in drawPage.
	 */
	private boolean pendingStop;
	
	/**
	 * A redraw is scheduled only when layers exist; otherwise the flag waits for a later draw.
	 */
	public void requestInit() {
		pendingInit = true;
		if (this.animations != null) {
			invalidatePage();
		}
	}
	
	public void requestStart() {
		pendingStart = true;
		if (this.animations != null) {
			invalidatePage();
		}
	}
	
	public void requestStop() {
		pendingStop = true;
		if (this.animations != null) {
			invalidatePage();
		}
	}
	
	/**
	 * A queued start counts as animating. Otherwise the result is true if any layer has an
	 * animating decoration, and false when there are no layers.
	 */
	public boolean isAnimating() {
		if (this.animations != null) {
			if (pendingStart) {
				return true;
			}
			boolean animate = false;
			for (ReadLayer animation : this.animations) {
				animate |= animation.hasAnimatingDecoration();
			}
			return animate;
		}
		return false;
	}

}
