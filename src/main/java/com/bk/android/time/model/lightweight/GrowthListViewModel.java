/*
 * Shows the baby's growth records as a list loaded through BabyStateStore, which reports back via
 * onDataResult. Each record becomes an ItemViewModel with weight and height in colored markup, the
 * date, and an age computed from the baby's birthday. Tapping opens the record, while a long press
 * asks for confirmation and then removes it from both the list and the store. A change
 * notification for the record group triggers a reload, and an empty result sends the user to the
 * guide page.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.RecordSource;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.util.TextFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 成长记录列表
 * */
public class GrowthListViewModel extends BaseDataViewModel {

	/**
	 * The dialog built for this key is cast to CommonDialogViewModel, so createDialog must return
	 * that type for it.
	 */
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
	
	public final BooleanObservable bIsEmpty = new BooleanObservable(Boolean.FALSE);
	public final ArrayListObservable<ItemViewModel> bItems = 
			new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	
	/**
	 * Registered as listener in the constructor so its record results and change notices arrive
	 * here.
	 */
	BabyStateStore dataLoader;
	
	public GrowthListViewModel(Context context,
			PageView pageView) {
		super(context, pageView);
		dataLoader = new BabyStateStore();
		dataLoader.addListener(this);
	}
	
	/**
	 * Without a stored baby birthday, or with an empty one, a fixed fallback birthday is used for
	 * the age; index does not affect the result.
	 */
	protected ItemViewModel createItemViewModel(BabyRecord mBabyRecord,int index) {
		
		BabyInfo babyInfo=UserData.getBabyInfo();
		String mBirthday="2011-7-4";
		if(babyInfo!=null && !TextUtils.isEmpty(babyInfo.getBirthday())){
			mBirthday=babyInfo.getBirthday();
		}
		
		ItemViewModel vm = new ItemViewModel();
		vm.mDataSource = mBabyRecord;
		// Values are wrapped in font markup, so the bound views must render HTML for the color to
		// show.
		vm.bWeight.set("体重：<font color='#f88406'>"+mBabyRecord.getWeight()+"kg</font>");
		vm.bHeight.set("身高：<font color='#f88406'>"+mBabyRecord.getHeight()+"cm</font>");
		vm.bDate.set(mBabyRecord.getDate());
		vm.bAge.set(TextFormatter.formatAge(mBirthday, mBabyRecord.getDate()));
		return vm;
	}
	
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ItemViewModel itemVm = (ItemViewModel) parent.getItemAtPosition(position);
			if (itemVm != null) {
				ActivityNavigator.openGrowthRecord(getContext(), itemVm.mDataSource);
			}
		}
	};
	
	public final ItemLongClickCommand bOnItemLongClicked=new ItemLongClickCommand() {
		
		@Override
		public void onItemLongClick(AdapterView<?> adapterView,
				View view, int position, long id) {
			final ItemViewModel itemVm = (ItemViewModel) adapterView.getItemAtPosition(position);
			if(null==itemVm){
				return;
			}
			CommonDialogViewModel confirm = 
					(CommonDialogViewModel) createDialog(
							DELETE_TIP_DILOG, null);
			
			confirm.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
				
				@Override
				public void onBtnClick(View v, BaseDialogViewModel dialog) {
					// The list and empty flag change at once, before the store deletion is
					// requested.
					bItems.remove(itemVm);
					bIsEmpty.set(bItems.isEmpty());
					dataLoader.deleteRecord(itemVm.mDataSource);
					dialog.finish();
				}
			});
			confirm.show();
		}
	};
	
	@Override
	public boolean onDataChanged(String dataGroupKey, RecordSource loader) {
		// Reloads only for a change from this view model's own store under the record group key.
		if(loader.equals(dataLoader) && "RECORD_DATA_GROUP_KEY".equals(dataGroupKey)){
			dataLoader.loadRecords();
		}
		return super.onDataChanged(dataGroupKey, loader);
	}
	
	@Override
	public boolean onDataResult(String groupKey, Object data) {
		if (dataLoader.isRecordListKey(groupKey)) {
			ArrayList<BabyRecord> datas=(ArrayList<BabyRecord>) data;
			// Null data leaves the current items in place, but the empty flag and guide check
			// below still run.
			if(datas!=null){
				ArrayListObservable<ItemViewModel> itemVms = new ArrayListObservable<GrowthListViewModel.ItemViewModel>(ItemViewModel.class);
				for (int i=0; i<datas.size(); i++) {
					ItemViewModel vm = createItemViewModel(datas.get(i),i);
					itemVms.add(vm);
				}
				bItems.setAll(itemVms);
			}
			bIsEmpty.set(bItems.isEmpty());

			// An empty list, whether from an empty result or from null data with no items shown,
			// opens the growth guide.
			if (bItems.isEmpty()) {
				// 如果记录一条都没有则跳转
				ActivityNavigator.openGrowthGuide(getContext());
			} 
			
		}
		return super.onDataResult(groupKey, data);
	}

	public class ItemViewModel{
		//身高
		public final StringObservable bHeight = new StringObservable();
		//体重
		public final StringObservable bWeight = new StringObservable();
		//时间
		public final StringObservable bDate = new StringObservable();
		//宝宝年龄
		public final StringObservable bAge = new StringObservable();
		
		public BabyRecord mDataSource;
		public ItemViewModel(){}
	}

	@Override
	public void releaseData() {
	}
	
	
	@Override
	public void loadData() {
		dataLoader.loadRecords();
	}
}
