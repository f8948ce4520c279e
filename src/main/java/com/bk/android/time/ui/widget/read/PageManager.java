/*
 * Draws a list of reading pages onto a canvas for a host view and routes touches, hit tests and
 * page events between those pages and a PageListener. Each page is scaled by a fit matrix and then
 * drawn in one of three ways: directly, from one shared blank surface that is redrawn through the
 * main handler, or, when cacheEnabled, from bitmaps that PageDrawTask workers render on
 * drawExecutor threads. After a page that reports type 4 has been drawn and no animation is
 * running, image downloads are prefetched for pages more than one step away, with per-key progress
 * kept in imageStates. Changes reach the host as PageLayoutTask posts on the main handler.
 * release() clears page drawables, stops the cache workers and makes drawPage a no-op.
 */
package com.bk.android.time.ui.widget.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bk.android.time.app.App;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.ui.widget.pageturn.BitmapSurface;
import com.bk.android.ui.widget.pageturn.PageSurface;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.widget.image.BaseImageLoader;
import com.bk.android.widget.image.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * As an image load listener, only imageLoaded does anything: it records the outcome in
 * imageStates, which loadImageIfNeeded reads during prefetch.
 */
public class PageManager implements BaseImageLoader.ImageLoadListener {
    /**
     * Host-view callbacks. Its name matches the page class, so page objects are always referred to
     * by their fully qualified name in this file. drawPage calls onPageFinished at most once,
     * loadData calls setLoadingState(false), and dispatchTouch forwards to onTouchEvent3.
     */
    public interface PageView extends ReadElement.TouchCallback {
        void onPageFinished();

        void setLoadingState(boolean loading);

        void onPageChanged(com.bk.android.time.ui.widget.read.PageView page);

        void onTouchEvent3(MotionEvent event);

        void onRefresh();
    }

    /**
     * createDrawable receives a sample level from computeSampleSize (1 to 5) together with the
     * requested width and height.
     */
    public interface DrawableProvider {
        Drawable createDrawable(String src, int scale, int width, int height, int borderRadius);
    }

    /**
     * Host-side data and logging hooks. sendEvent returns -1 when nothing changed, and the
     * dispatch methods only call notifyChanged for other results.
     */
    public interface PageListener {
        void onLog(String viewType, String action, String extra);

        void onTimedLog(String viewType, String action, long duration);

        void onReport(String targetName, String path, String label, int x1, int y1, int x2, int y2, int type, Integer extra1, Integer extra2);

        void onPageSize(String pageType, int width, int height, Float scale);

        /**
         * dispatchGlobalEvent passes Integer.MAX_VALUE as pageId to mark an event that is not tied
         * to one page.
         */
        int sendEvent(int pageId, String action, JSONObject event);

        PageItem getPageItem(int pageId);

        void setPageLocked(boolean locked);

        void setLoading(boolean loading);

        boolean isPageCached(String pageId);

        boolean isRestricted();

        PageStyle[] getPageStyles();

        String getUserKey();

        void onContentChanged(String no, String source, String content);

        class PageItem {
            String name;
            int id;
            String type;
            ArrayList<ReadLayer> layers;

            public PageItem(String name, int id, String type, ArrayList<ReadLayer> layers) {
                this.name = name;
                this.id = id;
                this.type = type;
                this.layers = layers;
            }
        }

        class PageStyle {
            public int left;
            public int top;
            public int width;
            public int height;
            public boolean show;
            public long hash;

            public PageStyle(int left, int top, int width, int height, boolean show, long hash) {
                this.width = left;
                this.height = top;
                this.show = show;
                this.left = width;
                this.top = height;
                this.hash = hash;
            }
        }
    }

    /**
     * Null until a page list is set. drawPage returns -2 while it is null, and every index-based
     * accessor checks both null and bounds before reading it.
     */
    ArrayList<com.bk.android.time.ui.widget.read.PageView> pages;
    PageView view;
    private DrawableProvider drawableProvider;
    PageListener listener;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by drawPage when a drawn page reports type 4, and cleared by loadData. Prefetching in
     * drawPage waits until it is true.
     */
    private boolean hasFinishedPage;
    /**
     * Image cache key mapped to download progress. 0 means a request is pending, 1 means
     * imageLoaded got a null bitmap, and 2 means a bitmap arrived or the file already existed.
     * prefetchAround resets 1 entries to null after a full sweep, so they are requested again.
     */
    private HashMap<String, Integer> imageStates = new HashMap<>();
    /**
     * Index requested through preparePage or focusPage while it was out of range, -1 when none.
     * drawPage applies it the next time it draws that index with a canvas and an initialized page.
     */
    private int pendingPreloadIndex = -1;
    private int pendingFocusIndex = -1;
    /**
     * Selects the PageDrawTask bitmap path in drawPage, and makes runPageTask post to the main
     * thread instead of running inline.
     */
    boolean cacheEnabled = false;
    Runnable refreshTask;
    boolean released;
    boolean loaded;
    Runnable pendingRunnable;
    private boolean drawEnabled = true;
    private boolean prepareEnabled = true;
    /**
     * One surface reused for every page on the non-cached animate path. prepareBlankPage binds it
     * to the empty key, so validateCache sees a mismatch and schedules a redraw.
     */
    private PageSurface blankPage = new BitmapSurface("", 0, Bitmap.Config.ARGB_4444);
    /**
     * Pool of at most two surfaces. PageDrawTask.recycle and rebuildSlots fill it, and
     * rebuildSlots takes from it before allocating a new BitmapSurface.
     */
    private LinkedList<PageSurface> spareBitmaps = new LinkedList<>();
    /**
     * Executor that runs PageDataLoader, created in the constructor separately from drawExecutor.
     */
    private TaskExecutor taskQueue;
    /**
     * Runs the long-lived PageDrawTask loops, one submission per newly created cache entry.
     */
    private TaskExecutor drawExecutor = new TaskExecutor(3, 10, true);
    private boolean autoFlip;
    private Vibrator vibrator;
    /**
     * Cache tasks keyed by buildPageKey, kept in insertion order so the first key is the oldest.
     * It holds at most two entries and is guarded by synchronizing on the map itself, because
     * worker threads read it in PageDrawTask.run.
     */
    private LinkedHashMap<String, PageDrawTask> cacheTasks = new LinkedHashMap<>();
    /**
     * Makes onPageFinished fire once. This class sets it and never clears it, not even in
     * loadData.
     */
    boolean finishNotified;

