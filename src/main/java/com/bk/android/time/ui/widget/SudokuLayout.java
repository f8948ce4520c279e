/*
 * Shows up to four images as a collage. The images are drawn as RemoteImageDrawable objects rather
 * than child views. setData sorts requests by shape, builds a key from the counts, picks a
 * LayoutNode template and pairs cells with images. onMeasure places the cells in template units
 * and derives the scale that fits the measured width. onLayout hands each drawable its scaled
 * bounds and request. dispatchDraw paints the drawables, and onTouchEvent reports a tap as an
 * index among the accepted items.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class SudokuLayout extends FrameLayout {
	private ArrayList<RemoteImageDrawable> activeViews = new ArrayList<RemoteImageDrawable>();
	/**
	 * Released drawables kept for reuse, taken first-in first-out by obtainView.
	 */
	private LinkedList<RemoteImageDrawable> recycledViews = new LinkedList<RemoteImageDrawable>();
	/**
	 * Pixels per template unit. It is null during the first measuring pass and set once measuring
	 * finishes.
	 */
	private Float scaleFactor;
	private int spacingPx = 0;
	public final int STYLE_PLAIN = 0;
	public final int STYLE_ALT = 1;
	private int defaultImageRes= 0;
	private int quality=1;

	/**
	 * Position in activeViews hit by the last down, or -1 when none was hit.
	 */
	private int hoverIndex;
	private OnSudokuItemClickListener itemClickListener;
	private ArrayList<SudokuItem> items = new ArrayList<SudokuLayout.SudokuItem>();
	private LayoutNode rootLayout;
	/**
	 * Accepted requests in input order; click callbacks report indexes into this list.
	 */
	private ArrayList<ImageLoadHelper.ImageRequest> sourceData=new ArrayList<ImageLoadHelper.ImageRequest>();
	/**
	 * Cell rectangles in template units, rebuilt on every measure that has a template.
	 */
	private HashMap<LayoutNode, Rect> layoutBounds = new HashMap<LayoutNode, Rect>();
	
	

	public SudokuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	/**
	 * Releases and detaches the last active drawable. It is pooled only while pooled plus active
	 * stays below 9; otherwise its callback is cleared so it stops invalidating this view.
	 */
	private void recycleLastView() {
		if (!activeViews.isEmpty()) {
			RemoteImageDrawable oldView = activeViews.remove(activeViews.size() - 1);
			if (oldView != null) {
				oldView.release();
				if ((recycledViews.size() + activeViews.size()) < 9)
					recycledViews.add(oldView);
				else {
					oldView.setCallback(null);
				}
				oldView.onDetach();
			}
		}
	}

	/**
	 * Reuses a pooled drawable or creates one with this view as its callback. In both cases it is
	 * reset to paused with the current corner and load settings, then attached.
	 */
	private RemoteImageDrawable obtainView() {
		RemoteImageDrawable oldView = null;
		while (!recycledViews.isEmpty()) {
			oldView = recycledViews.removeFirst();
			break;
		}
		if (oldView == null) {
			oldView = new RemoteImageDrawable();
			oldView.setCallback(this);
		}
		oldView.setPaused(true);
		oldView.setCornerRadius(defaultImageRes);
		oldView.setLoadMode(this.quality);
		oldView.onAttach();
		return oldView;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Images are drawn after the children, so they appear on top of them.
		for (RemoteImageDrawable imgView : activeViews) {
			imgView.draw(canvas);
		}
	}

	public int getSpacing() {
		return spacingPx;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		while (!activeViews.isEmpty()) {
			recycleLastView();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = 0;
		// Positions that have an item reuse or obtain a drawable. Surplus drawables are released
		// from the end, and count steps back so the condition is checked again. For example, with
		// 2 items and 4 drawables, counts 2, 2 and then exit release two drawables.
		for (; count < items.size() || count < activeViews.size(); count++) {
			if (count < 0)
				break;
			if (count < items.size()) {
				RemoteImageDrawable imgView = (count < activeViews.size()) ? activeViews.get(count) : obtainView();
				if (count >= activeViews.size())
					activeViews.add(imgView);
				// Every item's cell has a rectangle because onMeasure filled layoutBounds for the
				// whole template and set scaleFactor.
				Rect bounds = layoutBounds.get(items.get(count).layout);
				imgView.setBounds((int) (bounds.left * scaleFactor), (int) (bounds.top * scaleFactor), (int) (bounds.right * scaleFactor), (int) (bounds.bottom * scaleFactor));
				imgView.setImageRequest(items.get(count).data);
				continue;
			}
			count--;
			recycleLastView();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.rootLayout != null) {
			LayoutNode node = rootLayout;
			layoutBounds.clear();
			scaleFactor = null;
			int maxX = 0;
			int maxY = 0;
			float desiredScale;
			// first pass measures at scale 1, second pass repeats with spacing scaled back to layout units
			do {
				while (true) {
					Rect bounds = new Rect(0, 0, node.getWidth(), node.getHeight());
					layoutBounds.put(node, bounds);
					LayoutNode leftNeighbor = node.getLeftNeighbor();
					LayoutNode topNeighbor = node.getTopNeighbor();
					// A cell below a neighbour aligns to that neighbour's left edge; a cell to the
					// right aligns to its top. The first cell stays at the origin. Neighbours are
					// earlier in the chain, so their rectangles already exist.
					if (topNeighbor != null) {
						Rect neighborBounds = layoutBounds.get(topNeighbor);
						if (scaleFactor != null)
							bounds.offset(neighborBounds.left, (int) (neighborBounds.bottom + spacingPx / scaleFactor));
						else
							bounds.offset(neighborBounds.left, neighborBounds.bottom);
					} else if (leftNeighbor != null) {
						Rect neighborBounds = layoutBounds.get(leftNeighbor);
						if (scaleFactor != null)
							bounds.offset((int) (neighborBounds.right + spacingPx / scaleFactor), neighborBounds.top);
						else
							bounds.offset(neighborBounds.right, neighborBounds.top);
					}

					if (bounds.right > maxX) {
						maxX = bounds.right;
					}
					if (bounds.bottom > maxY) {
						maxY = bounds.bottom;
					}
					node = node.getNext();
					if (node != null)
						continue;
					break;
				}
				// Scale is the measured width over the widest right edge; for example, 1080 pixels
				// over 400 units gives 2.7.
				desiredScale = this.getMeasuredWidth() * 1.0F / maxX;
				if (this.scaleFactor != null) {
					Collection<Rect> rects = this.layoutBounds.values();
					for (Rect bounds:rects){
						// Edges within three spacings of the far side are stretched to it. This
						// closes gaps left by truncation and spacing, so the outer edges line up.
						if ((maxX - bounds.right) > 0 && (maxX - bounds.right) <= (spacingPx / scaleFactor) * 3.0F) {
							bounds.right = maxX;
						}
						if ((maxY - bounds.bottom) > 0 && (maxY - bounds.bottom) <= (spacingPx / scaleFactor) * 3.0f) {
							bounds.bottom = maxY;
						}
					}
					
					break;
				}
				// At the end of the first pass, its scale is kept and the walk reruns from the
				// first cell with spacing added.
				scaleFactor = desiredScale;
				node = rootLayout;
			} while (true);
			scaleFactor = desiredScale;
			// Height is the template's bottom edge at the final scale, so the collage keeps its
			// shape for the given width.
			setMeasuredDimension(getMeasuredWidth(), (int) (maxY * scaleFactor));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			hoverIndex = -1;
			int hoverCount = 0;
			for (RemoteImageDrawable view : activeViews) {
				// Drawable bounds are already in view pixels, so the first drawable containing the
				// touch wins.
				if (view.getBounds().contains((int) ev.getX(), (int) ev.getY())) {
					hoverIndex = hoverCount;
					break;
				}
				hoverCount++;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (itemClickListener != null && hoverIndex != -1)
				itemClickListener.onItemClick(this, sourceData.indexOf(items.get(hoverIndex).data));
		}

		if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL
				&& ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
		}

		// Returns true only when the down hit an image, so the following up arrives here; other
		// touches pass on.
		return hoverIndex != -1;
	}

	public void setData(Collection<Object> data) {
		LinkedList<ImageLoadHelper.ImageRequest> plainNodes = new LinkedList<ImageLoadHelper.ImageRequest>();
		LinkedList<ImageLoadHelper.ImageRequest> wideNodes = new LinkedList<ImageLoadHelper.ImageRequest>();
		LinkedList<ImageLoadHelper.ImageRequest> narrowNodes = new LinkedList<ImageLoadHelper.ImageRequest>();
		this.items.clear();
		this.sourceData.clear();
		
		int validItems = 0;
		if (data != null) {
			for (Object obj:data) {
				if ((obj instanceof ImageLoadHelper.ImageRequest)) {
					ImageLoadHelper.ImageRequest request = (ImageLoadHelper.ImageRequest) obj;
					// Request sizes give the ratio. Plain strings become 0x0 requests and count as
					// plain without a ratio check.
					float ratio = LayoutNode.ratio(request.mWidth, request.mHeight);
					if (LayoutNode.isNarrow(ratio))
						narrowNodes.add(request);
					else if (LayoutNode.isWide(ratio))
						wideNodes.add(request);
					else
						plainNodes.add(request);
					
					sourceData.add(request);
					validItems++;
				} else if ((obj instanceof String)) {
					ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest((String) obj, 0, 0);
					plainNodes.add(request);
					sourceData.add(request);
					validItems++;
				}
				// Stops after four accepted items; later entries are ignored.
				if(validItems>=4)break;
			}
		}
		if (validItems != 0) {
			// Digits count images by shape. For example, two plain, one wide and one narrow give
			// 1000 + 200 + 10 + 1 = 1211.
			int key = 1000 + plainNodes.size() * 100 + wideNodes.size() * 10 + narrowNodes.size();
			this.rootLayout = LayoutNode.findByKey(key);
			if (this.rootLayout != null) {
				LayoutNode node = rootLayout;
				do {
					// Each cell takes the next image of its own shape, or a plain image when none
					// of that shape is left. A cell with no image left gets no item.
					float ratio = LayoutNode.ratio(node.getWidth(), node.getHeight());
					if (LayoutNode.isNarrow(ratio) && !narrowNodes.isEmpty()) {
						this.items.add(new SudokuItem((ImageLoadHelper.ImageRequest) narrowNodes.removeFirst(), node));
					} else if (LayoutNode.isWide(ratio) && !wideNodes.isEmpty()){
						this.items.add(new SudokuItem((ImageLoadHelper.ImageRequest) wideNodes.removeFirst(), node));
					}else if (!plainNodes.isEmpty())
						this.items.add(new  SudokuItem((ImageLoadHelper.ImageRequest) plainNodes.removeFirst(), node));
					node = node.getNext();
				} while (node != null);
			}
		} else {
			rootLayout = null;
		}
		this.requestLayout();
	}
	
	public void setDefaultImgRes(int imgRes){
		defaultImageRes=imgRes;
		for(RemoteImageDrawable drawable:activeViews){
			drawable.setCornerRadius(imgRes);
		}
	}

	public void setOnSudokuItemClickListener(OnSudokuItemClickListener clickListener) {
		itemClickListener = clickListener;
	}

	public void setQuality(int quality) {
		this.quality=quality;
		for(RemoteImageDrawable drawable:activeViews){
			drawable.setLoadMode(quality);
		}
	}

	public void setSpacing(int spacing) {
		// Only a real change triggers remeasuring, since spacing feeds the second measuring pass.
		if (spacingPx != spacing) {
			spacingPx = spacing;
			this.requestLayout();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {
		// Accepting these drawables lets their invalidation requests through, even though they are
		// not child views.
		return ((dr instanceof RemoteImageDrawable)) || (super.verifyDrawable(dr));
	}

	private class SudokuItem {

		private ImageLoadHelper.ImageRequest data;
		private LayoutNode layout;

		public SudokuItem(ImageLoadHelper.ImageRequest imaData, LayoutNode nodeLay) {
			this.data = imaData;
			this.layout = nodeLay;
		}

	}

	public static interface OnSudokuItemClickListener {
		void onItemClick(SudokuLayout parent, int i);
	}
}
