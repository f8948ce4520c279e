/*
 * Lists photo album templates of one category page by page and passes a tapped template to the
 * listener given at construction. The current PhotoAlbumTemplateModel supplies the pages, and each
 * of its results rebuilds the whole item list. setCategory replaces that model when the category
 * changes, clearing the shown items, then sets the id and refreshes. Once items are shown, the
 * base task and error handling is skipped for the model's request key.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.ImageLoadHelper;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PhotoAlbumTemplateViewModel extends PagingLoadViewModel {
	/**
	 * Layout used as the footer while the next page loads.
	 */
	public final IntegerObservable bFootViewRes = new IntegerObservable(
			R.layout.com_load_next_lay);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	/**
	 * May be null; the item click checks before calling it.
	 */
	OnSelectTemplateListener selectListener;

	public interface OnSelectTemplateListener {
		public void onTemplateSelected(PhotoAlbumTemplate item);
	}

	/**
	 * Replaced by setCategory; getDataModel always returns the current instance.
	 */
	private PhotoAlbumTemplateModel templateRepository = new PhotoAlbumTemplateModel();

	public PhotoAlbumTemplateViewModel(Context context,
			FragmentHost uiController, OnSelectTemplateListener listener) {
		super(context, uiController);
		templateRepository.addListener(this);
		selectListener = listener;
	}

	@Override
	public boolean handleTask(Runnable r, String key, int type) {
		// Once items are shown, tasks for the model's request key return false without the base
		// handling, so it applies only while the list is empty.
		if (!bItems.isEmpty() && getDataModel().isRequestKey(key))
			return false;
		return super.handleTask(r, key, type);
	}

	@Override
	public boolean handleTaskError(Runnable r, String key, Object errorResult) {
		if (!bItems.isEmpty() && getDataModel().isRequestKey(key))
			return false;
		return super.handleTaskError(r, key, errorResult);
	}

	@Override
	public boolean onRequestResult(String actionName, Object result,
			DataResult<?> dataResult) {
		// Only the current model's request key rebuilds the list.
		if(templateRepository.isRequestKey(actionName)){
			refreshItems();
		}
		return super.onRequestResult(actionName, result, dataResult);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return templateRepository;
	}

	private ItemViewModel createItemViewModel(PhotoAlbumTemplate source) {
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = source;
		// The image request carries the template's own width and height along with the icon.
		item.bIconUrl.set(new ImageLoadHelper.ImageRequest(source.getIcon(), source.getWidth(),
				source.getHeight()));
		item.bTitle.set(source.getTitle());
		item.bUserCount
				.set(getString(R.string.magazine_temple_user_count, source.getUserCount()));
		item.bIsNew.set(source.isNew());
		return item;
	}

	/**
	 * Replaces the whole list with one item per template in model order.
	 */
	private void refreshItems() {
		ArrayList<PhotoAlbumTemplate> list = templateRepository.getItems();
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (PhotoAlbumTemplate item : list) {
			items.add(createItemViewModel(item));
		}
		bItems.setAll(items);
	}

	public class ItemViewModel {
		public PhotoAlbumTemplate mDataSource;

		public final ObjectObservable bIconUrl = new ObjectObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bUserCount = new StringObservable();
		public final BooleanObservable bIsNew = new BooleanObservable(false);
	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
			ItemViewModel item = (ItemViewModel) adapterView
					.getItemAtPosition(pos);
			if (item != null && selectListener != null) {
				selectListener.onTemplateSelected(item.mDataSource);
			}
		}
	};

	public void setCategory(String categoryId) {
		// An empty or null category id is ignored, leaving the list as it was.
		if (TextUtils.isEmpty(categoryId))
			return;
		// A different category gets a fresh model so pages from the old one are not mixed in; the
		// same category just refreshes the existing model.
		if (!categoryId.equals(templateRepository.getTemplateId())) {
			bItems.clear();
			templateRepository = new PhotoAlbumTemplateModel();
			templateRepository.addListener(this);
		}
		templateRepository.setTemplateId(categoryId);
		templateRepository.refresh();
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onDetailLoaded() {
	}
}
