/*
 * Shows and edits mixed text and image content: setHtml parses MixDataInfo items into text
 * carrying spans, and getHtml turns image spans and the text between them back into HTML. Each
 * image is a placeholder character carrying a MixDataSpan. A SpanTracker watcher on the text
 * mirrors those spans into imgSpans and spanHeights, and suppressSpanEvents mutes it during
 * internal edits. dispatchDraw asks each image span to draw itself with a scroll offset that
 * onLayout works out by walking up the ancestors. Taps run through a GestureDetector: a hit image
 * goes to a listener or image viewer, and picker results return through handleImageSelectResult.
 * The view starts disabled (read-only, links clickable), and setEnabled(true) switches it to
 * editing.
 */
package com.bk.android.time.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.bk.android.app.BaseActivity;
import com.bk.android.assistant.R;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.MixDataInfo.LinkInfo;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.spans.DrawableSpan;
import com.bk.android.time.ui.widget.spans.LabelSpan;
import com.bk.android.time.ui.widget.spans.MixDataSpan;
import com.bk.android.time.ui.widget.spans.SpanHost;
import com.bk.android.time.ui.widget.spans.TwoTextSpan;
import com.bk.android.time.ui.widget.spans.UrlClickSpan;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.ui.widget.SafeEditText;
import com.bk.android.util.DimensionUtil;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.viewAttributes.ViewEventAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HtmlTextView extends SafeEditText implements ViewTreeObserver.OnScrollChangedListener,
        SpanHost, GestureDetector.OnGestureListener, IBindableView<HtmlTextView> {

    /**
     * 图片span所占的占位字符
     */
    private static final String IMAGE_PLACEHOLDER = "\ufffc";
    /**
     * Copies of the view padding taken in onMeasure and returned through the SpanHost padding
     * getters.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Nearest ScrollView ancestor found by accumulateScrollOffset; when set, its scrollY is the
     * offset used for drawing.
     */
    private View scrollView;
    /**
     * The ancestor whose parent is an AbsListView (the list row); with offsetY it gives the offset
     * when there is no ScrollView.
     */
    private View listParent;
    /**
     * Sum of getTop() from this view up to, but not including, listParent, recomputed on every
     * layout.
     */
    private int offsetY;
    private GestureDetector gestureDetector;
    /**
     * Hash of the last HTML passed to setHtml; an equal hash skips the rebuild, and null forces
     * the next one.
     */
    private Integer contentHash;
    /**
     * When true, images get their own lines and imgPadding sides, and getMaxViewHeight is
     * unbounded; when false, images get 1dp padding and a max height of 0.
     */
    private boolean fillWidth;
    /**
     * Horizontal image padding in dp, used only when fillWidth is set; read at each insert.
     */
    private int imgPadding = 5;
    private SpanTracker spanWatcher;
    /**
     * Measured width minus horizontal padding from the last onMeasure; the fallback for
     * getMaxViewWidth before layout and measure.
     */
    private int availableWidth;
    private SpanClickListener spanClickListener;

    /**
     * 各图片span的高度
     */
    private HashMap<MixDataSpan, Integer> spanHeights;
    /**
     * Running number for type 3 items in setHtml, reset to 0 on each rebuild.
     */
    private int orderIndex;
    private KeyEventPreImeListener keyEventPreImeListener;
    /**
     * Image spans in the order the watcher saw them added; this order drives drawing, hit testing
     * and the list passed to image viewers.
     */
    ArrayList<MixDataSpan> imgSpans;
    /**
     * Span on a placeholder at index 0 (a LabelSpan when set from a String); onSelectionChanged
     * keeps the cursor after it.
     */
    Object headHintSpan;
    boolean suppressSpanEvents;
    private boolean enabledFlag = true;

    /**
     * True only while onTouchEvent runs; while it and enabledFlag are both set, isEnabled reports
     * true to everything called during that dispatch.
     */
    private boolean touchActive = false;

    /**
     * An image span with its text range, used by getHtml to order spans by start.
     */
    private class SpanPosition {

        private MixDataSpan span;
        private int start;
        private int end;

        public SpanPosition(MixDataSpan span, int start, int end) {
            super();
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Watcher set over the whole text, so span additions and removals are reported here and image
     * spans stay mirrored in imgSpans and spanHeights.
     */
    private class SpanTracker implements SpanWatcher {

        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            if (suppressSpanEvents) {
                return;
            }

            // The contains check keeps a span that is set again from being tracked twice; the span
            // is reset through clearImage and its current height is cached.
            if ((what instanceof MixDataSpan) && !imgSpans.contains(what)) {
                MixDataSpan span = (MixDataSpan) what;
                span.clearImage();
                imgSpans.add(span);
                spanHeights.put(span, span.getSpanHeight());
            }
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
            if (suppressSpanEvents) {
                return;
            }

            // Only spans already tracked are released: unbindView detaches the span from this view
            // before it leaves both collections.
            if ((what instanceof MixDataSpan) && (imgSpans.contains(what))) {
                final MixDataSpan prevSpan = (MixDataSpan) what;
                prevSpan.unbindView();
                imgSpans.remove(prevSpan);
                spanHeights.remove(prevSpan);
            }
        }

        /**
         * Moves are ignored; span positions are read fresh from the text whenever they are needed.
         */
        public void onSpanChanged(Spannable buf, Object what, int ostart,
                int oend, int nstart, int nend) {
        }

    }

    @Override
    public void onSpanChanged2(final Object span) {
        // Called through SpanHost when a span changes; the work is posted to the view's queue
        // instead of running inside the caller.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (span instanceof MixDataSpan) {
                    final MixDataSpan prevSpan = (MixDataSpan) span;
                    int start = getText().getSpanStart(span);
                    int end = getText().getSpanEnd(span);
                    suppressSpanEvents = true;
                    // An image on the last character gets a trailing newline in edit mode so the
                    // cursor can sit after it; the watcher is muted around the append.
                    if (start == getText().length() - 1) {
                        if (isEnabled()) {
                            getText().append("\n");
                        }
                    } else if (start == -1 && end == -1) {
                        suppressSpanEvents = false;
                        spanWatcher.onSpanRemoved(getText(), span, 0, 0);
                        return;
                    }
                    suppressSpanEvents = false;
                    spanHeights.put(prevSpan, prevSpan.getSpanHeight());
                    invalidate();
                }
            }
        });
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HtmlTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // setEnabled(false) runs first to pick link movement and make the view non-focusable. The
        // watcher spans 0..0 with INCLUSIVE_INCLUSIVE so it grows to cover every inserted
        // character, and priority 100 puts it ahead of lower-priority spans.
        setEnabled(false);
        setFill(true);
        gestureDetector = new GestureDetector(getContext(), this);
        spanWatcher = new SpanTracker();
        imgSpans = new ArrayList<MixDataSpan>();
        spanHeights = new HashMap<MixDataSpan, Integer>();
        getText().setSpan(spanWatcher, 0, 0,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spannable.SPAN_PRIORITY_SHIFT));
        addTextChangedListener(new HtmlTextWatcher(this));
    }

    /**
     * 获取滚动偏移量
     *
     * @param currentView 基准点
     */
    private void accumulateScrollOffset(View currentView) {
        // Stops at the first ScrollView or at the list row; otherwise it recurses before adding
        // getTop, so tops add up on the way back. Example: this view at top 40 inside a layout at
        // top 100 inside a list row gives offsetY 140.
        if (currentView instanceof ScrollView) {
            scrollView = (ScrollView) currentView;
        } else if (currentView.getParent() instanceof AbsListView) {
            listParent = currentView;
        } else {
            // The reset runs before the recursion, so offsetY restarts at zero and then sums the
            // ancestors' tops and this view's own top.
            if (currentView.equals(HtmlTextView.this)) {
                offsetY = 0;
            }
            if (currentView.getParent() != null
                    && currentView.getParent() instanceof View) {
                accumulateScrollOffset((View) currentView.getParent());
            }
            offsetY += currentView.getTop();
        }
    }

    /**
     * editMode (used while rebuilding from HTML) inserts at the end, and otherwise inserts at the
     * cursor. With fillWidth, a newline goes before the image unless the previous character is a
     * newline or another image, so consecutive images share a line.
     */
    private void insertImageInfo(final MixDataInfo mixDataInfo, String path, int imgWidth,
            int imgHeight, boolean editMode) {
        String filePath = toFileUrl(path);
        int selection = 0;
        if (editMode) {
            selection = getText().length();
        } else {
            selection = this.getSelectionStart();
        }

        // Computed before the leading newline is inserted, so it tells whether the original
        // position was the end of the text.
        boolean shouldAddNewline = selection == getText().length();
        if (selection > 0 && getText().charAt(selection - 1) != '\n') {
            if (getText().charAt(selection - 1) != '\ufffc' && fillWidth) {
                getText().insert(selection, "\n");
                selection = selection + 1;
            }
        }

        // getSelectionStart returns -1 when there is no cursor; that clamps to the start.
        if (selection < 0) {
            selection = 0;
        }

        getText().insert(selection, IMAGE_PLACEHOLDER);
        MixDataSpan mixImageSpan = new MixDataSpan(mixDataInfo, filePath, imgWidth,
                imgHeight, R.drawable.default_icon, this);
        if (!fillWidth) {
            int padding = DimensionUtil.dpToPxInt(1.0F);
            mixImageSpan.setPadding(padding, padding, padding, padding);
        } else {
            mixImageSpan.setPadding(DimensionUtil.dpToPxInt(imgPadding), DimensionUtil.dpToPxInt(5.0F),
                    DimensionUtil.dpToPxInt(imgPadding),
                    DimensionUtil.dpToPxInt(5.0F));
        }

        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the placeholder outside the image
        // span.
        getText().setSpan(mixImageSpan, selection,
                selection + IMAGE_PLACEHOLDER.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A trailing newline is added only for a cursor insert at the end with fillWidth, so
        // typing continues on a new line.
        if (!editMode && shouldAddNewline && fillWidth) {
            getText().insert(selection + IMAGE_PLACEHOLDER.length(), "\n");
        }

        // Single inserts lay out at once; setHtml requests one layout after all items.
        if (!editMode) {
            requestLayout();
        }

    }

    /**
     * Pairs the current spans and the new infos by index: a position with a new path calls
     * copyFrom with the span that held that path, and a position without one has its placeholder
     * deleted. Example: old spans A, B, C with paths a, b, c and new paths [c, a] give span 0
     * copyFrom C, span 1 copyFrom A, and span 2 deleted.
     */
    private void syncImageSpans(ArrayList<BitmapInfo> newInfos) {
        HashMap<String, MixDataSpan> map = new HashMap<String, MixDataSpan>();
        // Snapshot, because deleting text removes spans from imgSpans through the watcher during
        // the loop.
        ArrayList<MixDataSpan> oldSpanList = new ArrayList<MixDataSpan>();
        for (MixDataSpan span : imgSpans) {
            oldSpanList.add(span);
            map.put(span.getImagePath(), span);
        }
        for (int i = 0; i < newInfos.size() || i < oldSpanList.size(); i++) {
            String path = i < newInfos.size() ? newInfos.get(i).mPath : null;
            MixDataSpan span = i < oldSpanList.size() ? oldSpanList.get(i) : null;
            if (path != null) {
                span.copyFrom(map.get(path));
            } else {
                int start = getText().getSpanStart(span);
                int end = getText().getSpanEnd(span);
                getText().delete(start, end);
            }
        }
        invalidate();
    }

    /**
     * 滚动偏移量
     *
     * @return 滚动偏移量
     */
    private int getScrollOffset(View currentView) {
        // Example for a list row: row top -300 and offsetY 140 give -140 + 300 = 160, which is how
        // far this view's top is scrolled above the list.
        if (scrollView != null) {
            return scrollView.getScrollY();
        } else if (listParent != null) {
            return -offsetY - listParent.getTop();
        } else {
            return getScrollY();
        }
    }

    /**
     * 转为file链接
     */
    private String toFileUrl(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")
                || path.startsWith("android.resource://")) {
            return path;
        }
        return "file://" + path;
    }

    final void clearHeadHintSpan() {
        // Removes only the span, not its placeholder character; a LabelSpan also loses this view
        // as its host.
        if (headHintSpan != null) {
            getText().removeSpan(headHintSpan);
            if (headHintSpan instanceof LabelSpan) {
                ((LabelSpan) headHintSpan).setHost(null);
            }
            headHintSpan = null;
        }
    }

    /**
     * 可视区域
     *
     * @return 可视高度
     */
    private int getViewHeight() {
        // With two or fewer images, the returned height is large enough that every image counts as
        // visible; otherwise it is the smaller of the enclosing ScrollView or list height and this
        // view's height.
        if (imgSpans.size() <= 2) {
            return Integer.MAX_VALUE / 2;
        }

        if (scrollView != null && scrollView.getHeight() < getHeight()) {
            return scrollView.getHeight();
        } else if (listParent != null) {
            View parent = (View) listParent.getParent();
            if (parent.getHeight() < getHeight()) {
                return parent.getHeight();
            }
        }
        return getHeight();
    }

    /**
     * 处理图片选择结果
     */
    public void handleImageSelectResult(BaseActivity activity, int requestCode,
            int resultCode, Intent data) {
        // 7002 is the request code onSingleTapUp passes to Navigator.openImages. Only an OK result
        // flagged edit_mode and carrying a list re-syncs the spans.
        if (requestCode == 7002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<BitmapInfo> bitmapInfoList = (ArrayList<BitmapInfo>) data.getSerializableExtra(
                        "extra_name_photo_info_select_list");
                boolean editMode = data.getBooleanExtra("edit_mode", false);
                if (bitmapInfoList != null && editMode) {
                    syncImageSpans(bitmapInfoList);
                }
            }
        }
    }

    public void insertHtmlAtCursor(String html) {
        // EmojiUtil edits this view's Editable directly at the cursor.
        EmojiUtil.insertEmoji(html, getText(),
                getSelectionStart());
    }

    public void insertImageAtCursor(String path, int imgWidth, int imgHeight) {
        insertImageInfo(null, path, imgWidth, imgHeight, false);
    }

    @Override
    public void onScrollChanged() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Image spans draw after the text from onDraw and before child dispatch, each clipped
        // against the scroll offset and visible height.
        int scrollOffset = getScrollOffset(this);
        for (MixDataSpan span : imgSpans) {
            span.drawIfVisible(canvas, scrollOffset, getViewHeight());
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The listener gets the event first, and true consumes it before the IME sees it.
        return keyEventPreImeListener != null
                && keyEventPreImeListener.onKeyEventPreIme(event) ? true : super.dispatchKeyEventPreIme(
                event);
    }

    /**
     * Neither this view nor its children save or restore state, so after recreation the content
     * exists only if it is set again.
     */
    @Override
    /**
     * No op
     */
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {

    }

    @Override
    /**
     * No op
     */
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    }

    /**
     * 输出Html字符
     */
    public String getHtml() {
        StringBuffer buffer = new StringBuffer();
        MixDataSpan[] spans = getText().getSpans(0,
                getText().length(), MixDataSpan.class);
        LinkedList<SpanPosition> spanPositions = new LinkedList<SpanPosition>();
        if (spans != null) {
            for (MixDataSpan span : spans) {
                int start = getText().getSpanStart(span);
                int end = getText().getSpanEnd(span);
                SpanPosition position = new SpanPosition(span, start, end);
                int index = spanPositions.size();
                for (int i = 0; i < spanPositions.size(); i++) {
                    if (start < spanPositions.get(i).start) {
                        index = i;
                        break;
                    }
                }
                spanPositions.add(index, position);
            }
        }
        int index = 0;
        for (SpanPosition pos : spanPositions) {
            MixDataSpan span = pos.span;
            int start = pos.start;
            int end = pos.end;
            if (index < start) {
                CharSequence prevSequence = getText().subSequence(index,
                        start);
                if (prevSequence.length() > 0
                        && prevSequence.charAt(prevSequence.length() - 1) == '\n') {
                    prevSequence = prevSequence.subSequence(0,
                            prevSequence.length() - 1);
                }
                if (prevSequence.length() > 0) {
                    String prev = prevSequence.toString();
                    buffer.append(MixDataInfo.contentHtml(prev));
                }
            }
            buffer.append(MixDataInfo.imageHtml(span.getImagePath(),
                    span.getImageWidth(), span.getImageHeight()));
            index = end;
        }
        if (index < getText().length()) {
            CharSequence sequence = getText().subSequence(index,
                    getText().length());
            if (sequence.length() > 0) {
                if (sequence.charAt(0) == '\n') {
                    sequence = sequence.subSequence(1, sequence.length());
                }
                if (sequence.length() > 0) {
                    String last = sequence.toString();
                    buffer.append(MixDataInfo.contentHtml(last));
                }
            }
        }
        buffer.trimToSize();
        String contentStr = buffer.toString();
        return contentStr;
    }

    @Override
    public int getMaxViewHeight() {
        return fillWidth ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getMaxViewWidth() {
        // Uses the laid-out width when there is one, else the measured width, else availableWidth.
        return getLayout() == null ? getMeasuredWidth() == 0 ? availableWidth : getMeasuredWidth() : getLayout().getWidth();
    }

    public int getViewPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getViewPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getViewPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getViewPaddingTop() {
        return paddingTop;
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = super.isEnabled();
        if (enabledFlag && touchActive) {
            return true;
        }
        return enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        // Pairs with onDetachedFromWindow, which removes the listener and unbinds every image
        // span.
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
        for (MixDataSpan span : imgSpans) {
            span.clearImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        for (MixDataSpan span : imgSpans) {
            span.unbindView();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false lets onTouchEvent also pass the down event to the EditText, while the
        // detector still tracks the gesture for onSingleTapUp and onLongPress.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed after each layout because ancestor positions and the enclosing scroller can
        // change.
        accumulateScrollOffset(this);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Cached for the SpanHost padding getters, which spans query while drawing.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        // A width change refreshes the first image span through onSpanChanged2, which recaches its
        // height and redraws.
        if (availableWidth != width) {
            this.availableWidth = width;
            if (!imgSpans.isEmpty()) {
                onSpanChanged2(imgSpans.get(0));
            }
        }

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Keeps the cursor off index 0 so nothing is typed before the hint placeholder; the nested
        // call with 1 ends the recursion.
        if (headHintSpan != null && selStart == 0) {
            setSelection(1);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int index = -1;
        MixDataSpan touchImgSpan = null;
        for (MixDataSpan span : imgSpans) {
            if (span.hitTest((int) e.getX(), (int) e.getY(), !isEnabled())) {
                touchImgSpan = span;
                break;
            }
        }
        if (touchImgSpan != null) {
            ArrayList<BitmapInfo> paths = new ArrayList<BitmapInfo>();
            for (MixDataSpan span : imgSpans) {
                if (touchImgSpan.equals(span)) {
                    index = paths.size();
                }
                BitmapInfo bitmapInfo = new BitmapInfo(span.getImagePath(), span.getImageWidth(),
                        span.getImageHeight());
                bitmapInfo.setVideo(span.isVideo());
                paths.add(bitmapInfo);
            }
            if (index != -1 && !paths.isEmpty()) {
                if (spanClickListener != null) {
                    spanClickListener.onSpanClick(isEnabled(), paths, index, touchImgSpan);
                } else {
                    if (!touchImgSpan.openLink()) {
                        if (isEnabled()) {
                            Navigator.openImages((Activity) getContext(), paths, index,
                                    7002);
                        } else {
                            Navigator.openImagesPreview((Activity) getContext(), paths,
                                    index);
                        }
                    }
                }
            }
            // The cursor moves to the tapped image's placeholder.
            setSelection(getText().getSpanStart(touchImgSpan));
        }
        return index != -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchActive brackets the whole dispatch, including detector callbacks, for isEnabled.
        touchActive = true;
        // The EditText only handles the event when the detector did not consume it.
        boolean gestureTouched = gestureDetector.onTouchEvent(event);
        if (!gestureTouched) {
            gestureTouched = super.onTouchEvent(event);
        }
        touchActive = false;
        return gestureTouched;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled uses link movement so UrlClickSpans respond to taps; enabled uses arrow-key
        // movement, takes focus and puts the cursor before the last character (length 5 gives 4,
        // empty gives 0).
        if (!enabled) {
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }
        super.setEnabled(enabled);
        setFocusable(enabled);
        if (enabled) {
            setFocusableInTouchMode(true);
            requestFocus();
            int selection = getText().length() - 1;
            selection = selection < 0 ? 0 : selection;
            Selection.setSelection(getText(), selection);
        }
    }

    public void setFill(boolean fill) {
        fillWidth = fill;
    }

    /**
     * binding:hint is the head hint span (a reply's "@name"), set through setHeadHintSpan;
     * binding:html is the content, set through setHtml; binding:onSpanClick fires with the
     * arguments of SpanClickListener.onSpanClick.
     */
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        // Event attribute: a bound command receives the SpanClickListener arguments.
        if (attributeName.equals("onSpanClick")) {
            return new ViewEventAttribute<HtmlTextView>(this, attributeName) {
                @Override
                protected void registerToListener(HtmlTextView view) {
                    view.setOnSpanClickListener(new SpanClickListener() {
                        @Override
                        public void onSpanClick(boolean isEdit, ArrayList<BitmapInfo> paths,
                                int position, MixDataSpan span) {
                            invokeCommand(getView(), isEdit, paths, position, span);
                        }
                    });
                }
            };
        }
        if (attributeName.equals("html")) {
            // One-way binding: get returns null, and a value is applied through toString.
            return new ViewAttribute<HtmlTextView, Object>(Object.class, this, attributeName) {
                @Override
                protected void doSetAttributeValue(Object newValue) {
                    getView().setHtml(newValue != null ? newValue.toString() : null);
                }

                @Override
                public Object get() {
                    return null;
                }
            };
        }
        // Names other than onSpanClick, html and hint return null.
        if (!attributeName.equals("hint")) {
            return null;
        }
        return new ViewAttribute<HtmlTextView, Object>(Object.class, this, attributeName) {
            @Override
            protected void doSetAttributeValue(Object newValue) {
                getView().setHeadHintSpan(newValue);
            }

            @Override
            public Object get() {
                return getView().headHintSpan;
            }
        };
    }

    public void setHeadHintSpan(Object hintSpan) {
        // A String becomes a LabelSpan. An equal span is a no-op, and null just clears the current
        // one. Otherwise a new placeholder is inserted at 0 to carry the span.
        if (hintSpan instanceof String) {
            hintSpan = new LabelSpan((String) hintSpan);
        }
        if (headHintSpan != null && headHintSpan.equals(hintSpan)) {
            return;
        }
        clearHeadHintSpan();
        headHintSpan = hintSpan;
        if (headHintSpan != null) {
            if (headHintSpan instanceof LabelSpan) {
                ((LabelSpan) headHintSpan).setHost(this);
            }
            getText().insert(0, IMAGE_PLACEHOLDER);
            getText().setSpan(hintSpan, 0, IMAGE_PLACEHOLDER.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setHtml(String html) {
        // Empty or null input clears the text, the hint and the hash, so the next non-empty value
        // always rebuilds.
        if (TextUtils.isEmpty(html)) {
            contentHash = null;
            clearHeadHintSpan();
            getText().clear();
            return;
        }
        if (html == null || contentHash == null || contentHash != html.hashCode()) {
            contentHash = html != null ? html.hashCode() : null;
            orderIndex = 0;
            clearHeadHintSpan();
            getText().clear();
            ArrayList<MixDataInfo> mixDataInfos = MixDataInfo.fromHtml(html);
            if (!mixDataInfos.isEmpty()) {
                // isFirst starts true and is reset after each image, so a newline separator goes
                // only between text items.
                boolean isFirst = true;
                int index = 0;
                for (MixDataInfo info : mixDataInfos) {
                    int start;
                    if (!TextUtils.isEmpty(info.getText())) {
                        Editable editable = EmojiUtil.toEmojiEditable(
                                info.getText());
                        if (editable != null) {
                            if (!isFirst) {
                                getText().append("\n");
                            }
                            start = getText().length();
                            // Type 3 items get a running prefix, so the second one starts with
                            // "2.".
                            if (info.getType() == 3) {
                                orderIndex++;
                                getText().append(orderIndex + ".");
                            } else if (info.getType() == 4
                                    || info.getType() == 2) {
                                //是步骤标题的时候前面加个换行
                                getText().append("\n");
                                // 起始位置从换行之后算起
                                start = getText().length();
                            }
                            getText().append(editable);
                            // Type 1 text with exactly one "-" gets a TwoTextSpan built from its
                            // two halves.
                            if (info.getType() == 1) {
                                String[] stepes = info.getText().split("-");
                                if (stepes.length == 2) {
                                    TwoTextSpan ts = new TwoTextSpan(
                                            this, stepes[0], stepes[1]);
                                    getText().setSpan(ts, start,
                                            getText().length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else if (info.getType() == 4 || info.getType() == 2) {
                                DrawableSpan drawableSpan = new DrawableSpan(
                                        this, editable.toString(),
                                        R.drawable.ic_step_title_bg);
                                getText().setSpan(drawableSpan, start,
                                        getText().length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // 需要换行，所以在这里加换行
                                getText().append("\n");
                            }
                            ArrayList<LinkInfo> linkInfos = info.getLinkInfos();
                            if (linkInfos != null) {
                                // Link offsets are used as given, as positions in the whole text.
                                for (LinkInfo linkInfo : linkInfos) {
                                    UrlClickSpan urlg = new UrlClickSpan(
                                            linkInfo.getData());
                                    getText().setSpan(urlg, linkInfo.getStart(),
                                            linkInfo.getEnd(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        isFirst = false;
                    } else if (!TextUtils.isEmpty(info.getImgUrl())) {
                        insertImageInfo(info, info.getImgUrl(), info.getImgW(),
                                info.getImgH(), true);
                        // When the last item is an image and editing is on, a trailing newline
                        // lets the cursor go after it.
                        if (index == mixDataInfos.size() - 1 && isEnabled()) {
                            getText().append("\n");
                        }
                        isFirst = true;
                    }
                    index++;
                }
            } else {
                // If the parser yields no items, the raw string is shown as plain text.
                getText().append(html == null ? "" : html);
            }

            requestLayout();
        }
    }

    public void setImgPadding(int padding) {
        this.imgPadding = padding;
    }

    public void setOnKeyEventPreImeListener(
            KeyEventPreImeListener keyEventPreImeListener) {
        this.keyEventPreImeListener = keyEventPreImeListener;
    }

    public void setOnSpanClickListener(SpanClickListener clickListener) {
        this.spanClickListener = clickListener;
    }

    /**
     * Returning true consumes the key before the IME sees it.
     */
    public static interface KeyEventPreImeListener {
        public boolean onKeyEventPreIme(KeyEvent event);
    }

    /**
     * isEdit is isEnabled() at the tap, paths lists every tracked image, and position is the
     * tapped one's index.
     */
    public static interface SpanClickListener {
        public void onSpanClick(boolean isEdit, ArrayList<BitmapInfo> paths,
                int position, MixDataSpan span);

    }
}
