/*
 * Presents a paged news feed as bindable rows and mixes advertisement rows in among the news. The
 * news model and the ad model both register this view model as their listener. When either one
 * delivers a result, the whole row list is rebuilt from the news model's current items plus any ad
 * that the ad model offers for each index. selectCategory drives loading: on a category change it
 * resets the news model, then it refreshes the news and asks for ads. A tapped row either opens
 * the news item or forwards the click to the ad, depending on what kind of row it is.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.News;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/**
 * Feed List View Model
 */
public class NewsListViewModel extends PagingLoadViewModel {
    /**
     * Recomputed after each rebuild. Ads are only inserted after news rows, so this is true
     * exactly when no news item is loaded.
     */
    public final BooleanObservable bIsEmpty = new BooleanObservable(false);
    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<>(ItemViewModel.class);
    private String categoryId;
    private NewsListModel newsModel;
    private GdtAdModel adModel;
    private String currentCategory;
    /**
     * The row kind is told by mDataSource: a non-null value opens the article with tracking
     * argument 1. Otherwise the row counts as an ad only if bADInfo holds an ad item, which gets
     * the tapped view.
     */
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
            if (item.mDataSource != null) {
                Navigator.openNewsAndTrack(getContext(), item.mDataSource, 1);
            } else if (item.bADInfo.get() instanceof GdtAdModel.AdItem) {
                ((GdtAdModel.AdItem) item.bADInfo.get()).onClicked(view);
            }
        }
    };

    public NewsListViewModel(Context context, FragmentHost host, String categoryId) {
        super(context, host);
        this.categoryId = categoryId;
        newsModel = new NewsListModel(this.categoryId);
        // Without this registration onRequestResult never sees news results and the rows are never
        // rebuilt. The same holds for the ad model below.
        newsModel.addListener(this);

        adModel = new GdtAdModel("YOUR_AD_POSITION_ID");
        adModel.addListener(this);
    }

    /**
     * Builds a new list and swaps it in with one setAll, so bound views get a single change. For
     * each news index i, the ad model may return an ad for that slot (called with the fixed
     * arguments 20 and 4), and that ad is placed right after news row i. Example: with three news
     * items and an ad returned only for i = 1, the rows are news0, news1, ad, news2.
     */
    private void rebuildItems() {
        ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

        for (int i = 0; i < newsModel.getItems().size(); i++) {
            News news = newsModel.getItems().get(i);
            items.add(createNewsItem(news, i));
            GdtAdModel.AdItem adItem = adModel.getAdForPosition(i, 20, 4);
            if (adItem != null) {
                items.add(createAdItem(adItem));
            }
        }

        bItems.setAll(items);
        bIsEmpty.set(bItems.isEmpty());
    }

    protected ItemViewModel createNewsItem(News news, int position) {
        ItemViewModel item = new ItemViewModel();
        item.mDataSource = news;
        item.bCoverUrl.set(news.getIcon());
        item.bTitle.set(news.getTitle());
        item.bContent.set(news.getContent());
        // Shows the creation time in milliseconds as relative text rather than an absolute date.
        item.bDate.set(DateUtil.formatRelativeTime(news.getCreateTimeMillis()));
        item.bHotSize.set(getString(ResourceIds.HOT_SIZE_FORMAT, news.getHotValue()));
        return item;
    }

    protected ItemViewModel createAdItem(GdtAdModel.AdItem adItem) {
        ItemViewModel item = new ItemViewModel();
        item.bCoverUrl.set(adItem.getIconUrl());
        item.bTitle.set(adItem.getTitle());
        item.bContent.set(adItem.getDescription());
        item.bHotSize.set(adItem.getSource());
        item.bADInfo.set(adItem);
        return item;
    }

    /**
     * Once rows are on screen, a task of the paging request returns false without reaching the
     * base class, so the rows already shown stay as they are. Other tasks, and every task while
     * the list is empty, go to the base class.
     */
    @Override
    public boolean handleTask(Runnable task, String currentOption, int retryTime) {
        if (!bItems.isEmpty() && getDataModel().isRequestKey(currentOption))
            return false;
        return super.handleTask(task, currentOption, retryTime);
    }

    /**
     * Same rule for failures: a failed paging request is kept from the base class while rows are
     * already shown.
     */
    @Override
    public boolean handleTaskError(Runnable task, String currentOption, Object errorEntity) {
        if (!bItems.isEmpty() && getDataModel().isRequestKey(currentOption))
            return false;
        return super.handleTaskError(task, currentOption, errorEntity);
    }

    /**
     * No request of this screen is offered a retry.
     */
    @Override
    protected boolean isRetryable(String currentOption) {
        return false;
    }

    /**
     * A result from either model triggers a full rebuild, so news and ads are merged whichever
     * arrives first. The base class still receives every result.
     */
    @Override
    public boolean onRequestResult(String currentOption, Object extra,
                                   DataResult<?> result) {
        if (newsModel.isRequestKey(currentOption)
                || adModel.matchesKey(currentOption)) {
            rebuildItems();
        }
        return super.onRequestResult(currentOption, extra, result);
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return newsModel;
    }

    @Override
    public void loadDetail() {

    }

    /**
     * On the first call, or when the category differs, the rows are cleared and a fresh news model
     * is built and registered, so pages of the previous category are dropped. Repeating the same
     * category only refreshes. The new model gets the constructor's categoryId, and the selected
     * category is applied through setListCategory. Ads are then requested with the argument 10.
     */
    public void selectCategory(String category) {
        if (currentCategory == null
                || !currentCategory.equals(category)) {
            bItems.clear();
            newsModel = new NewsListModel(categoryId);
            newsModel.addListener(this);
        }

        currentCategory = category;
        newsModel.setListCategory(category);
        newsModel.refresh();

        adModel.loadAd(10);
    }

    @Override
    public void onDetailLoaded() {
        // Drops the pending requests of the current news model once detail loading reports
        // completion.
        newsModel.clearRequests();
    }

    @Override
    protected boolean hasNetwork() {
        return true;
    }

    /**
     * One feed row. A news row has mDataSource set and bADInfo empty; an ad row has bADInfo set
     * and mDataSource null. News rows get a date, while ad rows show the ad's source in the
     * bHotSize slot.
     */
    public class ItemViewModel {
        public News mDataSource;
        public final StringObservable bCoverUrl = new StringObservable();
        public final StringObservable bTitle = new StringObservable();
        /**
         * Starts as "0", but both row creators overwrite it with real text.
         */
        public final StringObservable bContent = new StringObservable("0");
        public final StringObservable bDate = new StringObservable();
        public final StringObservable bHotSize = new StringObservable();
        public final ObjectObservable bADInfo = new ObjectObservable();
    }
}
