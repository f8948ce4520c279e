/*
 * Draws an image on a white background, scaled to cover the padded area, and lets the user drag it
 * along one axis, then paints effect layers on top. Each onDraw records the available size and the
 * drawn image size. onTouchEvent uses those values to clamp the pan offsets moveX and moveY.
 * setInitialOffset sets the starting pan, which the next draw applies. On that same draw,
 * orientation is chosen from the image's shape relative to the area, and it decides whether drags
 * move the image vertically or horizontally.
 */
package com.bk.android.time.ui.widget.imgedit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bk.android.time.ui.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 图像编辑专用View,支持各种画图效果扩展
 */
public class ImgEffectEditView extends AsyncImageView {
    /**
     * 1 equals Configuration.ORIENTATION_PORTRAIT, which applies until the first draw sets it from
     * the image shape relative to the available area.
     */
    private int orientation = 1;
    private int viewWidth, viewHeight;// 去掉padding后的可用宽高
    private int drawnWidth, drawnHeight;// 对应图像实际绘制宽度占控件宽度
    /**
     * Starting pan offsets, copied into moveX and moveY on the first draw after setInitialOffset.
     */
    private int initialX, initialY;
    private int moveX;
    private int moveY;
    private int startMoveY;
    private int startMoveX;
    private float touchDownY;
    private float touchDownX;
    /**
     * Cleared by setInitialOffset. The next onDraw copies the initial offsets, picks the
     * orientation and sets this flag again.
     */
    private boolean initialized = false;

    private LayerGroup layers = new LayerGroup();

    public void setInitialOffset(int x, int y) {
        initialized = false;
        initialX = x;
        initialY = y;
        invalidate();
    }

    public boolean initHelper() {
        // True when the image has been panned away from its padded top-left position.
        return (moveX != 0 || moveY != 0);
    }

    /**
     * Leaves the pan state as it is and redraws without helper marks.
     */
    public void clearHelper() {
        invalidate();
    }

    public int getMoveX() {
        return moveX;
    }

    public int getMoveY() {
        return moveY;
    }

    /**
     * Effect layer that draws a list of other layers.
     */
    public class LayerGroup extends EffectLayer {
        private ArrayList<EffectLayer> layers;

        public LayerGroup() {
            layers = new ArrayList<ImgEffectEditView.EffectLayer>();
        }

        @Override
        public void draw(Canvas c) {
            // Layers draw in list order, so later ones paint over earlier ones.
            for (EffectLayer layer : layers) {
                layer.draw(c);
            }
        }
    }

    /**
     * Base effect layer: it holds its own Paint for subclasses and draws nothing.
     */
    public class EffectLayer {
        protected Paint paint;

        public EffectLayer() {
            paint = new Paint();
        }

        public void draw(Canvas c) {
        }
    }

    public ImgEffectEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFinishPreAnimation(null);
        setFinishPostAnimation(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int avivablehieght, avivablewidth;
        avivablewidth = getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        avivablehieght = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // Fills only the padded content area with white, under the image.
        canvas.drawRect(this.getPaddingLeft(), getPaddingTop(), this.getPaddingLeft() + avivablewidth,
                getPaddingTop() + avivablehieght, p);
        viewWidth = avivablewidth;
        viewHeight = avivablehieght;
        // Saved so that the clip set below is dropped before the effect layers draw.
        canvas.save();

        Drawable drawable = getDrawable();
        if (drawable != null) {
            int pleft = this.getPaddingLeft();
            int ptop = this.getPaddingTop();
            int ih = drawable.getIntrinsicWidth();
            int iv = drawable.getIntrinsicHeight();

            if (!initialized) {
                initialized = true;
                moveX = initialX;
                moveY = initialY;
                startMoveY = moveY;
                startMoveX = moveX;
                // Computing the products as long keeps large sizes from overflowing int. Example:
                // a 2000 x 1000 image in a 500 x 500 area gives 2000*500 > 1000*500, so the
                // orientation is landscape and drags pan horizontally.
                if ((long) ih * avivablehieght > (long) iv * avivablewidth) {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                }
            }

            Rect bounds = new Rect();

            int height;
            int width;
            // The test holds exactly when fitting the width leaves the image at least as tall as
            // the area. Example: a 1000 x 2000 image in 500 x 500 gives 1000 <= 1500, so it is
            // drawn 500 x 1000. Otherwise the height is fitted instead, so the image always covers
            // the area, give or take integer rounding.
            int ivAfterScale = (ih - avivablewidth) * iv / ih;
            if (ivAfterScale <= iv - avivablehieght) {
                height = iv * avivablewidth / ih;
                bounds.left = pleft;
                bounds.top = ptop - (height - avivablehieght) / 2;
                width = avivablewidth;
            } else {
                width = ih * avivablehieght / iv;
                bounds.left = pleft - (width - avivablewidth) / 2;
                bounds.top = ptop;
                height = avivablehieght;
            }

            // The drawn position is reset to the padded top-left corner plus the pan offsets. Only
            // the width and height from the branch above are used.
            bounds.left = pleft;
            bounds.top = ptop;

            bounds.left += moveX;
            bounds.top += moveY;

            bounds.right = (bounds.left + width);
            bounds.bottom = (bounds.top + height);

            drawnWidth = width;
            drawnHeight = height;

            // Keeps the overflowing part of the image, and drawContent, inside the padded area.
            Rect clipRect = new Rect(pleft, ptop, pleft + avivablewidth, ptop + avivablehieght);
            canvas.clipRect(clipRect);

            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }

        // Drawn while the clip is still in place, using the full view size.
        drawContent(canvas, getWidth(), getHeight());
        canvas.restore();
        if (layers != null) {
            layers.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumeEvent = true;

        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Skipped when moveY exceeds drawnHeight - viewHeight, for example when the image
                // is drawn shorter than the area and moveY is 0.
                if (moveY + viewHeight <= drawnHeight) {
                    // The offset is the drag distance from the down point, clamped to [viewHeight
                    // - drawnHeight, 0]. For example, with 500 and 1000 the range is [-500, 0].
                    // Before the first draw all four sizes are 0, which pins the offset to 0.
                    moveY = (int) (startMoveY + (event.getY() - touchDownY));
                    int minMoveY = viewHeight - drawnHeight;

                    if (moveY > 0) {
                        moveY = 0;
                    }

                    if (moveY < minMoveY) {
                        moveY = minMoveY;
                    }
                    invalidate();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Same as the vertical case, along x for images wider than the area.
                if (moveX + viewWidth <= drawnWidth) {
                    moveX = (int) (startMoveX + (event.getX() - touchDownX));
                    int minMoveX = viewWidth - drawnWidth;
                    if (moveX > 0) {
                        moveX = 0;
                    }

                    if (moveX < minMoveX) {
                        moveX = minMoveX;
                    }
                    invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the touch point and the current offsets, so that each move is measured from
            // where this drag began.
            touchDownX = event.getX();
            touchDownY = event.getY();
            startMoveY = moveY;
            startMoveX = moveX;
        } else {
            // Every action other than move and down goes to the base class, while move and down
            // are always consumed.
            consumeEvent = super.onTouchEvent(event);
        }
        return consumeEvent;
    }
}