    public PageManager(PageView pageView, PageListener pageListener, DrawableProvider drawableProvider) {
        this.view = pageView;
        this.taskQueue = new TaskExecutor(1, 5, false);
        this.drawableProvider = drawableProvider;
        this.listener = pageListener;
        // The system vibrator, taken from the context returned by App.initCrashHandler(). Only
        // vibrateShort and vibrateLong use it.
        this.vibrator = (Vibrator) App.initCrashHandler().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Lookup only: a missing entry stays missing. An entry that is found still gets
     * requestCreatePage and setState from obtainPageCache, so a plain lookup also asks for a new
     * render.
     */
    private PageDrawTask getCachedPage(com.bk.android.time.ui.widget.read.PageView pageView) {
        return obtainPageCache(pageView, pageView.getPageType(), false);
    }

    /**
     * Finds or creates the cache task for a page's key. Every task it returns has its request
     * count raised and its state set to type. A task created here is submitted to drawExecutor
     * after the lock is released, so its worker never starts while the map is held.
     */
    private PageDrawTask obtainPageCache(com.bk.android.time.ui.widget.read.PageView pageView, int type, boolean createIfMissing) {
        PageDrawTask cachePage;
        boolean created = false;
        String key = buildPageKey(pageView);

        synchronized (cacheTasks) {
            cachePage = cacheTasks.get(key);
            if (cachePage == null && createIfMissing) {
                Logger.e("PageCache", "needCreate id=" + key);
                cachePage = new PageDrawTask(pageView);
                cacheTasks.put(key, cachePage);
                // Keep at most two cached pages, evicting the oldest one
                if (cacheTasks.size() > 2) {
                    // Iterating a LinkedHashMap yields keys in insertion order. With "3_a" and
                    // "4_b" cached, adding "5_c" evicts "3_a", and recycling that task stops its
                    // worker loop.
                    Iterator iterator = cacheTasks.keySet().iterator();
                    String firstKey = iterator.hasNext() ? (String) iterator.next() : null;
                    Object removedObj = cacheTasks.remove(firstKey);
                    if (removedObj != null) {
                        ((PageDrawTask) removedObj).recycle();
                        Logger.e("PageCache", "removeTask id=" + buildPageKey(((PageDrawTask) removedObj).page));
                    }
                }
                created = true;
            }

            // A freshly created task also goes through this step, so it begins with a pending
            // request before its worker runs.
            if (cachePage != null) {
                cachePage.requestCreatePage();
                cachePage.setState(type);
            }
        }

        // Only newly created tasks get a worker. The loop body runs exactly once, so each task is
        // submitted to drawExecutor a single time.
        if (created && cachePage != null) {
            for (int cpuCount = 0; cpuCount < 1; cpuCount++) {
                this.drawExecutor.execute(cachePage);
            }
        }

        return cachePage;
    }

    /**
     * The lock flag goes to the listener, not to this object, and a layout pass is posted
     * afterwards.
     */
    public void setAutoFlip(boolean autoFlip, boolean locked) {
        this.autoFlip = autoFlip;
        this.listener.setPageLocked(locked);
        notifyChanged();
    }

    public boolean isAutoFlip() {
        return this.autoFlip;
    }

    public void setLoading(boolean loading) {
        this.listener.setLoading(loading);
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Posts a layout pass only when the index is valid, no load is running, the listener reports
     * that page's id as cached, and hasData is true.
     */
    public void refreshPageState(int pageId, boolean hasData) {
        if (this.pages != null && pageId >= 0 && pageId < this.pages.size() && !this.loaded && this.listener.isPageCached(String.valueOf(this.pages.get(pageId).getPageIndex())) && hasData) {
            notifyChanged();
        }
    }

    /**
     * Events are dropped, returning -1, when there is no page list or a load is running.
     */
    public int dispatchPageEvent(int pageId, String action, JSONObject params) {
        int result = -1;
        if (this.pages != null && !this.loaded) {
            result = this.listener.sendEvent(pageId, action, params);
            if (result != -1) {
                notifyChanged();
            }
        }
        return result;
    }

    public int dispatchGlobalEvent(String action, JSONObject params) {
        int result = -1;
        if (this.pages != null && !this.loaded) {
            result = this.listener.sendEvent(Integer.MAX_VALUE, action, params);
            if (result != -1) {
                notifyChanged();
            }
        }
        return result;
    }

    public void dispatchTouch(MotionEvent event) {
        this.view.onTouchEvent3(event);
    }

    /**
     * Reports the page's isSinglePage flag. Out-of-range indexes give false.
     */
    public boolean isPageReady(int pageIndex) {
        return this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size() ? this.pages.get(pageIndex).isSinglePage() : false;
    }

    public boolean handlePageTouch(MotionEvent motionEvent, int pageIndex) {
        boolean handled = false;
        if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
            // The page gets the raw event together with its getPageSize matrix, so it can map
            // screen coordinates itself.
            handled = pageView.onTouchEvent(new TouchEventWrapper(motionEvent, pageView.getPageSize()));
        }
        return handled;
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public ReadElement hitTest(int pageIndex, int screenX, int screenY, int flags) {
        ReadElement target = null;
        if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
            float[] matrix = pageView.getPageSize();
            // Screen-to-page mapping inverts drawPage's transform, page = (screen - offset) /
            // scale. For example, matrix {0, 40, 0.5} maps screen (100, 140) to page (200, 200). A
            // null matrix means the coordinates are used unchanged.
            target = pageView.findAnimationItem(matrix != null ? (int) ((screenX - matrix[0]) / matrix[2]) : screenX, matrix != null ? (int) ((screenY - matrix[1]) / matrix[2]) : screenY, flags);
        }
        return target;
    }

    public ReadAnchor getPageAnchor(int pageId) {
        int index = findPageIndexById(pageId);
        return index >= 0 ? this.pages.get(index).getPageAnchor() : null;
    }

    public ArrayList<ReadElement> getPageTargets(int pageIndex) {
        return collectPageTargets(pageIndex, null);
    }

    /**
     * Returns null when there is no page list, and an empty list for an out-of-range index. A null
     * filterMask is passed through to getItems.
     */
    public ArrayList<ReadElement> collectPageTargets(int pageIndex, Integer filterMask) {
        ArrayList<ReadElement> result = null;
        if (this.pages != null) {
            result = new ArrayList<>();
            if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
                result.addAll(this.pages.get(pageIndex).getItems(filterMask));
            }
        }
        return result;
    }

