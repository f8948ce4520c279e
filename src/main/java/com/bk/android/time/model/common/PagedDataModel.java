/*
 * Keeps a growing list of items fetched page by page; subclasses build each request from a cursor
 * result and pull the items out of each response. load asks shouldLoad, then creates the request
 * and passes a start callback that stamps the mode flags and the request onto this model and sets
 * loaded. notifyRequestResult merges the page into items and moves the newest or oldest cursor,
 * and notifyRequestEnd clears loaded. Once a response yields no items, only a refresh lets loading
 * resume.
 */
package com.bk.android.time.model.common;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Paged data request model
 * <ul>
 * execute requests in pager pattern
 * 
 * @param <Result>
 *            request result
 * @param <ResultItem>
 *            items extracted from request result
 */
public abstract class PagedDataModel<Result extends Serializable, ResultItem> extends DataModel {
	/**
	 * silent, refreshing, loadingNewer, loaded and request are set by the package's start
	 * callbacks, so they describe the request that started most recently.
	 */
	protected boolean silent;
	boolean refreshing;
	boolean loadingNewer;
	/**
	 * newestResult is the last page appended and oldestResult the last page prepended; whichever
	 * is still null also takes the first page, and a refresh resets both.
	 */
	private Result oldestResult;
	private Result newestResult;

	/**
	 * Set when a request starts and cleared when it ends; it guards load against overlapping
	 * requests and picks between adding and replacing in notifyRequestResult.
	 */
	boolean loaded;
	BaseDataRequest request;
	/**
	 * Starts true and turns false when extractItems returns null; only a clean load sets it back.
	 */
	private boolean hasMore;

	private ArrayList<ResultItem> items;

