/*
 * Hosts the editor for a printable magazine album. It starts from intent data or a saved draft,
 * loads that data on a background thread into an AlbumReadView, and lets the user swap page
 * layouts and templates through a bar of thumbnails. PrintDialog loads the template catalogue on
 * demand and runs one deferred action when the catalogue arrives, so the layout and template tools
 * can be opened before that data exists. Thumbnails are pooled through obtainThumb and
 * recycleThumbs and are tied to the edit bar through its tag. A draft is saved on stop, and
 * PrintLoader uploads local media and the album JSON before preparing the print order that a
 * confirm dialog offers.
 */
package com.bk.android.time.ui.widget.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.GoodPrintEntity;
import com.bk.android.time.entity.GoodPrintInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.entity.TimeBookTempletsData;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.pay.ConfirmDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.AsyncImageView;
import com.bk.android.time.ui.widget.read.AlbumReadView;
import com.bk.android.time.ui.widget.read.ReadElement;
import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;
import com.bk.android.time.ui.widget.readweb.MagazineTemplateModel;
import com.bk.android.time.ui.widget.readweb.PrintInfo;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.JsonTextUtils;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻刊编辑
 */
public class MagazinePrintActivity extends BaseAppActivity
{
    /**
     * Holds the one running editor. onCreate finishes any other instance it finds here, and finish
     * clears the field only when it still points at this activity.
     */
    private static Activity currentInstance;
    
    /**
     * Set in onStop after the draft save and cleared in onStart. saveDraft does nothing while it
     * is true.
     */
    private boolean stopped;//进入后台并停住
    
    /**
     * Becomes true only after onPrintDataLoaded receives non-null data. Until then saveDraft skips
     * saving, so an album that has not loaded is not written as a draft.
     */
    private boolean initDataLoaded;
    
    /**
     * Thumbnails handed back by recycleThumbs and reused, oldest first, by obtainThumb, so the
     * edit bar does not rebuild its views each time it opens.
     */
    private LinkedList<PageThumb> thumbPool = new LinkedList<PageThumb>();
    
    /**
     * PrintLoader.release sets this to null. PrintLoader.run does its work only while this field
     * still refers to a loader, and finish releases it.
     */
    PrintLoader printLoader;
    
    /**
     * Passed to MagazineTemplateModel.prepareGoodPrint as the source when the album JSON is sent
     * inline instead of by an uploaded URL.
     */
    String printDataSource;
    
    AlbumReadView albumView;
    
    View pageControlLeftLay;
    
    View pageControlRightLay;
    
    View deletePageIv;
    
    /**
     * Makes the print reminder dialog appear only on the first successful print check. Later
     * checks run the order step directly.
     */
    boolean printTipShown;
    
    boolean reachedLastPage;
    
    TextView pageNumText;
    
    RadioGroup templetToolsGroup;
    
    private LinearLayout editLay;
    
    private View editCloseLay;
    
    /**
     * saveDraft copies this into each draft, and its saved state is handed to restoreState when
     * the data loads.
     */
    PrintInfo printInfo;
    
    /**
     * Created in loadPrintData, so every method that reads it runs after data loading has begun.
     */
    PrintDialog printDialog;
    
    /**
     * Edit mode taken from the intent or the draft. Type 1 enables the layout and template tools,
     * type 2 turns off the add-image tip, and type 3 uses the fixed 22-page rule and sets the
     * extra flag in setEditMode.
     */
    int editType;
    
    /**
     * Null until the first showImageEditTip call reads the preference. The value is then cached,
     * so the preference is read at most once.
     */
    private Boolean imgEditTipShown;
    