    /**
     * Gathers getTargets from every page in page order, or returns null when there is no page
     * list.
     */
    public ArrayList<ImageElement> getPageImages() {
        ArrayList<ImageElement> result = null;
        if (this.pages != null) {
            result = new ArrayList<>();
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                result.addAll(page.getTargets());
            }
        }
        return result;
    }

    public void setPrepareEnabled(boolean enabled) {
        this.prepareEnabled = enabled;
    }

    /**
     * Has no effect while preparation is disabled. An index that is invalid now is remembered for
     * drawPage instead of being dropped.
     */
    public void preparePage(int pageIndex) {
        if (this.prepareEnabled) {
            if (this.pages == null || pageIndex < 0 || pageIndex >= this.pages.size()) {
                this.pendingPreloadIndex = pageIndex;
            } else {
                com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
                pageView.requestInit();
            }
        }
    }

    /**
     * The blank surface is cleared first so a stale bitmap is not reused for the newly focused
     * page. Out-of-range requests are deferred like preparePage.
     */
    public void focusPage(int pageIndex) {
        prepareBlankPage();
        if (this.pages == null || pageIndex < 0 || pageIndex >= this.pages.size()) {
            this.pendingFocusIndex = pageIndex;
        } else {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
            pageView.requestStart();
        }
    }

    /**
     * Clears the blank surface, then asks the page to stop. Out-of-range indexes are ignored.
     */
    public void restartPage(int pageIndex) {
        prepareBlankPage();
        if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
            pageView.requestStop();
        }
    }

    /**
     * Initializes the page before centerIndex and returns its index, or returns null at the start
     * of the list.
     */
    public Integer previousPage(int centerIndex) {
        int targetIndex = centerIndex - 1;
        Integer result = null;
        if (this.pages != null && targetIndex >= 0 && targetIndex < this.pages.size()) {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(targetIndex);
            pageView.requestInit();
            result = targetIndex;
        }
        return result;
    }

    /**
     * Same as previousPage for the page after centerIndex, returning null past the end.
     */
    public Integer nextPage(int centerIndex) {
        int targetIndex = centerIndex + 1;
        Integer result = null;
        if (this.pages != null && targetIndex >= 0 && targetIndex < this.pages.size()) {
            com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(targetIndex);
            pageView.requestInit();
            result = targetIndex;
        }
        return result;
    }

    /**
     * Reports whether the page is animating. Out-of-range indexes give false.
     */
    public boolean isPageSelected(int pageIndex) {
        return this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size() ? this.pages.get(pageIndex).isAnimating() : false;
    }

    /**
     * With 6 pages: index 2 satisfies 2 < 4 and is returned unchanged. Index 4 fails that test,
     * and 3 is valid, so 3 is returned. Index 9 or -1 passes the outer test but is out of range,
     * so it becomes 5. The result is -1 when the list is null or empty.
     */
    public int clampPageIndex(int pageIndex) {
        int result = -1;
        if (this.pages != null && !this.pages.isEmpty()) {
            if (pageIndex < this.pages.size() - pageIndex || pageIndex - 1 < 0 || pageIndex - 1 >= this.pages.size()) {
                if (pageIndex < 0 || pageIndex >= this.pages.size()) {
                    pageIndex = this.pages.size() - 1;
                }
                result = pageIndex;
            } else {
                result = pageIndex - 1;
            }
        }
        return result;
    }

    /**
     * Keeps drawables only for centerIndex and its two neighbours. With center 3, pages 2, 3 and 4
     * keep theirs and all others are cleared. An invalid center does nothing.
     */
    public void releaseFarPages(int centerIndex) {
        if (this.pages != null && !this.pages.isEmpty() && centerIndex >= 0 && centerIndex < this.pages.size()) {
            int currentIndex = 0;
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                if (Math.abs(currentIndex - centerIndex) > 1) {
                    page.clearDrawables();
                }
                currentIndex++;
            }
        }
    }

    public int getPageCount() {
        return this.pages != null ? this.pages.size() : -1;
    }

    /**
     * Matches on each page's getPageIndex value, not its list position, and returns the first list
     * position that matches, or -1.
     */
    public int findPageIndexById(int pageId) {
        int index = -1;
        if (this.pages != null && !this.pages.isEmpty()) {
            int currentIndex = 0;
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                if (page.getPageIndex() == pageId) {
                    index = currentIndex;
                    break;
                }
                ++currentIndex;
            }
        }
        return index;
    }

    /**
     * Returns the list position of the first page whose hasAnimationFor accepts the key, or -1.
     */
    public int findPageIndexByKey(String key) {
        if (this.pages != null && !this.pages.isEmpty()) {
            int currentIndex = 0;
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                if (page.hasAnimationFor(key)) {
                    return currentIndex;
                }
                currentIndex++;
            }
        }
        return -1;
    }

    /**
     * Scans every page's unfiltered items in order and returns the first TextElement whose key
     * equals the given one. A null key returns null.
     */
    public TextElement findTimeElement(String key) {
        if (this.pages != null && key != null) {
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                for (ReadElement element : page.getItems(null)) {
                    if (element instanceof TextElement && key.equals(element.getKey())) {
                        return (TextElement) element;
                    }
                }
            }
        }
        return null;
    }

    public void removeSelection(Integer pageIndex) {
        if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
            this.listener.isPageCached(String.valueOf(this.pages.get(pageIndex).getPageIndex()));
        }
    }

    /**
     * Only deselection has an effect, stopping the page. Selecting does nothing here.
     */
    public void setSelected(int pageIndex, boolean selected) {
        if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size() && !selected) {
            this.pages.get(pageIndex).requestStop();
        }
    }

    /**
     * Goes through loadData, so it does nothing while a load is already flagged.
     */
    public void applyChanges() {
        loadData();
    }

    public int getPageId(int index) {
        return this.pages != null && index >= 0 && index < this.pages.size() ? this.pages.get(index).getPageIndex() : -1;
    }

    public int getPageOrder(int index) {
        return this.pages != null && index >= 0 && index < this.pages.size() ? this.pages.get(index).getPageTotal() : -1;
    }

    /**
     * Out-of-range indexes give -3, the same code drawPage returns when it has nothing to draw.
     */
    public Integer getPageStatus(int index) {
        return this.pages != null && index >= 0 && index < this.pages.size() ? this.pages.get(index).getPageType() : -3;
    }

    /**
     * Returns the page's direction value, which drawPage also paints as a background colour behind
     * a cached surface. Out-of-range indexes give null.
     */
    public Integer getPageState(int index) {
        return this.pages != null && index >= 0 && index < this.pages.size() ? this.pages.get(index).getDirection() : null;
    }

    public void vibrateShort() {
        // Android vibration pattern: wait 0 ms, then vibrate 25 ms. A repeat index of -1 plays it
        // once.
        long[] pattern = new long[]{0L, 25L};
        this.vibrator.vibrate(pattern, -1);
    }

    public void vibrateLong() {
        // Wait 0 ms, vibrate 25 ms, pause 100 ms, vibrate 50 ms, played once.
        long[] pattern = new long[]{0L, 25L, 100L, 50L};
        this.vibrator.vibrate(pattern, -1);
    }

    public ReadElement.TouchCallback getView() {
        return this.view;
    }

    /**
     * Uses the view size recorded by the most recent drawPage call, which is 0 by 0 before the
     * first draw.
     */
    public float[] getDrawMatrix(int contentWidth, int contentHeight) {
        return computeDrawMatrix(contentWidth, contentHeight, this.viewWidth, this.viewHeight);
    }

    public int sendPageEvent(int index, String action, JSONObject event) {
        return this.listener.sendEvent(index, action, event);
    }

    /**
     * The loaded flag stops a second load from being queued. While it is set, drawPage returns -1
     * and the dispatch methods send nothing. hasFinishedPage is reset so prefetching waits for a
     * fresh finished page.
     */
    public void loadData() {
        if (!this.loaded) {
            this.loaded = true;
            this.hasFinishedPage = false;
            Logger.info("PageManager", "initData");
            this.taskQueue.execute(new PageDataLoader(this));
            this.view.setLoadingState(false);
        }

    }

    /**
     * Returns -2 with no page list, -3 when released, empty, out of range or after an exception,
     * -1 while loading or when the page is not initialized, and otherwise the drawn page type. The
     * view size is stored first, even when released, for getDrawMatrix.
     */
    public int drawPage(Canvas canvas, boolean animate, int pageIndex, int viewWidth, int viewHeight, boolean alternate) {
        int result = -3;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (!this.released) {
            try {
                if (this.pages == null) {
                    result = -2;
                } else if (this.pages.isEmpty()) {
                    result = -3;
                } else if (this.loaded) {
                    result = -1;
                } else {
                    Integer drawMode = null;
                    if (this.pages != null && pageIndex >= 0 && pageIndex < this.pages.size()) {
                        com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(pageIndex);
                        if (pageView.isInitialized()) {
                            if (canvas != null) {
                                if (this.pendingPreloadIndex == pageIndex) {
                                    pageView.requestInit();
                                    this.pendingPreloadIndex = -1;
                                }

                                if (this.pendingFocusIndex == pageIndex) {
                                    pageView.requestStart();
                                    this.pendingFocusIndex = -1;
                                }

                                // Scaling first and then translating by offset/scale moves the
                                // content by exactly the offset in screen pixels. With scale 0.5
                                // and y offset 40, translate(0, 80) in scaled space lands 40
                                // pixels down.
                                float[] matrix = pageView.getPageSize();
                                int saveCount = canvas.save();
                                if (matrix != null) {
                                    canvas.scale(matrix[2], matrix[2], 0.0F, 0.0F);
                                    canvas.translate(matrix[0] / matrix[2], matrix[1] / matrix[2]);
                                }

                                if (this.cacheEnabled) {
                                    drawMode = drawPageFromCache(pageView, canvas);
                                } else {
                                    PageSurface targetSurface = null;
                                    String pageKey = buildPageKey(pageView);
                                    drawMode = pageView.getPageType();
                                    // The raw page type is kept as the return value, while the
                                    // mapped value from mapStateToDrawMode is what the page draws
                                    // with.
                                    int normalizedMode = mapStateToDrawMode(drawMode);
                                    // Only an animated, non-alternate draw tries the shared blank
                                    // surface. An alternate draw clears that surface and draws the
                                    // page directly, and a still draw always renders directly.
                                    if (!alternate) {
                                        if (animate) {
                                            targetSurface = validateCache(this.blankPage, pageKey, pageView, drawMode, normalizedMode);
                                        }
                                    } else {
                                        prepareBlankPage();
                                    }

                                    if (targetSurface != null) {
                                        // A nonzero direction is used as a colour and fills the
                                        // canvas before the cached bitmap is drawn on top.
                                        if (pageView.getDirection() != 0) {
                                            canvas.drawColor(pageView.getDirection());
                                        }

                                        targetSurface.drawTo(canvas);
                                    } else {
                                        pageView.drawPage(canvas, pageView.getPageWidth(), pageView.getPageHeight(), normalizedMode);
                                    }
                                }

                                // Restoring here undoes the page transform before the finish
                                // check, so later drawing on this canvas is not scaled.
                                canvas.restoreToCount(saveCount);
                                // Type 4 marks a finished page. It enables prefetching and
                                // triggers onPageFinished the first time only.
                                if (drawMode == 4) {
                                    this.hasFinishedPage = true;
                                    if (!this.finishNotified) {
                                        this.finishNotified = true;
                                        this.view.onPageFinished();
                                    }
                                }
                            }
                        } else {
                            drawMode = -1;
                        }
                    }

                    // Prefetching runs only between animations, once some finished page has been
                    // drawn.
                    if (!animate && this.hasFinishedPage) {
                        prefetchAround(pageIndex);
                    }
                    result = drawMode != null ? drawMode : -3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onDownloadProgress(String urlKey, long current, long total) {
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String cacheKey, String url) {
        // A null bitmap is stored as 1 and a real one as 2. Either way the pending 0 is replaced,
        // so loadImageIfNeeded stops reporting that key as loading.
        this.imageStates.put(cacheKey, bitmap != null ? 2 : 1);
    }

    /**
     * Posting to the main handler lets worker threads call this. Each call posts its own
     * PageLayoutTask.
     */
    public void notifyChanged() {
        App.getMainHandler().post(new PageLayoutTask(this));
    }

    /**
     * Cache tasks are recycled but left in cacheTasks. Their workers leave the run loop through
     * the stopped flag.
     */
    public void release() {
        if (this.pages != null) {
            for (com.bk.android.time.ui.widget.read.PageView page : this.pages) {
                page.clearDrawables();
            }

            this.pages = null;
        }
        synchronized (this.cacheTasks) {
            for (PageDrawTask task : this.cacheTasks.values()) {
                task.recycle();
            }
        }
        this.released = true;
    }

    /**
     * For example, page index 7 with page time 1200 gives "7_1200". Changing either value makes a
     * new cache key, so older surfaces stop matching.
     */
    private String buildPageKey(com.bk.android.time.ui.widget.read.PageView pageView) {
        return pageView.getPageIndex() + "_" + pageView.getPageTime();
    }

    /**
     * Draws from the page's cache task, creating the task and its worker when none exists. A null
     * result leads to one more obtainPageCache call to ask for another render, and 0 is returned
     * in that case.
     */
    private Integer drawPageFromCache(com.bk.android.time.ui.widget.read.PageView pageView, Canvas canvas) {
        String key = buildPageKey(pageView);
        int pageType = pageView.getPageType();
        PageDrawTask cacheTask;
        synchronized (this.cacheTasks) {
            cacheTask = cacheTasks.get(key);
        }
        if (cacheTask == null) {
            cacheTask = obtainPageCache(pageView, pageType, true);
        }
        Integer result = cacheTask != null ? cacheTask.drawCachedPage(canvas) : null;
        if (result == null) {
            Logger.e("PageCache", "not drawPageCache id=" + key);
            obtainPageCache(pageView, pageType, true);
        }
        return result != null ? result : 0;
    }

    /**
     * Reuses the surface only when drawing is enabled, the surface is bound to this page key and
     * its size equals the page type. On a mismatch a redraw of that surface is posted to the main
     * handler and null is returned, so the caller draws the page directly this frame.
     */
    private PageSurface validateCache(PageSurface surface, String key, com.bk.android.time.ui.widget.read.PageView pageView, int pageType, int drawMode) {
        PageSurface result = surface;
        if (!this.drawEnabled) {
            result = null;
        } else if (!surface.matches(key) || surface.getSize() != pageType) {
            App.getMainHandler().post(new com.bk.android.time.ui.widget.read.PageDrawTask(this, pageView, surface, drawMode, key, pageType));
            result = null;
        }
        return result;
    }

    /**
     * Returns {translateX, translateY, scale}, or null when both sizes already match. Content
     * 1000x1500 in a 500x1000 view fits the width: scale 0.5 and y offset (1000-750)/2 = 125.
     * Content 1000x1000 in a 1000x500 view fits the height: scale 0.5 and x offset 250. Both
     * content sizes are divisors and must be nonzero.
     */
    public static float[] computeDrawMatrix(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        float[] matrix = null;
        if (viewWidth != contentWidth || contentHeight != viewHeight) {
            int scaledWidth = (contentWidth - viewWidth) * contentHeight / contentWidth;
            int scaledHeight;
            float translateX;
            float translateY;
            float scaleFactor;
            if (scaledWidth > contentHeight - viewHeight) {
                translateX = 0.0F;
                scaledWidth = contentHeight * viewWidth / contentWidth;
                scaledHeight = -(scaledWidth - viewHeight) / 2;
                translateY = scaledHeight;
                scaledHeight = viewWidth;
            } else {
                scaledHeight = contentWidth * viewHeight / contentHeight;
                translateY = 0.0F;
                translateX = -(scaledHeight - viewWidth) / 2;
            }
            scaleFactor = (float) scaledHeight * 1.0F / (float) contentWidth;
            matrix = new float[]{translateX, translateY, scaleFactor};
        }
        return matrix;
    }

    /**
     * 4 maps to 2, 2, 3 and values above 4 map to 1, 0 and 1 map to 0, and negatives map to -1.
     */
    private int mapStateToDrawMode(int state) {
        return state == 4 ? 2 : (state >= 2 ? 1 : (state >= 0 ? 0 : -1));
    }

    private boolean loadImageIfNeeded(String src, int width, int height) {
        boolean loading = false;
        if (!TextUtils.isEmpty(src) && src.startsWith("http://")) {
            int scale = computeSampleSize(width, height);
            TimeImageCache cache = TimeImageCache.cacheDir();
            String imageKey = cache.buildKey(src, scale);
            Integer state = this.imageStates.get(imageKey);
            if (state == null) {
                if (!FileUtil.sdcardFileExists(cache.getFilePath(src, false))) {
                    this.imageStates.put(imageKey, 0);
                    cache.loadImage(src, this, scale, width, height, true);
                } else {
                    this.imageStates.put(imageKey, 2);
                }
                loading = true;
            } else if (state != 0) {
                loading = false;
            } else {
                loading = true;
            }
        }
        return loading;
    }

    // Walks outward from the current page, alternating sides; stops at the first page still pending
    private void prefetchAround(int currentIndex) {
        // Starting from current index 5, left visits 6, 4, 7, 3, 8, 2 and so on. Each step back
        // past the center raises distance, and the loop ends once distance exceeds the page count.
        int distance = 1;

        int left = currentIndex;
        while (distance <= this.pages.size()) {
            boolean loadedImage = false;
            if (left <= currentIndex) {
                left = left + distance + Math.abs(currentIndex - left);
            } else {
                left = left - (distance + Math.abs(currentIndex - left));
                distance++;
            }

            if (left >= 0 && left < this.pages.size()) {
                // Neighbours within one step are skipped for image loading because drawPage
                // already handles them. Farther pages have their images queued, and an
                // uninitialized page without image requests also counts as pending.
                if (Math.abs(currentIndex - left) > 1) {
                    com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(left);
                    ArrayList<ImageRequest> images = pageView.getPageImages();
                    if (images != null) {
                        Iterator<ImageRequest> iterator = images.iterator();

                        while (iterator.hasNext()) {
                            ImageRequest request = iterator.next();
                            if (loadImageIfNeeded(request.mSrc, request.mWidth, request.mHeight)) {
                                loadedImage = true;
                            }
                        }
                    } else if (!pageView.isInitialized()) {
                        loadedImage = true;
                    }

                    // A far page with nothing left to load moves on to the next candidate without
                    // a status check.
                    if (!loadedImage) {
                        continue;
                    }
                    break;
                }

                Integer pageStatus;
                if (this.pages != null && left >= 0 && left < this.pages.size()) {
                    com.bk.android.time.ui.widget.read.PageView pageView = this.pages.get(left);
                    pageStatus = pageView.isInitialized() ? pageView.getPageType() : -1;
                } else {
                    pageStatus = null;
                }
                // A neighbour that is uninitialized (-1) or not of type 4 ends the walk, so
                // prefetching reaches farther only once the adjacent pages are finished.
                if (pageStatus != null && pageStatus != 4) {
                    break;
                }
            }
        }

        // Once the walk has pushed distance to pages.size()+1, keys that got a null bitmap (1) are
        // cleared to null so the next pass requests them again.
        if (distance == this.pages.size() + 1) {
            Iterator<Map.Entry<String, Integer>> entryIterator = this.imageStates.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, Integer> entry = entryIterator.next();
                if (entry.getValue() != null && entry.getValue() == 1) {
                    entry.setValue(null);
                }
            }
        }

    }

    /**
     * Tries levels 5 down to 1 and returns the first whose BitmapUtil ratio is at least the factor
     * for width*height. It falls back to 1 when none qualify.
     */
    private int computeSampleSize(int width, int height) {
        float scaleFactor = BitmapUtil.getScaleFactor(width * height);
        int level = 5;

        while (level >= 1) {
            if (BitmapUtil.getScaleLevelRatio(level) >= scaleFactor) {
                return level;
            }

            --level;
        }

        return 1;
    }

    /**
     * Rebinding to the empty key with size 0 guarantees that the next validateCache call misses,
     * because real page keys always contain "_". It is skipped when the surface is already blank.
     */
    final void prepareBlankPage() {
        if (!this.blankPage.matches("")) {
            this.blankPage.bind("", 0);
            this.blankPage.clear();
        }
    }

    Drawable createDrawable(String src, int width, int height, int borderRadius) {
        return this.drawableProvider.createDrawable(src, computeSampleSize(width, height), width, height, borderRadius);
    }

    /**
     * Ensures a cache task exists for the page, starting its worker if needed and raising its
     * request count, then posts a layout pass.
     */
    void updatePage(com.bk.android.time.ui.widget.read.PageView pageView) {
        obtainPageCache(pageView, pageView.getPageType(), true);
        notifyChanged();
    }

    /**
     * With caching on, the PageReadyTask is posted to the main thread. Otherwise it runs
     * synchronously on the caller's thread.
     */
    void runPageTask(com.bk.android.time.ui.widget.read.PageView pageView) {
        PageReadyTask task = new PageReadyTask(this, pageView);
        if (this.cacheEnabled) {
            App.runOnMainThread(task);
        } else {
            task.run();
        }
    }

    @Deprecated
    public class PageDrawTask implements Runnable {
        /**
         * Page type from setState. Each render binds it to the slot's surface and maps it to a
         * draw mode.
         */
        private int state;
        /**
         * Pending renders. requestCreatePage raises it and every createPageBitmap call lowers it
         * by one, even when no slot was free.
         */
        private int requestCount;
        private boolean stopped;
        private ArrayList<Integer> stateList = new ArrayList<>();
        private ArrayList<PageSurface> bitmapList = new ArrayList<>();
        /**
         * Workers that have run this task. Interrupting them wakes their 10-second sleep in run().
         */
        private ArrayList<Thread> threads = new ArrayList<>();
        private com.bk.android.time.ui.widget.read.PageView page;

        public PageDrawTask(com.bk.android.time.ui.widget.read.PageView view) {
            this.page = view;
        }

        public void setState(int type) {
            this.state = type;
        }

        /**
         * The slot handed out last time goes back to ready, then the ready slot with the latest
         * start time that matches the current key is handed out. With no match, the page is drawn
         * live using the cached state. While requests remain, PageDismissTask is posted.
         */
        private Integer drawCachedPage(Canvas canvas) {
            String key = buildPageKey(page);
            Integer resultSize = null;
            PageSurface result = null;
            synchronized (stateList) {
                int selected = -1;
                long bestTime = 0L;

                for (int index = 0; index < stateList.size(); index = index + 1) {
                    if (stateList.get(index).intValue() == 1) {
                        stateList.set(index, 3);
                    }

                    if (stateList.get(index).intValue() == 3) {
                        long startTime = bitmapList.get(index).getStartTime();
                        // bestTime starts at 0, so a slot must have a positive start time and the
                        // current key to be chosen.
                        if (bestTime >= startTime || !bitmapList.get(index).matches(key)) {
                            continue;
                        }

                        selected = index;
                        bestTime = startTime;
                    }
                }

                if (selected != -1) {
                    Logger.info("PageCache", "drawPageCache index=" + selected + " id=" + key);
                    stateList.set(selected, 1);
                    result = bitmapList.get(selected);
                }
            }
            if (result != null) {
                result.drawTo(canvas);
                resultSize = result.getSize();
            } else {
                Logger.e("PageCache", "not re drawPageCache id=" + key + " mCurState=" + state);
                resultSize = state;
                page.drawPage(canvas, page.getPageWidth(), page.getPageHeight(), mapStateToDrawMode(state));
            }
            if (hasRequests()) {
                notifyReady();
            }
            return resultSize;
        }

        /**
         * Resizes the slot lists to two plus the number of workers currently flagged as
         * interrupted. For example, with one worker that is not interrupted there are two slots.
         * Existing slots are reinserted by start time before trimming or filling.
         */
        private void rebuildSlots(String pageKey) {
            int interruptedThreads = 0;
            synchronized (threads) {
                Iterator<Thread> threadIterator = threads.iterator();
                while (true) {
                    if (!threadIterator.hasNext()) {
                        break;
                    }
                    Thread thread = threadIterator.next();
                    interruptedThreads = thread.isInterrupted() ? interruptedThreads + 1 : interruptedThreads;
                }
            }

            int desiredSize = interruptedThreads + 2;
            synchronized (stateList) {
                // When the count already matches, slot order and contents stay as they are.
                if (stateList.size() == desiredSize) {
                    return;
                }

                ArrayList<PageSurface> backupBitmaps = new ArrayList(bitmapList);
                ArrayList<Integer> backupStates = new ArrayList(stateList);
                bitmapList.clear();
                stateList.clear();

                int index = 0;
                while (index < backupBitmaps.size()) {
                    int insertIndex = 0;
                    PageSurface bitmap = backupBitmaps.get(index);

                    // Insert before the first older surface; one older than all goes to the front
                    while (true) {
                        if (insertIndex >= bitmapList.size()) {
                            insertIndex = 0;
                            break;
                        }
                        if (bitmapList.get(insertIndex).getStartTime() < bitmap.getStartTime()) {
                            break;
                        }
                        ++insertIndex;
                    }

                    bitmapList.add(insertIndex, bitmap);
                    stateList.add((int) insertIndex, backupStates.get(index));
                    ++index;
                }

                index = 0;
                // Slots past the desired count are dropped unless in state 1, and dropped surfaces
                // go to the spare pool while it holds fewer than two. Missing slots are added in
                // state 0, using a spare or a new surface bound to the key and state.
                while (index < stateList.size() || index < desiredSize) {
                    if (index < stateList.size()) {
                        int currentState = stateList.get(index);
                        if (index >= desiredSize && currentState != 1) {
                            stateList.remove(index);
                            PageSurface btm = bitmapList.remove(index);
                            if (btm != null && spareBitmaps.size() < 2) {
                                spareBitmaps.add(btm);
                            }
                        }
                    } else {
                        stateList.add(0);
                        PageSurface newBitmap;
                        if (!spareBitmaps.isEmpty()) {
                            newBitmap = spareBitmaps.removeFirst();
                        } else {
                            newBitmap = null;
                        }

                        if (newBitmap == null) {
                            newBitmap = new BitmapSurface(pageKey, state, Bitmap.Config.ARGB_4444);
                            Logger.e("PageCache", "newPageBitmapPicture id=" + pageKey);
                        }
                        bitmapList.add(newBitmap);
                    }

                    ++index;
                }

            }
        }

        /**
         * Chooses the slot with the earliest start time that is neither handed out nor being
         * drawn, marks it 2 and binds it, all under the list lock. The page is then drawn outside
         * that lock, so drawCachedPage is not blocked during rendering.
         */
        private void createPageBitmap(int taskId) {
            PageSurface target = null;
            int selectedIndex = -1;
            long bestTime = Long.MAX_VALUE;
            Canvas canvas = null;
            String pageKey = buildPageKey(page);
            synchronized (stateList) {
                rebuildSlots(pageKey);

                int scanIndex;
                for (scanIndex = 0; scanIndex < stateList.size(); scanIndex = scanIndex + 1) {
                    if (stateList.get(scanIndex).intValue() != 1 && stateList.get(scanIndex).intValue() != 2) {
                        long startTime = bitmapList.get(scanIndex).getStartTime();
                        if (bestTime > startTime) {
                            selectedIndex = scanIndex;
                            bestTime = startTime;
                        }
                    }
                }

                if (selectedIndex != -1) {
                    Logger.d("PageCache", "createPageCache index=" + selectedIndex + " id=" + pageKey + " req=" + requestCount + " state=" + state + " t=" + taskId + " s=" + stateList.size());
                    stateList.set(selectedIndex, 2);
                    target = bitmapList.get(selectedIndex);
                    target.bind(pageKey, state);
                    canvas = target.obtainCanvas(page.getPageWidth(), page.getPageHeight());
                }
            }
            if (target != null) {
                synchronized (target) {
                    page.drawPage(canvas, page.getPageWidth(), page.getPageHeight(), mapStateToDrawMode(state));
                }

                synchronized (stateList) {
                    // The slot is found again by identity because rebuildSlots may have reordered
                    // or removed it during the draw. If it is gone, no slot is marked ready.
                    int readyIndex = bitmapList.indexOf(target);
                    if (readyIndex != -1) {
                        stateList.set(readyIndex, 3);
                    }
                }

                notifyReady();
            } else {
                Logger.e("PageCache", "not createPageCache id=" + pageKey);
            }
            --requestCount;
        }

        /**
         * Posts PageDismissTask on the main thread after a render, or while requests remain after
         * a cached draw.
         */
        private void notifyReady() {
            App.runOnMainThread(new PageDismissTask(PageManager.this));
        }

        /**
         * stopped ends the run loop. Surfaces are offered to the spare pool, at most two in total,
         * while staying in bitmapList, and workers are interrupted so sleeping ones exit at once.
         */
        public void recycle() {
            this.stopped = true;
            synchronized (stateList) {
                for (int index = 0; index < bitmapList.size(); index++) {
                    PageSurface btm = bitmapList.get(index);
                    if (btm != null && spareBitmaps.size() < 2) {
                        spareBitmaps.add(btm);
                    }
                }

            }
            synchronized (threads) {
                Iterator<Thread> threadIterator = threads.iterator();

                while (true) {
                    if (!threadIterator.hasNext()) {
                        return;
                    }

                    Thread thread = threadIterator.next();
                    if (!thread.isInterrupted()) {
                        thread.interrupt();
                    }
                }
            }
        }

        public boolean hasRequests() {
            return requestCount > 0;
        }

        /**
         * The count grows by 2 while below 4, then by 1 up to a cap of 15, so 0 goes to 2, 4, 5
         * and so on. The first worker is interrupted to wake it, and further workers only while
         * the count is at least 4 and the page is animating.
         */
        public void requestCreatePage() {
            if (requestCount < 4) {
                requestCount += 2;
            } else if (requestCount < 15) {
                ++requestCount;
            }

            Logger.verbose("PageCache", "requestCreatePageCache id=" + buildPageKey(page) + " req=" + requestCount);
            synchronized (threads) {
                Iterator<Thread> threadIterator = threads.iterator();

                while (threadIterator.hasNext()) {
                    Thread thread = threadIterator.next();
                    if (!thread.isInterrupted()) {
                        thread.interrupt();
                    }

                    if (requestCount < 4 || !page.isAnimating()) {
                        break;
                    }
                }
            }
        }

        /**
         * Worker loop. It exits when stopped or when this key is no longer in cacheTasks after
         * eviction, and renders whenever requests are pending. Worker 0 keeps looping while
         * requests remain, and other workers only under heavy requests during animation. Otherwise
         * the worker sleeps up to 10 seconds until an interrupt wakes it.
         */
        @Override
        public void run() {
            int threadIndex;
            synchronized (threads) {
                // The worker's index is the list size before it is added, so the first worker to
                // run this task gets 0.
                threadIndex = threads.size();
                if (!threads.contains(Thread.currentThread())) {
                    threads.add(Thread.currentThread());
                }
            }
            String pageKey = buildPageKey(page);
            Logger.e("PageCache", "addTask id=" + pageKey);

            while (!stopped) {
                PageDrawTask cacheTask;
                synchronized (cacheTasks) {
                    cacheTask = cacheTasks.get(pageKey);
                }
                if (cacheTask == null) {
                    break;
                }
                if (cacheTask.hasRequests()) {
                    cacheTask.createPageBitmap(threadIndex);
                }
                try {
                    if (!stopped) {
                        // With requests left, worker 0 loops straight back to render. Other
                        // workers do so only when the count is at least 4 and the page is
                        // animating.
                        if (cacheTask.hasRequests() && (threadIndex == 0 || requestCount >= 4 && page.isAnimating())) {
                            continue;
                        }
                        Logger.e("PageCache", "DrawPageTask sleep id=" + pageKey + " Thread=" + threadIndex);
                        Thread.sleep(10000L);
                        continue;
                    }
                } catch (InterruptedException e) {
                    Logger.d("PageCache", "DrawPageTask sleep up id=" + pageKey + " Thread=" + threadIndex);
                    continue;
                }
                break;
            }
        }
    }
}
