/*
 * Backs a popup in which marks are picked from categories, one mark per category. A MarkListModel
 * request chosen by markType loads the categories. onRequestResult turns them into
 * CategoryViewModel and MarkViewModel objects and indexes each mark by id in marksByKey. Clicks
 * change selectedMarks and the bIsSelect flags at once. selectedKeys only changes on submit or
 * through selectMarkByKey, so restoreSelection can roll the popup back to the last committed
 * choice. onDetailLoaded reapplies selectedKeys and stores the chosen style-2 mark in
 * AppPreferences, and the next load restores it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MarkCategory;
import com.bk.android.time.entity.MarkInfo;
import com.bk.android.time.entity.MarkListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkListViewModel extends BaseNetDataViewModel{
	/**
	 * Callbacks to the hosting UI; onMarkSelected receives the committed mark ids joined by
	 * commas.
	 */
	public interface MarkView{
		void dismissMarkPopup();
		void refreshSelectedTab();
		void showMarkPopup();
		void onMarkSelected(String selectKeys);
		void onMarkGroupsLoaded(ArrayList<MarkCategory> categoryList);
	}
	/**
	 * One category row; mSelectMarkView holds its single selected mark, and selectedMarks holds
	 * the selections of all categories.
	 */
	public class CategoryViewModel{
		public final StringObservable bTitle = new StringObservable();
		public final ArrayListObservable<MarkViewModel> bItems = new ArrayListObservable<MarkViewModel>(MarkViewModel.class);
		public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MarkViewModel markView = bItems.get(position);
				if(markView == null){
					return;
				};
				// selectedMarks is keyed by the hash code of the mark id, so every add and remove
				// must use getId().hashCode().
				int hashKey = markView.mDataSource.getId().hashCode();
				if(selectedMarks.get(hashKey) == null){
					// With the default canSelectCategory this always unselects the category's
					// previous mark first, which keeps one selection per category.
					if(mSelectMarkView != null && canSelectCategory(mDataSource)){
						selectedMarks.remove(mSelectMarkView.mDataSource.getId().hashCode());
						mSelectMarkView.bIsSelect.set(false);
					}
					selectedMarks.put(hashKey, markView);
					markView.bIsSelect.set(true);
					mSelectMarkView = markView;
				}else{					
					selectedMarks.remove(hashKey);
					markView.bIsSelect.set(false);
					mSelectMarkView = null;
				}
			}
			
		};
		public MarkViewModel mSelectMarkView;
		public MarkCategory mDataSource;
				
		/**
		 * Selects without toggling. If the item is already selected it is removed and put back, so
		 * it stays selected.
		 */
		private void selectItem(int index)
		{
			MarkViewModel itemView = bItems.get(index);
			if(itemView == null){
				return;
			};
			int hashKey = itemView.mDataSource.getId().hashCode();
			if(mSelectMarkView != null && canSelectCategory(mDataSource)){
				selectedMarks.remove(mSelectMarkView.mDataSource.getId().hashCode());
				mSelectMarkView.bIsSelect.set(false);
			}
			selectedMarks.put(hashKey, itemView);
			itemView.bIsSelect.set(true);
			mSelectMarkView = itemView;
		}
	}
	
	/**
	 * mIndex is the mark's position in its parent's bItems and is passed back to selectItem when a
	 * selection is restored by id.
	 */
	public class MarkViewModel{
		public final StringObservable bTitle = new StringObservable();
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
		public MarkInfo mDataSource;
		public CategoryViewModel mParent;
		public int mIndex;
	}
	
	/**
	 * 工作
	 */
	public static final int TYPE_WORK = 3;	
	/**
	 * 初来乍到
	 */
	public static final int TYPE_NEW = 2;
	/**
	 * 内容标示
	 */
	public static final int TYPE_CONTENT = 1;
	
	/**
	 * These type values are compared both with markType and with a category's getStyle().
	 */
	public static final int TYPE_WORK_POST = 4;
	
	private int markType;
	public final BooleanObservable bIsTabEmpty = new BooleanObservable();
	public final ArrayListObservable<CategoryViewModel> bCategoryItems = new ArrayListObservable<CategoryViewModel>(CategoryViewModel.class);
	public final ClickCommand bClearClickCommand = new ClickCommand() {
		@Override
		public void onClick(View arg0) {
			clearSelection();
		}
	};
	/**
	 * Rebuilds selectedKeys from selectedMarks in SparseArray order, which is ascending hash-key
	 * order rather than click order, then reports the joined ids and closes the popup.
	 */
	public final ClickCommand bSubmitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View arg0) {
			selectedKeys.clear();
			for(int i = 0; i < selectedMarks.size(); i ++){
				MarkViewModel viewModel = selectedMarks.valueAt(i);
				selectedKeys.add(viewModel.mDataSource.getId());
			}
			view.onMarkSelected(joinSelectedKeys());
			view.refreshSelectedTab();
			dismissView();
		}
		
		
	};
	public final ClickCommand bOtherClickCommand = new ClickCommand() {
		@Override
		public void onClick(View arg0) {
			dismissView();
		}
	};
	/**
	 * Live UI selection keyed by mark id hash; selectedKeys below is the committed list of ids.
	 */
	SparseArray<MarkViewModel> selectedMarks;
	private HashMap<String, MarkViewModel> marksByKey;
	ArrayList<String> selectedKeys;
	private MarkListModel request;
	MarkView view;
	/**
	 * False while a result lacks a style-2 category; onRequestStatus shows the load view only
	 * then. hasRequestedNet allows just one network retry.
	 */
	private boolean hasValidData = true;
	private boolean hasRequestedNet = false;
	public MarkListViewModel(Context context,FragmentHost host,MarkView view,final int markType) {
		super(context, host);
		this.markType = markType;
		selectedMarks = new SparseArray<MarkViewModel>();
		marksByKey = new HashMap<String, MarkViewModel>();
		this.selectedKeys = new ArrayList<String>();
		this.view = view;
		this.request = new MarkListModel();
		this.request.addListener(this);
	}
	
	private MarkViewModel createMarkViewModel(CategoryViewModel parentVM , int index,final MarkInfo markInfo){
		MarkViewModel markViewModel = new MarkViewModel();
		markViewModel.mParent = parentVM;
		markViewModel.mIndex = index;
		markViewModel.mDataSource = markInfo;
		markViewModel.bTitle.set(markInfo.getName());
		marksByKey.put(markInfo.getId(), markViewModel);
		return markViewModel;
	}
	/**
	 * TYPE_CONTENT and any other value issue no request, so no result ever arrives for them.
	 */
	private void loadData(boolean isHttp){
		if(markType == TYPE_WORK){
			request.loadMarkList3(isHttp);
		}else if(markType == TYPE_NEW){
			request.loadMarkList2(isHttp);
		}else if(markType == TYPE_WORK_POST){
			request.loadMarkList4(isHttp);
		}
	}
	private CategoryViewModel createCategoryViewModel(final MarkCategory category){
		CategoryViewModel viewModel = new CategoryViewModel();
		viewModel.mDataSource = category;
		viewModel.bTitle.set(category.getName());
		final ArrayList<MarkInfo> markList = category.getMarks();
		final ArrayListObservable<MarkViewModel> nweMarkList = new ArrayListObservable<MarkViewModel>(MarkViewModel.class);
		// A null or empty mark list gives a category with no items.
		if(!(markList == null || markList.isEmpty())){
			for(int i = 0; i < markList.size(); i ++){
				final MarkInfo mark = markList.get(i);
				nweMarkList.add(createMarkViewModel(viewModel,i, mark));
			}
		}
		viewModel.bItems.setAll(nweMarkList);
		return viewModel;
	}
	
	
	/**
	 * Protected hook; when a subclass returns false, a category can hold several selected marks at
	 * once.
	 */
	protected boolean canSelectCategory(MarkCategory category){
		return true;
	}
	@Override
	public boolean handleTask(Runnable runnable, String taskName, int status) {
		// Once categories are shown, results for this request skip the base class handling and
		// return false.
		if(!bCategoryItems.isEmpty() && request.matchesRequest(taskName)){
			return false;
		}
		return super.handleTask(runnable, taskName, status);
	}
	@Override
	public boolean handleTaskError(Runnable runnable, String taskName,
			Object tag) {
		if(!bCategoryItems.isEmpty() && request.matchesRequest(taskName)){
			return false;
		}
		return super.handleTaskError(runnable, taskName, tag);
	}
	/**
	 * Returns the first run of digits, so "a12b34" gives 12. With no digits, Integer.valueOf("")
	 * throws and null is returned; a run too long for an int also gives null.
	 */
	private Integer parseLeadingNumber(String text){
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < text.length(); i ++){
			char ch = text.charAt(i);
			if(ch >= '0' && ch <= '9'){
				result.append(ch);
			}else if(result.length() > 0){
				break;
			}
		}
		try {
			return Integer.valueOf(result.toString());
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * In the first non-empty category of type 3, selects the mark just before the first one
	 * whose leading number exceeds the baby's age; nothing is selected if that is the first mark.
	 */
	private void restoreSelectedMark(){
		for(CategoryViewModel viewModel : bCategoryItems){
			final MarkCategory category = viewModel.mDataSource;
			ArrayList<MarkInfo> markList = category.getMarks();
			if(markList == null || markList.isEmpty()){
				continue;
			}
			if(!(category.getStyle() == 3)){
				continue;
			}
			// The first element of the array from calcDateDiffNow is compared with each mark's
			// leading number. A missing baby or a null array stops the whole search.
			BabyInfo baby = UserData.getBabyInfo();
			long[] babyBirthday = null;
			if(baby != null){
				babyBirthday = DateUtil.calcDateDiffNow(baby.getBrithday());
			}
			if(babyBirthday == null){
				break;
			}
			Integer index = null;
			for(int i = 0 ; i < markList.size(); i ++){
				MarkInfo markInfo = markList.get(i);
				Integer markValue = parseLeadingNumber(markInfo.getName());
				// After index is set, later marks are skipped. Marks without a number are ignored.
				if(markValue == null || index != null){
					continue;
				}
				// For marks "1", "3", "6" and a value of 4, the test first holds at i = 2, so
				// index 1 selects "3". An equal value does not count as exceeding.
				if(babyBirthday[0] < markValue){
					index = i - 1;
					if(index < 0){
						break;
					}
				}
			}
			if(index != null && index >= 0){
				MarkInfo markInfo = markList.get(index);
				// TYPE_WORK as clearType first drops any selected marks of style-3 categories.
				selectMarkByKey(markInfo.getId(),TYPE_WORK);
			}
			break;
		}
	}
	@Override
	public boolean onRequestResult(String taskName, Object data,
			DataResult<?> dataResult) {
		if(request.matchesRequest(taskName)){
			// marksByKey is rebuilt even when the result is then rejected for a retry.
			marksByKey.clear();
			final ArrayList<MarkCategory> categoryList = (ArrayList<MarkCategory>) ((MarkListData)data).getData();
			final ArrayListObservable<CategoryViewModel> newCategoryList = new ArrayListObservable<MarkListViewModel.CategoryViewModel>(CategoryViewModel.class);
			// Only a list containing category 2, or an empty or null list, is applied. Any other
			// non-empty list is re-requested over the network once and the current items stay;
			// the list from that request is then applied.
			hasValidData = false;
			ArrayList<MarkCategory> categoryList2 = categoryList;
			if(!(categoryList == null || categoryList.isEmpty())){
				for(int i = 0; i < categoryList.size(); i ++){
					final MarkCategory category = categoryList.get(i);
					if(category.getStyle() == 2){
						hasValidData = true;
					}
					newCategoryList.add(createCategoryViewModel(category));
				}
			}else{
				// The view callback gets an empty list instead of null.
				categoryList2 = new ArrayList<MarkCategory>();
				hasValidData = true;
			}
			if(!hasValidData && hasRequestedNet){
				hasValidData = true;
			}
			if(hasValidData){
				bCategoryItems.setAll(newCategoryList);
				bIsTabEmpty.set(bCategoryItems.isEmpty());
				if(!bCategoryItems.isEmpty()){
					// The saved style-2 mark is restored first; the age-based mark in a style-3
					// category is applied after it.
					String strCotent = AppPreferences.getInstance().getLastMarkCategory(markType);
					if(strCotent != null){
						selectMarkByKey(strCotent,TYPE_NEW);
					}
					restoreSelectedMark();
				}
				view.onMarkGroupsLoaded(categoryList2);
			}else{
				hasRequestedNet = true;
				loadData(true);
			}
			return false;
		}
		return super.onRequestResult(taskName, data, dataResult);
	}

	/**
	 * Drops uncommitted clicks and reselects each committed id. When two ids belong to one
	 * category, selectItem leaves only the later one selected.
	 */
	public void restoreSelection()
	{
		clearSelection();
		for(String key : selectedKeys){
			MarkViewModel markView = marksByKey.get(key);
			if(markView != null){
				markView.mParent.selectItem(markView.mIndex);
			}
		}
		view.showMarkPopup();
	}
	final void clearSelection()
	{
		// Each pass removes valueAt(0) by its own key, so the array shrinks until empty.
		// selectedKeys is left untouched.
		while (selectedMarks.size() > 0) {
			MarkViewModel markViewModel = selectedMarks.valueAt(0);
			int key = markViewModel.mDataSource.getId().hashCode();
			selectedMarks.remove(key);
			markViewModel.bIsSelect.set(false);
			markViewModel.mParent.mSelectMarkView = null;
		}
		selectedMarks.clear();
	}
	
	/**
	 * categoryID is matched against getStyle(); only the first matching category is checked. The
	 * result is -1 when no category matches or when it has no selection.
	 */
	public int getSelectedIndex(int categoryID){
		for(CategoryViewModel viewModel : bCategoryItems){
			if(viewModel.mDataSource.getStyle() == categoryID){
				if(viewModel.mSelectMarkView != null){
					return viewModel.mSelectMarkView.mIndex;
				}
				return -1;
			}
		}
		return -1;
	}
	
	@Override
	public void loadDetail() {
		loadCachedData();
	}

	private void loadCachedData() {
		loadData(false);
	}
	
	@Override
	public boolean onRequestStatus(String taskName, int statusID) {
		if(request.matchesRequest(taskName) && !hasValidData){
			showLoadView();		
		}
		return super.onRequestStatus(taskName, statusID);
	}
	public void dismissView(){
		view.dismissMarkPopup();
	}
	
	/**
	 * Unselects every committed mark whose category style equals type. After a removal, i is
	 * decremented so the element that shifted into slot i is not skipped.
	 */
	public void clearSelectionForType(int type){
		for(int i = 0; i < selectedKeys.size(); i ++){
			if(i < 0){
				break;
			}
			String key = selectedKeys.get(i);
			MarkViewModel markView = marksByKey.get(key);
			if(markView != null && markView.mParent.mDataSource.getStyle() == type){
				selectedKeys.remove(key);
				i --;
				int id = markView.mDataSource.getId().hashCode();
				selectedMarks.remove(id);
				markView.bIsSelect.set(false);
				markView.mParent.mSelectMarkView = null;
			}
		}
	}
	
	/**
	 * Unknown ids do nothing. The id is committed to selectedKeys at once, unlike a click, which
	 * is only committed on submit.
	 */
	public void selectMarkByKey(String key,int clearType){
		MarkViewModel markView = marksByKey.get(key);
		if(markView != null){
			clearSelectionForType(clearType);
			if(!selectedKeys.contains(key)){
				selectedKeys.add(key); 
			}
			markView.mParent.selectItem(markView.mIndex);
		}
	}
	
	@Override
	public void onDetailLoaded() {
		// When several style-2 marks are selected, the last one in selectedKeys is what stays
		// saved. With none, the saved value is cleared to null.
		boolean hasSave = false;
		for(String key : selectedKeys){
			MarkViewModel markView = marksByKey.get(key);
			if(markView != null){
				if(markView.mParent.mDataSource.getStyle() == TYPE_NEW){
					hasSave = true;
					AppPreferences.getInstance().setLastMarkCategory(markType, markView.mDataSource.getId());
				}
				markView.mParent.selectItem(markView.mIndex);
			}
		}
		if(!hasSave){
			AppPreferences.getInstance().setLastMarkCategory(markType, null);
		}
	}

	/**
	 * ["a", "b"] gives "a,b"; an empty list gives "".
	 */
	public String joinSelectedKeys(){
		StringBuffer result = new StringBuffer();
		for(int i = 0 ; i < selectedKeys.size(); i ++){
			String key = selectedKeys.get(i);
			result.append(key);
			if(i < selectedKeys.size() - 1){
				result.append(",");
			}
		}
		return result.toString();
	}

	@Override
	protected boolean hasNetwork() {
		// Reports true only after categories have been applied.
		return !bCategoryItems.isEmpty();
	}
}