    /**
     * Shows a one-time popup tip that points at the first auto-sized element of the page, and only
     * when the page has more than one element. The tip is centred horizontally on the element's
     * left edge, and its bottom sits at the element's top, both shifted by albumView's position in
     * the window. For example, an element at (100, 300) in a view at (0, 150) with a 60x40 tip
     * gives offsets (70, 410). Once the tip is shown, the preference and the cached flag are both
     * set.
     */
    void showImageEditTip(int pageIndex) {
        if (imgEditTipShown == null) {
            imgEditTipShown = AppPreferences.getInstance().isPrintEditImgTipShown();
        }
        if (!imgEditTipShown) {
            int[] pageBounds = null;
            // The element list comes from albumView.measureHeight. A null list or a single-element
            // list leaves pageBounds null, and no tip is shown.
            ArrayList<ReadElement> elList = albumView.measureHeight(pageIndex);
            if (elList != null && elList.size() > 1) {
                for (ReadElement el : elList) {
                    if (el.isAutoSize()) {
                        pageBounds = new int[] { el.getLeft(), el.getTop() };
                        if (pageBounds != null) {
                            break;
                        }
                    }
                }
            }
            
            if (pageBounds != null) {
                ImageView tipIv = new ImageView(this);
                tipIv.setImageResource(R.drawable.ic_print_img_edit_tip);
                tipIv.setAdjustViewBounds(true);
                tipIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tipIv.setPadding(0, DimensionUtil.dpToPxInt(20), 0, 0);
                tipIv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_tip));
                PopupWindow popupWindow = new PopupWindow(tipIv, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // The tip is measured before it is shown so that its width and height can be used
                // to place it.
                tipIv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] location = new int[2];
                albumView.getLocationInWindow(location);
                int offsetX = pageBounds[0] - tipIv.getMeasuredWidth() / 2 + location[0];
                int offsetY = pageBounds[1] + location[1] - tipIv.getMeasuredHeight();
                // With no gravity, the offsets are measured from the window's top-left corner.
                popupWindow.showAtLocation(albumView, 0, offsetX, offsetY);
                AppPreferences.getInstance().markPrintEditImgTipShown();
                imgEditTipShown = true;
            }
        }
    }
    
    /**
     * One parsed template. header and medias keep raw JSON object text. pages maps each page-type
     * key to that page's JSON, with a pageType field added. optionalPages maps page-type keys to
     * the strings that showLayTools uses as thumbnail URLs.
     */
    private class TempletData {
        private String header;
        
        private String medias;
        
        private HashMap<String, String> pages;
        
        private HashMap<String, String> optionalPages;
    }
    
    /**
     * Listener that loads the template catalogue and runs one deferred action once the catalogue
     * has arrived. setCallback stores the action and shows a waiting dialog. onRequestResult
     * parses the catalogue and runs the action, and onRequestEnd clears the in-flight flag and
     * closes the dialog. A later setCallback replaces any earlier action, and setCallback(null)
     * only cancels the wait.
     */
    class PrintDialog extends EmptyDataModelListener
    {
        /**
         * At most one action waits at a time. notifyResult always clears it, whether or not it
         * ran.
         */
        Runnable pendingCallback;
        
        /**
         * True between onRequestStart and onRequestEnd for the template request, so setCallback
         * does not start a second load while one is in flight.
         */
        private boolean requesting;
        
        CommonDialogViewModel dialog;
        
        /**
         * Maps each template key to its icon URL. Rebuilt from the catalogue's iconList on every
         * parsed result.
         */
        private HashMap<String, String> iconList = new HashMap<String, String>();
        
        /**
         * Maps each template key to its parsed TempletData. Rebuilt from the catalogue's list on
         * every parsed result.
         */
        private HashMap<String, TempletData> templets = new HashMap<String, MagazinePrintActivity.TempletData>();
        
        /**
         * Selects which template the page, media, header and optional-page getters read. When no
         * template matches, all of those getters return null.
         */
        private String templetKey;
        
        private MagazineTemplateModel templateModel = new MagazineTemplateModel();
        
        private PrintDialog() {
            templateModel.addListener(this);
        }
        
        /**
         * On success the pending action runs. On failure a server-error toast appears, but only if
         * an action was waiting. In both cases the action is dropped, so it cannot run twice.
         */
        private void notifyResult(boolean loaded) {
            if (loaded) {
                if (pendingCallback != null) {
                    pendingCallback.run();
                }
                pendingCallback = null;
            } else {
                if (pendingCallback != null) {
                    ToastUtils.showShortResToast(activity, R.string.tip_err_server);
                }
                pendingCallback = null;
            }
        }
        
        /**
         * Pulls four JSON object substrings out of the raw template text and parses pages and
         * optionalPages. A parse failure is logged and the partly filled object is returned:
         * fields assigned before the failure keep their values and the rest stay null. Empty input
         * returns an object with every field null.
         */
        private TempletData parseTemplet(String data) {
            TempletData templetData = new TempletData();
            if (!TextUtils.isEmpty(data)) {
                try {
                    StringBuffer sb = new StringBuffer(data);
                    String pagesJson = JsonTextUtils.extractJsonValue(sb, "pages", '{', '}');
                    String optionalPagesJson = JsonTextUtils.extractJsonValue(sb, "optionalPages",
                            '{', '}');
                    String mediasJson = JsonTextUtils.extractJsonValue(sb, "medias", '{', '}');
                    String headerJson = JsonTextUtils.extractJsonValue(sb, "header", '{', '}');
                    JSONObject pagesJsObj = new JSONObject(pagesJson);
                    HashMap<String, String> pagesMap = new HashMap<String, String>();
                    for (Iterator<String> iter = pagesJsObj.keys(); iter.hasNext();) {
                        String key = iter.next();
                        JSONObject page = pagesJsObj.optJSONObject(key);
                        try {
                            // Each page's own key is copied into it as pageType, so the page JSON
                            // later handed to the album carries its type.
                            page.putOpt("pageType", key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pagesMap.put(key, page.toString());
                    }
                    templetData.pages = pagesMap;
                    JSONObject opJsObj = new JSONObject(optionalPagesJson);
                    HashMap<String, String> opMap = new HashMap<String, String>();
                    for (Iterator<String> iter = opJsObj.keys(); iter.hasNext();) {
                        String key = iter.next();
                        // Values are kept as plain strings. showLayTools uses them as icon URLs
                        // and skips empty ones.
                        opMap.put(key, opJsObj.optString(key));
                    }
                    templetData.optionalPages = opMap;
                    templetData.medias = mediasJson;
                    templetData.header = headerJson;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return templetData;
        }
        
        /**
         * Closes the waiting dialog if one is open; does nothing otherwise.
         */
        private void dismissDialog() {
            if (dialog != null) {
                dialog.finish();
                dialog = null;
            }
        }
        
        /**
         * Each call creates a fresh waiting dialog. setCallback dismisses the previous one first,
         * so only one is open at a time.
         */
        private void showDialog() {
            dialog = DialogFactory.createWaitingDialog(activity);
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();
        }
        
        /**
         * Loads unconditionally, unlike setCallback, which skips the load while a request is in
         * flight. onPrintDataLoaded calls it to fetch templates early for edit type 1.
         */
        private void loadTemplates() {
            templateModel.loadTimeBookTemplet();
        }
        
        /**
         * Returns the optional-page map of the selected template, or null when templetKey matches
         * no template.
         */
        public HashMap<String, String> getOptionalPages() {
            TempletData templetData = templets.get(templetKey);
            return templetData != null ? templetData.optionalPages : null;
        }
        
        /**
         * Dismisses any open waiting dialog and replaces the pending action. A non-null action
         * starts a template load, unless one is already running, and shows a new waiting dialog. A
         * null action only cancels, which hideEditLay relies on.
         */
        public void setCallback(Runnable runnable) {
            dismissDialog();
            pendingCallback = runnable;
            if (runnable != null) {
                if (!requesting) {
                    templateModel.loadTimeBookTemplet();
                }
                showDialog();
            }
        }
        
        public void setTempletKey(String key) {
            this.templetKey = key;
        }
        
        @Override
        public boolean handleTask(Runnable task, String data, int taskId) {
            if (templateModel.isTimeBookTemplet(data)) {
                notifyResult(false);
            }
            return super.handleTask(task, data, taskId);
        }
        
        @Override
        public boolean handleTaskError(Runnable task, String data, Object error) {
            // A failed template request drops the pending action and shows the server-error toast
            // if an action was waiting.
            if (templateModel.isTimeBookTemplet(data)) {
                notifyResult(false);
            }
            return super.handleTaskError(task, data, error);
        }
        
        @Override
        public boolean onRequestStart(String modelKey, int action) {
            if (templateModel.isTimeBookTemplet(modelKey)) {
                requesting = true;
            }
            return super.onRequestStart(modelKey, action);
        }
        
        @Override
        public boolean onRequestResult(String modelKey, Object result, DataResult<?> res) {
            // Parses the catalogue only when the response has data and a non-empty templet string:
            // icons first, then templates, then the pending action runs. Any exception while
            // parsing skips notifyResult, so the action does not run, and onRequestEnd still
            // closes the dialog.
            if (templateModel.isTimeBookTemplet(modelKey)) {
                try {
                    TimeBookTempletsData templatesData = ((TimeBookTempletsData) result);
                    if (templatesData.getData() != null) {
                        String json = templatesData.getData().getTemplet();
                        if (!TextUtils.isEmpty(json)) {
                            StringBuffer sb = new StringBuffer(json);
                            // list and iconList are cut out of the templet JSON as raw object
                            // substrings and then parsed with JSONObject.
                            String list = JsonTextUtils.extractJsonValue(sb, "list", '{', '}');
                            String iconList = JsonTextUtils.extractJsonValue(sb, "iconList", '{', '}');
                                                    
                            //解析模板图标
                            this.iconList.clear();
                            JSONObject jsObj = new JSONObject(iconList);
                            for (Iterator<String> iter = jsObj.keys(); iter.hasNext();) {
                                String key = iter.next();
                                this.iconList.put(key, jsObj.optString(key));
                            }
                            
                            //解析模板
                            this.templets.clear();
                            jsObj = new JSONObject(list);
                            for (Iterator<String> iter = jsObj.keys(); iter.hasNext();) {
                                String key = iter.next();
                                this.templets.put(key, parseTemplet(jsObj.optString(key)));
                            }
                            notifyResult(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.onRequestResult(modelKey, result, res);
        }
        
        public HashMap<String, String> getPages() {
            TempletData templetData = templets.get(templetKey);
            return templetData != null ? templetData.pages : null;
        }
        
        @Override
        public boolean onRequestEnd(String modelKey, int action) {
            // Clears the in-flight flag and closes the waiting dialog when the template request
            // ends, whether it succeeded or not.
            if (templateModel.isTimeBookTemplet(modelKey)) {
                requesting = false;
                dismissDialog();
            }
            return super.onRequestEnd(modelKey, action);
        }
        
        public String getMedias() {
            TempletData templetData = templets.get(templetKey);
            return templetData != null ? templetData.medias : null;
        }
        
        public String getHeader() {
            TempletData templetData = templets.get(templetKey);
            return templetData != null ? templetData.header : null;
        }
        
    }
    
    /**
     * One thumbnail in the edit bar. container holds the image and takes clicks, and divider is
     * the 1dp line placed after it. pageId is the page-type key or template key the thumb stands
     * for, and filter decides whether a click is accepted.
     */
    private class PageThumb implements View.OnClickListener
    {
        private LinearLayout container;
        
        private AsyncImageView image;
        
        private boolean selected;
        
        private String pageId;
        
        private PageFilter filter;
        
        private View divider;
        
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // A click counts only when this thumb is not already selected, the edit bar's tag
            // holds the current thumb list, and the filter accepts this thumb's key. The click
            // then moves the highlight to this thumb and clears the template radio group.
            if (!selected && editLay.getTag() instanceof LinkedList && filter != null
                    && filter.accept(pageId)) {
                for (PageThumb thumb : (LinkedList<PageThumb>) editLay.getTag()) {
                    if (thumb.selected) {
                        thumb.selected = false;
                        thumb.image.setBackgroundColor(0);
                    }
                }
                selected = true;
                image.setBackgroundResource(R.drawable.optional_page_bg);
                clearTempletCheck();
            }
        }
    }
    
    /**
     * Decides whether a thumbnail click on the given key takes effect. showLayTools and
     * showTempletTools each attach their own implementation.
     */
    public interface PageFilter
    {
        boolean accept(String pageKey);
    }
    
    /**
     * Packs the edit arguments into a PrintInfo serialised with Gson. The type is also stored as
     * its own extra, which onCreate reads directly. FLAG_ACTIVITY_NEW_TASK lets a context that is
     * not an activity start the editor. dataKey names the draft that onCreate looks for.
     */
    public static void start(Context context, int type, String gid, String bid,
            String birthday, String ext, String dataKey) {
        Intent intent = new Intent(context, MagazinePrintActivity.class);
        PrintInfo data = new PrintInfo();
        data.mType = type;
        data.mExt = ext;
        data.mGid = gid;
        data.mBid = bid;
        data.mBirthday = birthday;
        intent.putExtra("EXTRA_NAME_MAGAZINE_DATA", new Gson().toJson(data));
        intent.putExtra("EXTRA_NAME_MAGAZINE_EDIT_TYPE", type);
        intent.putExtra("dataKey", dataKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Removes an element from the current page and reloads the page with another layout from the
     * same family. If no template pages are loaded yet, the whole step is deferred to
     * DeletePageRunnable, which runs once the catalogue arrives.
     */
    void deleteElementAndFill(ReadElement element) {
        if (!hasOptionalPages()) {
            printDialog.setCallback(new DeletePageRunnable(this, element));
        } else {
            // The page-type code is read as a decimal number: the value above 10000 is the base
            // type and the thousands digit is the style. Here the style is reduced by one before
            // matching. For example, a current type of 23100 (base 2, style 3) collects keys of
            // the form 22xxx.
            int pageType = albumView.measureWidth(albumView.getCurrentPageIndex());
            LinkedList<String> pages = new LinkedList<String>();
            int baseType = pageType / 10000;
            int styleType = pageType % 10000 / 1000 - 1;
            try {
                for (String key : printDialog.getPages().keySet()) {
                    int curType = Integer.valueOf(key);
                    int curBaseType = curType / 10000;
                    int curStyleType = curType % 10000 / 1000;
                    if (curBaseType == baseType && styleType == curStyleType) {
                        pages.add(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!pages.isEmpty()) {
                int curPageIndex = albumView.getCurrentPageIndex();
                ArrayList<ReadElement> elList = albumView.getPageItems(curPageIndex);
                if (elList != null) {
                    elList.remove(element);
                }
                int optionalIndex = -1;
                // For styled pages, the remaining images that are wider than they are tall are
                // counted. The first candidate whose hundreds digit equals that count is chosen;
                // for example, 22200 matches two such images. Candidates come in HashMap key
                // order, so which match comes first does not depend on the key values.
                if (styleType > 0 && elList != null) {
                    int hCount = 0;
                    for (int i = 0; i < elList.size(); i++) {
                        ReadElement el = elList.get(i);
                        if (el.getKind() == ReadElement.TYPE_IMAGE && el.getWidth() > el.getHeight())
                            hCount++;
                    }
                    //寻找照片数量匹配的页面
                    for (int i = 0; i < pages.size(); i++) {
                        int type = Integer.valueOf(pages.get(i)).intValue();
                        int vCount = type % 1000 / 100;
                        if (vCount == hCount) {
                            optionalIndex = i;
                            break;
                        }
                    }
                }
                // With no match, a random candidate is taken: Math.random() times (size-1),
                // rounded half up, gives an index from 0 to size-1. With three candidates the
                // index is 0 below 0.5, 1 below 1.5 and 2 otherwise, so the two ends are each half
                // as likely as the middle. With one candidate the index is always 0.
                if (optionalIndex < 0) {
                    BigDecimal indexBd = new BigDecimal(Math.random() * (pages.size() - 1));
                    optionalIndex = indexBd.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
                // The chosen page JSON, the template's media object and the remaining elements go
                // to the album, which rebuilds only the current page. A parse failure is logged,
                // and no reload happens.
                try {
                    //数据写入刊册
                    String pageKey = pages.get(optionalIndex);
                    String pageData = printDialog.getPages().get(pageKey);
                    JSONObject medias = new JSONObject(printDialog.getMedias());
                    //单页面刷新
                    albumView.loadPageDeferred(curPageIndex, pageData, medias, elList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * printDialog is created here, before the loading thread starts, so it already exists when
     * later code uses it.
     */
    private void loadPrintData(String data) {
        printDialog = new PrintDialog();
        new InitDataThread(this, data).start();
    }
    
    /**
     * Ignored once the activity is finishing. Null data closes the editor with the given message,
     * or a generic server error if none was given. Otherwise the album enters edit mode and
     * restores the saved state, and for edit type 1 the templates start loading.
     */
    void onPrintDataLoaded(String data, String errorMessage) {
        if (!isFinishing()) {
            Logger.debug("MagazinePrintActivity", "initData finish");
            if (data == null) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShortToast(activity, errorMessage);
                } else {
                    ToastUtils.showShortResToast(activity, R.string.tip_err_server);
                }
                finish();
            } else {
                // Set before the album is restored, so saveDraft may save from this point on.
                initDataLoaded = true;
                albumView.setEditMode(true, editType == 3);
                albumView.restoreState(editType, data, false, printInfo.mSaveInstanceState);
                if (editType == 1) {
                    printDialog.loadTemplates();
                }
            }
        }
    }
    
    /**
     * Looks up the views and wires their listeners. Page animations and the animation page cache
     * are turned off, and the add-image tip is off for edit type 2.
     */
    private void initViews() {
        templetToolsGroup = (RadioGroup) findViewById(R.id.templet_tools_lay);
        editLay = (LinearLayout) findViewById(R.id.edit_lay);
        editCloseLay = findViewById(R.id.edit_close_lay);
        editCloseLay.setOnClickListener(new ToolbarClickListener(this));
        
        albumView = (AlbumReadView) findViewById(R.id.album_read_view);
        albumView.setContentAnimEnabled(false);
        albumView.setNeedTipAddImg(editType != 2);
        albumView.setGotoPageAnimEnabled(false);
        albumView.setAnimPageCacheEnabled(false);
        pageControlLeftLay = findViewById(R.id.page_control_left_lay);
        findViewById(R.id.page_control_left).setOnLongClickListener(new ToolbarLongClickCallback(this));
        findViewById(R.id.page_control_left).setOnClickListener(new ToolbarClickCallback(this));
        pageControlRightLay = findViewById(R.id.page_control_right_lay);
        findViewById(R.id.page_control_right).setOnLongClickListener(new ContentLongClickCallback(this));
        findViewById(R.id.page_control_right).setOnClickListener(new ContentClickCallback(this));
        
        deletePageIv = findViewById(R.id.delete_page_iv);
        deletePageIv.setOnClickListener(new PrintClickListener(this));
        
        pageNumText = (TextView) findViewById(R.id.page_num);
        albumView.setPageStateListener(new AlbumReadListener(this));
    }
    
    /**
     * Sets the bar's height, then shows the bar together with its close area. Callers pass 50dp
     * for layouts and 80dp for templates.
     */
    private void showEditLay(int height) {
        ViewGroup.LayoutParams lp = editLay.getLayoutParams();
        lp.height = height;
        editLay.setLayoutParams(lp);
        
        editLay.setVisibility(View.VISIBLE);
        editCloseLay.setVisibility(View.VISIBLE);
    }
    
    /**
     * Routes the two tool buttons; any other id is ignored.
     */
    void onToolBtnClick(int viewId) {
        if (viewId == R.id.templet_tools_btn) {
            showTempletTools();
        } else if (viewId == R.id.lay_tools_btn) {
            showLayTools(albumView.getCurrentPageIndex());
        }
    }
    
    /**
     * True once the template selected by templetKey has parsed pages. When this is false, both
     * tool paths and deleteElementAndFill wait for the catalogue.
     */
    private boolean hasOptionalPages() {
        return printDialog.getPages() != null && !printDialog.getPages().isEmpty();
    }
    
    /**
     * Fills the edit bar with the layouts that can replace the page at pageIndex; this applies to
     * edit type 1 only. Without template pages, it clears the radio check and defers to
     * PageIndexRunnable until the catalogue arrives.
     */
    void showLayTools(int pageIndex) {
        if (editType == 1) {
            if (!hasOptionalPages()) {
                clearTempletCheck();
                printDialog.setCallback(new PageIndexRunnable(this, pageIndex));
            } else {
                hideEditLay();
                // A page-type code of 0 or less shows nothing, and base type 3 never gets
                // alternatives.
                int pageType = albumView.measureWidth(pageIndex);
                if (pageType > 0) {
                    LinkedList<PageThumb> thumbs = new LinkedList<PageThumb>();
                    int baseType = pageType / 10000;
                    // Unlike deleteElementAndFill, this uses the style digit as it is. Type 21300
                    // offers keys with base 2 and thousands digit 1 that have a non-empty icon,
                    // and the key equal to 21300 starts highlighted.
                    int styleType = pageType % 10000 / 1000;
                    if (baseType != 3) {
                        try {
                            for (String key : printDialog.getPages().keySet()) {
                                int curType = Integer.valueOf(key);
                                int curBaseType = curType / 10000;
                                int curStyleType = curType % 10000 / 1000;
                                String icon = printDialog.getOptionalPages().get(key);
                                if (curBaseType == baseType && styleType == curStyleType && !TextUtils.isEmpty(icon)) {
                                    PageThumb thumb = obtainThumb();
                                    thumbs.add(thumb);
                                    thumb.pageId = key;
                                    thumb.selected = curType == pageType;
                                    thumb.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    thumb.image.setImageUrl(icon);
                                    if (thumb.selected) {
                                        thumb.image.setBackgroundResource(R.drawable.optional_page_bg);
                                    }
                                    // Thumbs share the width equally through weight 1 and are
                                    // separated by 1dp dividers.
                                    LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0,
                                            LinearLayout.LayoutParams.FILL_PARENT);
                                    tlp.weight = 1;
                                    editLay.addView(thumb.container, tlp);
                                    tlp = new LinearLayout.LayoutParams(
                                            DimensionUtil.dpToPxInt(1),
                                            LinearLayout.LayoutParams.FILL_PARENT);
                                    editLay.addView(thumb.divider, tlp);
                                    thumb.filter = new PageCheckCallback(this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The thumb list is stored as the bar's tag, which PageThumb clicks and
                    // recycleThumbs read. The trailing divider is removed so dividers sit only
                    // between thumbs.
                    if (!thumbs.isEmpty()) {
                        editLay.setTag(thumbs);
                        editLay.removeView(thumbs.get(thumbs.size() - 1).divider);
                        int padding = DimensionUtil.dpToPxInt(10);
                        editLay.setPadding(0, padding, 0, padding);
                        showEditLay(DimensionUtil.dpToPxInt(50));
                    }
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void recycleThumbs() {
        try {
            if (editLay.getTag() instanceof LinkedList<?>) {
                for (PageThumb thumb : (LinkedList<PageThumb>) editLay.getTag()) {
                    thumb.filter = null;
                    thumbPool.add(thumb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Views are removed before their thumbs are pooled, so reused containers and dividers have no
     * parent when they are added again. Hiding the bar also cancels any pending template action.
     */
    final void hideEditLay() {
        if (editLay.getChildCount() > 0) {
            editLay.removeAllViews();
            recycleThumbs();
            editLay.setTag(null);
        }
        editLay.setPadding(0, 0, 0, 0);
        editLay.setVisibility(View.INVISIBLE);
        editCloseLay.setVisibility(View.INVISIBLE);
        
        printDialog.setCallback(null);
    }
    
    final void clearTempletCheck() {
        templetToolsGroup.clearCheck();
    }
    
    /**
     * Fills the bar with one thumb per template that has a non-empty icon and highlights the one
     * that matches the album's current template type. As with layouts, it first waits for the
     * catalogue through ShowTempletToolsRunnable.
     */
    final void showTempletTools() {
        if (editType == 1) {
            if (!hasOptionalPages()) {
                clearTempletCheck();
                printDialog.setCallback(new ShowTempletToolsRunnable(this));
            } else {
                hideEditLay();
                String templetType = albumView.getTempletType();
                LinkedList<PageThumb> thumbs = new LinkedList<PageThumb>();
                try {
                    for (String key : printDialog.templets.keySet()) {
                        String icon = printDialog.iconList.get(key);
                        if (!TextUtils.isEmpty(icon)) {
                            PageThumb thumb = obtainThumb();
                            thumbs.add(thumb);
                            thumb.pageId = key;
                            thumb.selected = key.equals(templetType);
                            thumb.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            thumb.image.setImageUrl(icon);
                            if (thumb.selected) {
                                thumb.image.setBackgroundResource(R.drawable.optional_page_bg);
                            }
                            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            tlp.weight = 1;
                            editLay.addView(thumb.container, tlp);
                            tlp = new LinearLayout.LayoutParams(
                                    DimensionUtil.dpToPxInt(1),
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            editLay.addView(thumb.divider, tlp);
                            thumb.filter = new PageDataCallback(this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!thumbs.isEmpty()) {
                    editLay.setTag(thumbs);
                    editLay.removeView(thumbs.get(thumbs.size() - 1).divider);
                    int padding = DimensionUtil.dpToPxInt(10);
                    editLay.setPadding(0, padding, 0, padding);
                    showEditLay(DimensionUtil.dpToPxInt(80));
                }
            }
        }
    }
    
    /**
     * Reuses the oldest pooled thumb, or builds a new one whose container handles its own clicks.
     * Background and filter are reset on every call, so a reused thumb carries no old highlight or
     * filter. Callers still set pageId and selected.
     */
    private PageThumb obtainThumb() {
        PageThumb thumb = null;
        if (!thumbPool.isEmpty()) {
            thumb = thumbPool.removeFirst();
        }
        if (thumb == null) {
            thumb = new PageThumb();
            thumb.image = new AsyncImageView(activity);
            thumb.image.setAdjustViewBounds(true);
            thumb.image.setDefaultImgRes(R.drawable.default_icon);
            thumb.image.setQuality(5);
            int padding = DimensionUtil.dpToPxInt(1);
            thumb.image.setPadding(padding, padding, padding, padding);
            thumb.container = new LinearLayout(activity);
            thumb.container.setOnClickListener(thumb);
            thumb.container.setGravity(Gravity.CENTER);
            thumb.container.addView(thumb.image);
            thumb.divider = new View(activity);
            thumb.divider.setBackgroundResource(R.drawable.line_v);
        }
        thumb.image.setBackgroundColor(0);
        thumb.filter = null;
        return thumb;
    }
    
    /**
     * Saves only while the activity is visible, after the data has loaded and while the album can
     * load a page. The draft is a copy of printInfo carrying the album JSON and its save state.
     * Errors are caught as well as exceptions, so an Error thrown while building the draft is
     * logged instead of propagating.
     */
    final void saveDraft() {
        if (!stopped && initDataLoaded && albumView.canLoadPage())
            try {
                PrintInfo data = PrintInfo.copy(printInfo);
                data.mJsonData = albumView.getAlbumDataString(false);
                data.mSaveInstanceState = albumView.buildSaveState(false);
                MagazineAutoSaveModel.getInstance().save(data);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
    }
    
    /**
     * Checks whether the album may go to print, and only when printInfo has a non-empty gid. Edit
     * type 1 always passes. Type 3 needs exactly 22 after one is subtracted from getMaxPageSize.
     * Other types need the two counts from getCanAddImgInfo to be equal, and when they differ the
     * second count is shown as the required number.
     */
    protected void isFullScreen() {
        if (!isFinishing() && printInfo != null && !TextUtils.isEmpty(printInfo.mGid)) {
            EventReporter.trackPrintEdit(editType, 10);
            int[] imgCountArr = albumView.getCanAddImgInfo();
            boolean isFull = false;
            if (editType == 1) {
                isFull = true;
            } else if (editType == 3) {
                if (albumView.getMaxPageSize() - 1 == 22) {
                    isFull = true;
                }
            } else {
                isFull = imgCountArr[0] == imgCountArr[1];
            }
            if (isFull) {
                Runnable goodPrintRunnable = new AlbumRefreshRunnable(this);
                // The reminder dialog appears only once. Confirming it runs goodPrintRunnable
                // through ConfirmClickCallback, and later checks run it straight away.
                if (!printTipShown) {
                    printTipShown = true;
                    DialogFactory.createTwoButtonDialog(
                            activity,
                            "为确保打印效果，请您再次确认照片是否存在清晰度、亮度、重复、摆放位置问题。",
                            "购买",
                            "取消", new ConfirmClickCallback(this, goodPrintRunnable)).show();
                } else {
                    goodPrintRunnable.run();
                }
            } else {
                // For type 3, fewer than 22 pages and more than 22 pages get different messages.
                if (editType == 3) {
                    int pages = albumView.getMaxPageSize() - 1;
                    if (pages < 22) {
                        DialogFactory.createDialogWithMessage(
                                activity,
                                "必须有22页，才可以打印").show();
                    } else {
                        DialogFactory.createDialogWithMessage(
                                activity,
                                "只能打印22页").show();
                    }
                } else {
                    DialogFactory.createDialogWithMessage(
                            activity,
                            "添加的照片未达到" + imgCountArr[1] + "张").show();
                }
            }
        }
    }
    
    @Override
    public boolean onMenuClick(boolean inToolBar) {
        boolean result = true;
        if (!inToolBar) {
            isFullScreen();
        } else {
            result = super.onMenuClick(inToolBar);
        }
        return result;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            deletePageIv.setTag(null);
            int[] loc = new int[2];
            deletePageIv.getLocationOnScreen(loc);
            Rect hotRect = new Rect(loc[0], loc[1], loc[0] + deletePageIv.getWidth(), loc[1]
                    + deletePageIv.getHeight());
            if (hotRect.contains((int) ev.getX(), (int) ev.getY())) {
                deletePageIv.setTag(true);
            }
        }
        boolean result = false;
        if (deletePageIv.getTag() != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                deletePageIv.performClick();
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }
    
    @Override
    public void finish() {
        super.finish();
        if (printLoader != null) {
            printLoader.release();
        }
        MagazineAutoSaveModel.getInstance().stop();
        if (currentInstance != null && currentInstance.equals(this)) {
            currentInstance = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (7001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (7002 == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                String pageInfo = data.getStringExtra("KEY_PAGE_DATA");
                String sourceMedia = data.getStringExtra("KEY_SOURCE_MEDIAS");
                try {
                    albumView.addPageWithData(pageInfo, new JSONObject(sourceMedia));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            albumView.onActivityResultHandled(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (albumView.isDataModified()) {
            DialogFactory.createTwoButtonDialog(
                    this,
                    "您已编辑过内容，确定放弃制作？",
                    "放弃",
                    getString(R.string.btn_text_cancel),
                    new CancelClickCallback(this)).show();
        } else {
            albumView.loadAlbumAsync();
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (currentInstance != null && !currentInstance.equals(this) && savedInstanceState == null) {
            currentInstance.finish();
        }
        currentInstance = this;
        //从草稿中获取编辑类型
        editType = getIntent().getIntExtra("EXTRA_NAME_MAGAZINE_EDIT_TYPE", 0);
        String data = getIntent().getStringExtra("EXTRA_NAME_MAGAZINE_DATA");
        String key = getIntent().getStringExtra("dataKey");
        String draft = MagazineAutoSaveModel.getInstance().takeSavedContent(key,
                savedInstanceState != null);
        if (!TextUtils.isEmpty(draft)) {
            data = draft;
            PrintInfo draftInfo = null;
            try {
                draftInfo = new Gson().fromJson(draft, PrintInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (draftInfo != null) {
                editType = draftInfo.mType;
            }
        }
        // The views are set up before loadPrintData, because the loaded data is put into
        // albumView.
        setContentView(R.layout.uniq_magazine_print_lay);
        initViews();
        loadPrintData(data);
        setTitle(R.string.btn_text_edit);
        setTouchBack(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventReporter.trackPrintEdit(editType, 0);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }
    
    @Override
    protected void onStop() {
        // The draft is saved before stopped is set, because saveDraft refuses to save once stopped
        // is true. A finishing activity saves nothing here.
        super.onStop();
        if (!isFinishing())
            saveDraft();
        stopped = true;
    }
    
    /**
     * Background job that prepares a print order from the album JSON. While online, it uploads
     * every media item with a non-empty source that is not an http source. If that reports an
     * update, it writes the JSON to a cache file, uploads the file to OSS when configured, and
     * builds goodPrintEntity from either the URL or the inline JSON. The constructor already shows
     * the waiting dialog.
     */
    class PrintLoader extends Thread
    {
        final MagazinePrintActivity activity = MagazinePrintActivity.this;
        
        GoodPrintInfo goodPrintInfo;
        
        GoodPrintEntity goodPrintEntity;
        
        private String goodPrintId;
        
        private CommonDialogViewModel dialog;
        
        private String recordData;
        
        /**
         * Hash of the JSON given to the constructor. isDataChanged compares only hashes, so two
         * different strings with equal hashes count as unchanged.
         */
        private int dataHash;
        
        public PrintLoader(String recordData, String goodPrintId) {
            this.recordData = recordData;
            this.goodPrintId = goodPrintId;
            this.dataHash = recordData.hashCode();
            showWaitingDialog();
        }
        
        /**
         * Closes the waiting dialog only if it is showing and the activity is not finishing. The
         * dialog object is kept so showWaitingDialog can show it again.
         */
        public void dismissWaitingDialog() {
            if (dialog != null && !isFinishing() && dialog.isShowing()) {
                dialog.finish();
            }
        }
        
        public boolean isDataChanged(String newData) {
            return dataHash != newData.hashCode();
        }
        
        /**
         * Creates the waiting dialog once and reuses it; an already visible dialog is not shown
         * again.
         */
        public void showWaitingDialog() {
            if (dialog == null) {
                dialog = DialogFactory.createWaitingDialog(activity);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        
        /**
         * Shows the waiting dialog, and moves on to the confirm dialog only once goodPrintInfo is
         * set.
         */
        public void showAndPrint() {
            showWaitingDialog();
            if (goodPrintInfo != null) {
                showConfirm();
            }
        }
        
        /**
         * The confirm dialog opens only while the waiting dialog is showing. It is bound with
         * request code 7001, which onActivityResult answers by finishing on success. The waiting
         * dialog is closed in either case.
         */
        public void showConfirm() {
            if (dialog != null && dialog.isShowing()) {
                ConfirmDialogViewModel confirmDialog = new ConfirmDialogViewModel(activity);
                confirmDialog.bind(goodPrintInfo, 7001);
                confirmDialog.show();
            }
            dismissWaitingDialog();
        }
        
        /**
         * Sets the activity's printLoader to null, which makes a run that has not started yet skip
         * all of its work.
         */
        public void release() {
            dismissWaitingDialog();
            printLoader = null;
        }
        
        @Override
        public void run() {
            if (printLoader != null) {
                try {
                    boolean dataUpdated = false;
                    RecordInfo record = new RecordInfo();
                    if (NetworkUtil.isNetworkConnected(App.initCrashHandler())) {
                        ArrayList<RecordFlieNetUrlData.UploadTask> uploadTasks = new ArrayList<RecordFlieNetUrlData.UploadTask>();
                        record.setData(recordData);
                        // Each queued MediaUrlLoader receives the shared task list. The result of
                        // waitForAll decides whether the JSON file is written at all.
                        LinkedHashMap<String, MixDataInfo.MediaData> mediaMap = record.loadAlbumArr(true);
                        if (mediaMap != null) {
                            for (MixDataInfo.MediaData media : mediaMap.values()) {
                                if (media.isNonHttpSrc()&& !TextUtils.isEmpty(media.getSrc())) {
                                    String mediaId = media.getSrc();
                                    uploadTasks.add(new MediaUrlLoader(this, mediaId,
                                            App.initCrashHandler(), uploadTasks, null, media));
                                }
                            }
                        }
                        dataUpdated = RecordFlieNetUrlData.waitForAll(uploadTasks);
                    }
                    if (dataUpdated) {
                        String jsonData = record.getData();
                        // The file is named after the JSON's hashCode. Calling mkdirs and then
                        // delete makes sure the parent directories exist and that no file or
                        // folder sits at that path before appendText writes it.
                        File jsonFile = new File(CachePaths.getRecordCacheDir()
                                + "print_" + jsonData.hashCode() + ".json");
                        jsonFile.mkdirs();
                        jsonFile.delete();
                        SystemConfig config = ApiClient.getSystemConfig();
                        // OSS is used only when the system config has upload type 1 and
                        // OssServiceUtil.configure succeeds with the config's upload data and the
                        // server time.
                        boolean upload2OSS = config != null
                                && config.getUploadType() == 1
                                && OssServiceUtil.configure(ApiClient.getSystemConfig()
                                        .getUploadData(),
                                        ApiClient.getServerTime().longValue());
                        String url = null;
                        boolean uploadSuccess = FileUtil.appendText(jsonData, jsonFile.getAbsolutePath());
                        if (uploadSuccess && upload2OSS) {
                            String fileKey = "upload/print/" + "print_" + jsonData.hashCode() + ".json";
                            url = OssServiceUtil.uploadFile(jsonFile.getAbsolutePath(), fileKey, "json", null, true);
                        }
                        // With an uploaded URL, the order refers to that URL and leaves out the
                        // JSON. Otherwise the JSON is sent inline together with printDataSource.
                        if (!TextUtils.isEmpty(url)) {
                            goodPrintEntity = MagazineTemplateModel.prepareGoodPrint(
                                    goodPrintId, null, url);
                        } else {
                            goodPrintEntity = MagazineTemplateModel.prepareGoodPrint(
                                    goodPrintId, jsonData, printDataSource);
                        }
                        // The local file is removed once it has been written, because its content
                        // has either been uploaded or is being sent inline.
                        if (uploadSuccess) {
                            jsonFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted in every case, including after an exception, when offline, and when the
            // loader was released before running.
            runOnUiThread(new PrintInfoLoadRunnable(this));
        }
    }
}
