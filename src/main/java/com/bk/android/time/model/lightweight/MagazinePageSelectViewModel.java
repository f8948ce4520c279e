/*
 * Lets the user pick one page of an album's magazine template. loadDetail asks templateHelper for
 * the template of albumId at position, and onRequestResult parses its JSON content into the pages
 * array, the media JSON and the thumbnail items shown in bItems. A click on an item finds the
 * pages entry with the same "no" number and hands it to the Callback together with the media JSON.
 * Empty content or any parse failure clears all three, so clicks do nothing.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.PhotoAlbumTemplateData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.readweb.MagazineTemplateModel;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Magazine page Model
 */
    public class MagazinePageSelectViewModel extends BaseNetDataViewModel {

    /**
     * Supplied by the constructor and called without a null check on every match.
     */
    Callback callback;
    public final ArrayListObservable<PageItemViewModel> bItems = new ArrayListObservable<>(PageItemViewModel.class);

    /**
     * Matching is by page number, not index: an item with mOn 3 selects every pages entry whose
     * "no" is 3, so duplicate numbers call the callback more than once. Nothing happens before
     * pages load or for an out-of-range position.
     */
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pagesArray != null && position >= 0 && position < bItems.size()) {
                PageItemViewModel item = bItems.getItem(position);
                for (int i = 0; i < pagesArray.length(); ++i) {
                    JSONObject pageObj = pagesArray.optJSONObject(i);
                    if (pageObj != null) {
                        int pageNOjson = pageObj.optInt("no");
                        int pageNO = item.mOn;
                        if (pageNO == pageNOjson) {
                            callback.onPageSelected(pageObj.toString(), mediasJson);
                        }
                    }
                }
            }
        }
    };

    private MagazineTemplateModel templateHelper;
    private String albumId;
    private int position;
    /**
     * Set together with pagesArray in onRequestResult and cleared together with it on failure.
     */
    String mediasJson;
    JSONArray pagesArray;

    public MagazinePageSelectViewModel(Context context, FragmentHost fragmentHost,
                                       String albumId, int position, Callback callback) {
        super(context, fragmentHost);
        this.position = position;
        this.albumId = albumId;
        this.callback = callback;
        templateHelper = new MagazineTemplateModel();
        templateHelper.addCallback(this);
    }

    @Override
    protected boolean hasNetwork() {
        return false;
    }

    @Override
    public void loadDetail() {
        templateHelper.loadAlbumTemplate(albumId, position);
    }

    @Override
    public void onDetailLoaded() {
        // NOOP
    }

    @Override
    public boolean onRequestResult(String requestKey, Object response, DataResult<?> result) {
        // Only responses to the template request are parsed; every response still goes on to the
        // base class.
        if (templateHelper.isAlbumTemplet(requestKey)) {
            PhotoAlbumTemplateData data = (PhotoAlbumTemplateData) response;
            if (data != null && data.getData() != null) {
                String paramsStr = data.getData().getContent();
                try {
                    if (!TextUtils.isEmpty(paramsStr)) {
                        JSONObject object = new JSONObject(paramsStr);
                        pagesArray = object.optJSONArray("pages");
                        // optJSONObject returns null when "medias" is missing, so toString throws,
                        // and the catch turns that into the cleared state.
                        mediasJson = object.optJSONObject("medias").toString();
                        // A missing "pageimglist" gives null, so loadPageItems throws and the
                        // catch likewise clears everything.
                        JSONArray pageItems = object.optJSONArray("pageimglist");
                        loadPageItems(pageItems);
                    } else {
                        pagesArray = null;
                        mediasJson = null;
                        bItems.clear();
                    }
                } catch (Exception e) {
                    pagesArray = null;
                    mediasJson = null;
                    bItems.clear();
                }
            }
        }
        return super.onRequestResult(requestKey, response, result);
    }

    public class PageItemViewModel {
        public final StringObservable bIconUrl = new StringObservable();
        public final StringObservable bTitle = new StringObservable();
        /**
         * Page number read from the item's "no" key and compared with the "no" of each pages entry
         * on click.
         */
        public int mOn;
    }

    public interface Callback {
        void onPageSelected(String paramsStr, String mediasJson);
    }

    /**
     * Builds each item from "src" for the icon and a 1-based title taken from the array index,
     * skips entries that are not objects, then replaces bItems in one setAll. Because titles
     * follow the index, a skipped entry at index 1 makes the next item's title "3".
     */
    private void loadPageItems(JSONArray pageItems) {
        ArrayList<PageItemViewModel> items = new ArrayList<>();
        for (int i = 0; i < pageItems.length(); ++i) {
            JSONObject pageObj = pageItems.optJSONObject(i);
            if (pageObj != null) {
                PageItemViewModel item = new PageItemViewModel();
                item.bIconUrl.set(pageObj.optString("src"));
                item.bTitle.set((i + 1) + "");
                item.mOn = pageObj.optInt("no");
                items.add(item);
            }
        }
        bItems.setAll(items);
    }
}
