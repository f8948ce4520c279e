/*
 * Holds one rectangular layer of a page: its elements, optional decorations, an optional overlay,
 * rotation and scroll offsets. Position and size are stored in unscaled units and returned
 * multiplied by scale. Scroll offsets are stored divided by scale through setScrollX and
 * setScrollY. bind must run before drawing or any drawable lookup, since loadDrawable and
 * releaseDrawable go through the callback. Every touch method converts a page point to layer-local
 * coordinates first: it subtracts the scroll unless absolute is set, then subtracts left and top,
 * and hands the result to elements in list order until one accepts it.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextPaint;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;

import java.util.ArrayList;

public class ReadLayer implements ReadElement.DrawableProvider {
	/**
	 * releaseDrawable forwards to onText, and loadDrawable is asked for a drawable sized to this
	 * layer's scaled width and height.
	 */
	public interface Callback{
		void onText(String src);
		Drawable loadDrawable(String src,int width, int height,int visible);
	}
	/**
	 * Shared by every layer, so each use sets its colour right before drawing.
	 */
	private static final TextPaint paint = new TextPaint();
	/**
	 * Loaded once when the class loads; its bounds are reset on every highlight draw.
	 */
	private static final Drawable tipDrawable = App.initCrashHandler()
			.getResources().getDrawable(R.drawable.ic_album_edit_img_tip);

	static {
		paint.setAntiAlias(true);
	}

	protected Callback callback;
	private int kind;
	private ArrayList<ReadElement> elements;
	private int width;
	private int height;
	private int left;
	private int top;
	/**
	 * 横向坐标
	 */
	private int scrollX;
	/**
	 * 竖向坐标
	 */
	private int scrollY;
	private int backgroundColor;
	private String tag;
	private boolean selectable;
	private ArrayList<Decoration> decorations;
	private int rotation;
	private boolean dragEnabled;
	private boolean absolute;
	private int unitWidth;
	private PageManager.PageListener config;
	/**
	 * Scroll offsets captured at the first dragBy of a gesture, and cleared by resetCache.
	 */
	private Integer cachedX;
	private Integer cachedY;
	private boolean clipToBounds;
	private int lastUnitWidth;
	private float scale;
	private int pendingHeight;
	// 覆盖层
	private ImageElement overlay;
	/**
	 * Position and size are given in unscaled units. Clipping to the layer bounds starts on.
	 */
	public ReadLayer(float scale, String tag, int kind, int x, int y,
			int width, int height, int rotation, int bkColor, PageManager.PageListener config) {
		super();
		this.scale = scale;
		this.tag = tag;
		this.kind = kind;
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.backgroundColor = bkColor;
		this.config = config;
		clipToBounds = true;
	}

	/**
	 * Used by getCenter to map layer coordinates onto the page.
	 */
	protected PageView transform;
	/**
	 * 普通元素集合
	 * 
	 * @return
	 */
	private ArrayList<ReadElement> getElements() {
		return elements;
	}

	public void setElements(ArrayList<ReadElement> items) {
		this.elements = items;
	}

	/**
	 * 动画效果集合
	 * 
	 * @return
	 */
	private ArrayList<Decoration> getDecorations() {
		return decorations;
	}

	/**
	 * Zero means the highlight fade has not begun; the first drawHighlight call stamps it and
	 * layout resets it.
	 */
	private long startTime;
	private boolean animating;

	/**
	 * For images, only the bottom pass draws: a translucent black cover with the tip icon centred,
	 * sized to a quarter of the shorter side. Any image in that pass returns true. For text and
	 * drawables, only the top pass draws: a blue glow that fades over one second. Its alpha falls
	 * from 99, so at 250 ms it is (int)(99*0.75)=74.
	 */
	private boolean drawHighlight(Canvas canvas, ReadElement rect, boolean top) {
		boolean drawn = false;
		if (startTime == 0) {
			startTime = SystemClock.uptimeMillis();
		}
		int type = rect.getKind();
		if (type == ReadElement.TYPE_IMAGE) {
			if (!top) {
				// Precedence groups this as (not frame-only and restricted) or highlighted.
				if (!rect.isFrameOnly() && config.isRestricted() || rect.isHighlighted()) {
					paint.setColor(Color.parseColor("#66000000"));
					canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
					int size;
					// A 400x200 layer gives an icon size of 50.
					if (getWidth() > getHeight()) {
						size = getHeight() / 4;
					} else {
						size = getWidth() / 4;
					}
					tipDrawable.setBounds((getWidth() - size) / 2,
							(getHeight() - size) / 2, (getWidth() + size) / 2,
							(getHeight() + size) / 2);
					tipDrawable.draw(canvas);
				}
				drawn = true;
			}
		} else if (type == ReadElement.TYPE_TEXT
				|| type == ReadElement.TYPE_DRAWABLE) {
			if (top) {
				final long time = 1000;
				long dis = SystemClock.uptimeMillis() - startTime;
				final int alpha = (int) (99 * (1 - dis / (float) time));
				if (dis < time && alpha > 0) {
					paint.setColor(Color.argb(alpha, 109, 162, 198));
					int size;
					if (getWidth() > getHeight()) {
						size = getHeight() / 10;
					} else {
						size = getWidth() / 10;
					}
					// The glow extends a tenth of the shorter side past every edge.
					canvas.drawRect(-size, -size, getWidth() + size, getHeight()
							+ size, paint);
					// Keeps draw returning true so frames keep coming while the glow fades.
					animating = true;
				} else {
					animating = false;
				}
				drawn = true;
			}

		}
		return drawn;
	}

	@Override
	public Drawable loadDrawable(String source, int width) {
		// The caller's width goes through as the fourth callback argument.
		return this.callback.loadDrawable(source, getWidth(), getHeight(),
				width);
	}

	/**
	 * Only the point is checked against the layer rectangle, not against each element. The first
	 * auto-size element of the given kind is returned, or null.
	 */
	public ReadElement findItemAt(int x, int y, int kind) {
		if (!absolute) {
			x -= getScrollX();
			y -= getScrollY();
		}
		if (getElements() != null && x >= getLeft() && y >= getTop()
				&& x <= getLeft() + getWidth()
				&& y <= getTop() + getHeight()) {
			for (ReadElement item : getElements()) {
				if (item.isAutoSize() && item.getKind() == kind) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * A null kind accepts every kind. The result is a new list, empty when nothing matches.
	 */
	public ArrayList<ReadElement> getVisibleItems(Integer kind) {
		ArrayList<ReadElement> items = new ArrayList<>();
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				if (item.isAutoSize()) {
					if (kind == null || item.getKind() == kind.intValue()) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}
	
	/**
	 * 覆盖层
	 * 
	 * @return
	 */
	public ImageElement getOverlay() {
		return overlay;
	}
	public void onStart() {
		if (getDecorations() != null) {
			for (Decoration decoration : getDecorations()) {
				decoration.onStart();
			}
		}
	}

	public void setUnitWidth(int unitWidth) {
		this.unitWidth = unitWidth;
	}

	/**
	 * Gives each decoration this layer's scaled rectangle and the page size, and resets the
	 * highlight fade so it replays.
	 */
	public void layout(int pageWidth, int pageHeight) {
		if (getDecorations() != null) {
			for (Decoration decoration : getDecorations()) {
				decoration.layout(getWidth(), getHeight(),getLeft(), getTop(),
						pageWidth, pageHeight);
			}
		}
		startTime = 0;
		animating = false;
	}

	/**
	 * Every element receives this layer both as its owner and as its drawable provider.
	 */
	public void bind(Callback call,PageView target) {
		this.transform = target;
		callback=call;
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				item.bind(this,this);
			}
		}
	}

	@Override
	public void releaseDrawable(String src) {
		this.callback.onText(src );
	}

	public void setOverlay(ImageElement overlay) {
		this.overlay = overlay;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	/**
	 * When absolute, a point outside the layer fails at once, while a point inside passes only if
	 * dragging is enabled. Otherwise the point falls through to the element test. When not
	 * absolute, a point outside the layer still reaches the elements. Example: left 100, scrollX
	 * 20 and x 150 gives local x 30.
	 */
	public boolean hitTest(float x, float y) {
		if (absolute) {
			if (x >= getLeft() && y >= getTop() && x <= getLeft() + getWidth()
					&& y <= getTop() + getHeight()) {
				if (isDragEnabled()) {
					return true;
				}
			} else {
				return false;
			}
		} else {
			x -= getScrollX();
			y -= getScrollY();
			if (isDragEnabled()) {
				if (x >= getLeft() && y >= getTop()
						&& x <= getLeft() + getWidth()
						&& y <= getTop() + getHeight()) {
					return true;
				}
			}
		}

		if (getElements() != null) {
			x -= getLeft();
			y -= getTop();
			for (ReadElement item : getElements()) {
				if (item.isHit(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each edge of the rectangle is shifted like a point, then offered to each element's onScale.
	 */
	boolean hitTestRect(float left, float top, float right, float bottom) {
		if (!absolute) {
			left -= getScrollX();
			top -= getScrollY();
			right -= getScrollX();
			bottom -= getScrollY();
		}
		if (getElements() != null) {
			left -= getLeft();
			top -= getTop();
			right -= getLeft();
			bottom -= getTop();

			// 缩放
			for (ReadElement item : getElements()) {
				if (item.onScale(left, top, right, bottom, this)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Offers the local point to each element's dispatchTouch; the first acceptance wins.
	 */
	boolean hitTestType(float x, float y, ReadElement.TouchCallback call) {
		if (!absolute) {
			x -= getScrollX();
			y -= getScrollY();
		}
		if (getElements() != null) {
			x -= getLeft();
			y -= getTop();
			for (ReadElement item : getElements()) {
				if (item.dispatchTouch(x, y, call)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param canvas
	 * @param highlight
	 *            是否需要高亮剪贴画
	 * @return 返回true 需要起解动画计数器,false 不需要.
	 */
	public boolean draw(Canvas canvas, boolean highlight) {
		// Decorations control visibility. If any is animating but none is visible, nothing is
		// drawn and true is returned so the animation keeps ticking.
		boolean visible = false;
		boolean hasAnimatingDecoration = false;
		if (getDecorations() != null) {
			for (Decoration decoration : getDecorations()) {
				// isAnimating is evaluated first, so every decoration is queried.
				hasAnimatingDecoration = decoration.isAnimating()
						|| hasAnimatingDecoration;
			}
			if (hasAnimatingDecoration) {
				for (Decoration decoration : getDecorations()) {
					visible = decoration.isVisible()
							|| visible;
				}
			} else {
				visible = true;
			}
			if (!visible) {
				return true;
			}
		}
		int w = getWidth() / 2;
		int h = getHeight() / 2;
		int x = getLeft() + getScrollX();
		int y = getTop() + getScrollY();
		int fx = x + w;
		int fy = y + h;
		// Rotation is about the layer centre in page coordinates and is applied before the
		// translate. The closing steps undo both in reverse order. Multiples of 360, such as 720,
		// skip the rotation.
		if (getRotation() % 360 != 0) {
			canvas.rotate(getRotation(), fx, fy);
		}
		if (x != 0 || y != 0) {
			canvas.translate(x, y);
		}
		ImageElement overlay = getOverlay();
		// Decorations draw after the translate but before the saved layer, so the layer clip
		// doesn't limit them.
		if (getDecorations() != null && hasAnimatingDecoration) {
			for (Decoration decoration : getDecorations()) {
				decoration.draw(canvas, clipToBounds);
			}
		}

		Integer layerId = null;
		if (clipToBounds || overlay != null) {
			// The clip flag is included only when clipToBounds is set. An overlay alone still
			// needs the layer so its clip can be dropped partway through.
			layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					clipToBounds ? Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.CLIP_SAVE_FLAG
							: Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		}
		// An overlay narrows drawing to its own rectangle until the overlay element itself is
		// drawn.
		if (overlay != null) {
			canvas.clipRect(overlay.getLeft(), overlay.getTop(), overlay
					.getLeft() + overlay.getWidth(),
					overlay.getTop() + overlay.getHeight());
		} else if (clipToBounds) {
			canvas.clipRect(0, 0, getWidth(), getHeight());
		}
		if (getBackgroundColor() != 0) {
			paint.setColor(getBackgroundColor());
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		if (getElements() != null) {
			boolean hit = false;
			// This pass runs before any element draws, so a text or drawable glow lies beneath the
			// elements. Once it hits, the image pass below is skipped, so at most one element is
			// highlighted.
			for (int i = 0; i < getElements().size(); i++) {
				ReadElement item = getElements().get(i);
				if (item.isAutoSize() && highlight && !hit
						&& !hasAnimatingDecoration) {
					hit = drawHighlight(canvas, item, true);
				}
			}

			for (int i = 0; i < getElements().size(); i++) {
				ReadElement item = getElements().get(i);
				item.draw(canvas, this);
				if (item.isAutoSize() && highlight && !hit
						&& !hasAnimatingDecoration) {
					hit = drawHighlight(canvas, item, false);
				}
				// Restoring after the overlay element lets the elements after it draw without the
				// overlay or bounds clip.
				if (item.equals(overlay)) {
					if (layerId != null) {
						canvas.restoreToCount((Integer) layerId);
						layerId = null;
					}
				}
			}
		}
		if (layerId != null) {
			canvas.restoreToCount((Integer) layerId);
		}
		// Overlays are drawn in reverse list order, so the first decoration ends up on top.
		if (getDecorations() != null && hasAnimatingDecoration) {
			for (int i = getDecorations().size() - 1; i >= 0; i--) {
				getDecorations().get(i).drawAbove(canvas);
			}
		}
		if (x != 0 || y != 0) {
			canvas.translate(-x, -y);
		}
		if (getRotation() % 360 != 0) {
			canvas.rotate(-getRotation(), fx, fy);
		}
		// True while a decoration animates or the highlight glow is still fading.
		return hasAnimatingDecoration || this.animating;
	}

	public void onStop() {
		if (getDecorations() != null) {
			for (Decoration decoration : getDecorations()) {
				decoration.onStop();
			}
		}
	}

	public void saveUnitWidth(int h) {
		// Keeps the current unit width as lastUnitWidth.
		lastUnitWidth = unitWidth;
	}

	public void setDecorations(ArrayList<Decoration> decorations) {
		this.decorations = decorations;
	}

	/**
	 * tag must not be null, since equals is called on it.
	 */
	public boolean containsTag(String tag) {
		if (getElements() != null) {

			for (ReadElement item : getElements()) {
				if (tag.equals(item.getKey())) {
					return true;
				}
			}
		}
		return false;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * With dragging enabled, the whole layer moves. disX and disY are totals since the gesture
	 * began and are added to the cached start, so repeated calls don't accumulate. With a cached
	 * value of 40, disX 10 and then 25 sets 50 and then 65. The new scroll is reported to config.
	 * Otherwise the local point is offered to each element's onDrag.
	 */
	boolean dragBy(float x, float y, float disX, float disY) {

		if (isDragEnabled()) {
			if (cachedX == null) {
				cachedX = getScrollX();
				cachedY = getScrollY();
			}
			int lx = (int) (cachedX + disX);
			int ly = (int) (cachedY + disY);
			setScrollX(lx);
			setScrollY(ly);
			config.onPageSize(this.getTag(), getScrollX(), getScrollY(), null);
			return true;
		}
		if (!absolute) {
			x -= getScrollX();
			y -= getScrollY();
		}
		if (getElements() != null) {
			x -= getLeft();
			y -= getTop();
			for (ReadElement item : getElements()) {
				if (item.onDrag(x, y, disX, disY, this)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Offers the local point to each element's dispatchDrag until one accepts it.
	 */
	boolean dragHitTest(float x, float y, ReadElement.TouchCallback call) {
		if (!absolute) {
			x -= getScrollX();
			y -= getScrollY();
		}
		if (getElements() != null) {
			x -= getLeft();
			y -= getTop();
			for (ReadElement item : getElements()) {
				if (item.dispatchDrag(x, y, call)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setScrollX(int scrollX) {
		// Converts pixels to units with truncation; at scale 2, 91 is stored as 45.
		this.scrollX =(int) (scrollX/ scale);
	}

	public void setClipToBounds(boolean clipToBounds) {
		this.clipToBounds = clipToBounds;
	}

	/**
	 * Same test draw uses, without drawing.
	 */
	public boolean hasAnimatingDecoration() {
		boolean hasAnimatingDecoration = false;
		if (getDecorations() != null) {
			for (Decoration decoration : getDecorations()) {
				hasAnimatingDecoration = decoration.isAnimating()
						|| hasAnimatingDecoration;
			}
		}
		return hasAnimatingDecoration;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = (int) (scrollY / scale);
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public boolean hasVisibleItems(){
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				if (item.isAutoSize()) {
					return true;
				}
			}
		}
		return false;
	}
	
	// 取所有元素中最小的类型值
	public int getLayerType(){
		// Elements that are not bitmaps count as 4. For a bitmap, the drawable type keeps 4, maps
		// 2 to 0 and anything else to 1. This needs the callback from bind.
		int type=4;
		if(getElements()!=null){
			for(ReadElement item:getElements()){
				int viewType=4;
				if (item.isBitmapType()) {
					viewType = PageView.getDrawableType(loadDrawable(
							item.getSource(), 0));
					if (viewType != 4) {
						if (viewType == 2) {
							viewType = 0;
						} else {
							viewType = 1;
						}
					}
				}
				type = viewType < type ? viewType : type;
			}
		}
		return type;
	}
	public void setOffsetX(int x){
		// Stores the value unscaled, unlike setScrollX.
		this.scrollX =x;
	}

	/**
	 * Returns the first auto-size text element whose isBold is true, or null.
	 */
	public TextElement findEditableItem() {
		if (getElements() != null) {
			for (ReadElement item : this.getElements()) {
				if (item.isAutoSize()) {
					if (item.getKind() == ReadElement.TYPE_TEXT) {
						if (((TextElement) item).isBold()) {
							return (TextElement) item;
						}
					}
				}
			}
		}
		return null;
	}

	public void setOffsetY(int y){
		this.scrollY=y;
	}
	
	/**
	 * Collects the auto-size image elements.
	 */
	public ArrayList<ImageElement> getTextItems() {
		ArrayList<ImageElement> list = new ArrayList<ImageElement>();
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				if (item.isAutoSize()) {
					if (item.getKind() == ReadElement.TYPE_IMAGE) {
						list.add((ImageElement) item);
					}
				}

			}
		}
		return list;
	}
	public void setPendingHeight(int height){
		this.pendingHeight=height;
	}

	/**
	 * Adds one request per bitmap element, with its source and size, whether or not the element is
	 * auto-size.
	 */
	public ArrayList<ImageRequest> getClickableAreas() {
		ArrayList<ImageRequest> images = new ArrayList<>();
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				if (item.isBitmapType()) {
					images.add(new ImageRequest(item.getSource(), item
							.getWidth(), item.getHeight()));
				}
			}
		}
		return images;
	}

	public int[] getCenter() {
		int[] cent = new int[] {
				getLeft() + getScrollX() + getWidth() / 2,
				getTop() + getScrollY() + getHeight() / 2 };
		// pageSize[2] scales and pageSize[0] and [1] offset. With a centre x of 100 and pageSize
		// {10, 20, 0.5}, the centre x becomes 60.
		if (transform != null) {
			 float[] pageSize=transform.getPageSize();
			if (pageSize != null) {
				cent[0] = (int) (cent[0] * pageSize[2] + pageSize[0]);
			}
			if (pageSize != null) {
				cent[1] = (int) (cent[1] * pageSize[2] + pageSize[1]);
			}
		}
		return cent;
	}

	/**
	 * Ends a drag so the next dragBy captures a fresh start, and clears each element's gesture
	 * state.
	 */
	public void resetCache() {
		cachedX = null;
		cachedY = null;
		if (getElements() != null) {
			for (ReadElement item : getElements()) {
				item.clearGestureState();
			}
		}
	}

	

	public String getTag() {
		return tag;
	}

	public int getUnitWidthPx() {
		return (int) (unitWidth* scale);
	}

	public boolean isSelectable() {
		return selectable;
	}

	protected int getLeft() {
		// Scaled values are truncated to int; left 15 at scale 1.5 gives 22.
		return (int) (this.left* scale);
	}

	protected int getTop() {
		return (int) (this.top* scale);
	}

	protected int getWidth() {
		return (int) (this.width* scale);
	}

	protected int getHeight() {
		return (int) (this.height* scale);
	}

	protected int getWidthUnit() {
		// Raw units, without scale.
		return this.width;
	}

	protected int getHeightUnit() {
		return this.height;
	}

	public int getScrollX() {
		return (int) (scrollX* scale);
	}

	public int getScrollY() {
		return (int) (scrollY* scale);
	}

	public int getRotation() {
		return rotation;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}
	public int getType(){
		return kind;
	}

	private int templateWidth;
	private int templateHeight;
	private boolean resizable;
	private int contentType;
	private boolean textLayout;
	private boolean hasAttachment;

	public void setTemplateWidth(int templateWidth) {
		this.templateWidth = templateWidth;
	}

	public void setTemplateHeight(int templateHeight) {
		this.templateHeight = templateHeight;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setTextLayout(boolean textLayout) {
		this.textLayout = textLayout;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
}