	public boolean isSilent() {
		return silent;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public PagedDataModel() {
		this(new ArrayList<ResultItem>());
	}

	public PagedDataModel(ArrayList<ResultItem> items) {
		this.items = items;
		hasMore = true;
	}

	protected abstract BaseDataRequest createRequest(Result last, boolean bNew, boolean clean, boolean bSlent);

	protected abstract ArrayList<ResultItem> extractItems(Result result);

	protected abstract boolean shouldLoad(Result last, boolean bNew, boolean isSilent);

	/**
	 * Index that splits the current load's page from the rest of items; load sets it to -1,
	 * meaning no page has been placed yet.
	 */
	private int insertPosition;

	/**
	 * clean resets hasMore before the guards, so a refresh can restart after the end was reached,
	 * and it always requests with no cursor and bNew true. Other loads page from newestResult when
	 * bNew is set and from oldestResult otherwise. Returns executeRequest's result, or false when
	 * a guard or shouldLoad stops the load.
	 */
	private boolean load(boolean clean, boolean bNew, boolean isSilent) {
		if (clean) {
			hasMore = true;
		}
		if (loaded) {
			return false;
		}
		// whether there is more items
		if (!hasMore) {
			return false;
		}

		insertPosition = -1;
		if (clean) {
			if (shouldLoad(null, true, isSilent)) {
				BaseDataRequest request = createRequest(null, true, clean, isSilent);
				return executeRequest(request, isSilent, new LoadResultCallback(this, clean, bNew, isSilent, request));
			}
		} else {
			Result result = bNew ? newestResult : oldestResult;
			if (shouldLoad(result, bNew, isSilent)) {
				BaseDataRequest request = createRequest(result, bNew, clean, isSilent);
				return executeRequest(request, isSilent, new ReloadResultCallback(this, clean, bNew, isSilent, request));
			}
		}

		return false;
	}

	/**
	 * Passes bNew true, so this pages from newestResult and the page is appended at the end.
	 */
	public boolean loadOlder(boolean isSilent) {
		return load(false, true, isSilent);
	}

	/**
	 * Passes bNew false, so this pages from oldestResult and the page is inserted at the front.
	 */
	public boolean loadNewer(boolean isSilent) {
		return load(false, false, isSilent);
	}

	public Result getResult(boolean isEnd) {
		return isEnd ? newestResult : oldestResult;
	}

	/**
	 * 检查某页数据是否需要加载
	 */
	public boolean reloadPage(boolean bNew) {
		// Only consults shouldLoad with the matching cursor and silent false; no request is
		// issued.
		Result result = bNew ? newestResult : oldestResult;
		return shouldLoad(result, bNew, false);
	}

	@Override
	protected void notifyRequestResult(String requestKey, Object data, DataResult<?> result) {
		if (isRequestKey(requestKey)) {
			final Result resultData = (Result) data;
			// update result
			if (refreshing) {
				items.clear();
				oldestResult = null;
				newestResult = null;
			}
			if (loadingNewer) {
				newestResult = resultData;
				if (oldestResult == null) {
					oldestResult = resultData;
				}
			} else {
				oldestResult = resultData;
				if (newestResult == null) {
					newestResult = resultData;
				}
			}

			ArrayList<ResultItem> extractItems = extractItems(resultData);
			if (extractItems != null) {
				// insert position
				if (loaded) {
					if (loadingNewer)
						insertPosition = items.size();
				}
				// Example: with 10 items, a newer page of 5 arriving while loaded sets
				// insertPosition to 10 and gives 15 items. If 5 more arrive for the same load
				// after loaded was cleared, items 10 to 14 are removed and the new 5 go in at 10,
				// which keeps 15.
				if (loadingNewer) {
					if (!loaded && insertPosition!=-1) {
						if(insertPosition<items.size())
						{
							items.subList(insertPosition, items.size()).clear();
						}
						items.addAll(insertPosition, extractItems);
					} else {
						items.addAll(extractItems);
					}
				} else {
					// Example: with 10 items, an older page of 4 arriving while loaded sets
					// insertPosition to 4 and gives 14 items. A later 4-item delivery with loaded
					// cleared removes the first 4 and inserts the new ones, again 14.
					if (insertPosition == -1) {
						if (loaded) {
							insertPosition = extractItems.size();
						}
					} else {
						items.subList(0, insertPosition).clear();
					}
					items.addAll(0, extractItems);
				}
			} else {
				// A null extraction marks the end of the data, so non-clean loads are refused
				// until a refresh.
				hasMore = false;
			}
		}
		super.notifyRequestResult(requestKey, data, result);
	}

	@Override
	protected void notifyRequestEnd(String requestKey, int result) {
		if (isRequestKey(requestKey)) {
			// Only this model's key clears loaded, which is what lets the next load through.
			loaded = false;
		}
		super.notifyRequestEnd(requestKey, result);
	}

	@Override
	protected boolean isResultValid(String requestKey, DataResult<Object> result) {
		if (isRequestKey(requestKey)) {
			if (super.isResultValid(requestKey, result)) {
				// Compares the response data with the first type argument of the direct generic
				// superclass. A subclass whose direct superclass is not parameterized falls
				// through to false, and any exception, such as null data or a type argument that
				// is not a plain class, counts as valid.
				try {
					final Type type = getClass().getGenericSuperclass();
					if (type instanceof ParameterizedType) {
						Type[] types = ((ParameterizedType) type).getActualTypeArguments();
						return ((Class<?>) types[0]).isAssignableFrom(result.getData().getClass());
					}
				} catch (Exception e) {
					return true;
				}
			}
		} else {
			return super.isResultValid(requestKey, result);
		}
		return false;
	}

	public boolean loadOlderPage() {
		return loadOlder(false);
	}

	public boolean loadNewerPage() {
		return loadNewer(false);
	}

	public final boolean refresh() {
		return load(true, true, false);
	}

	public final boolean refreshSilently() {
		return load(true, true, true);
	}

	public Result getNewestResult() {
		return getResult(true);
	}

	public boolean isLoadingNewer() {
		return loadingNewer;
	}

	/**
	 * True only while more data may exist; once a response yields no items, an empty list no
	 * longer counts as empty here.
	 */
	public boolean isEmptyList() {
		return hasMore && items.isEmpty();
	}

	/**
	 * Results are matched by the name of the request that started most recently.
	 */
	protected String getRequestKey() {
		return request != null ? request.getRequestName() : "";
	}

	public boolean isRequestKey(String requestKey) {
		return getRequestKey().equals(requestKey);
	}

	protected String getRequestTag() {
		return request != null ? request.getKey() : "";
	}

	public boolean isRequestTag(String requestTag) {
		return getRequestTag().equals(requestTag);
	}

	protected BaseDataRequest getRequest() {
		return request;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public ArrayList<ResultItem> getItems() {
		return items;
	}
}
