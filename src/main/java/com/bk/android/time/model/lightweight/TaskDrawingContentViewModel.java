/*
 * Extends the task view model with drawing-board state: a fixed palette of seven colours, four
 * brush tips of which the fourth is the eraser, and previous/next paging over the step pages. The
 * item-click commands copy the chosen colour or tip into the current-value observables. The clear,
 * previous and next commands raise bClear, and the paging ones also move bSelectedItem through
 * updateNavigation. Setting a task rebuilds the pages in the parent class and then resets paging
 * to the first page.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.util.DimensionUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

public class TaskDrawingContentViewModel extends TaskContentViewModel {

	/**
	 * Palette order matters because the constructor takes the first entry as the starting colour.
	 */
	public final ArrayListObservable<ColorItem> bColorItems = new ArrayListObservable<TaskDrawingContentViewModel.ColorItem>(
			ColorItem.class);
	public final ArrayListObservable<SizeItem> bSizeItems = new ArrayListObservable<TaskDrawingContentViewModel.SizeItem>(
			SizeItem.class);
	public final IntegerObservable bCurrentColor = new IntegerObservable();
	public final IntegerObservable bCurrentTipRes = new IntegerObservable();
	public final IntegerObservable bCurrentSize = new IntegerObservable();
	public final BooleanObservable bIsEraser = new BooleanObservable();
	/**
	 * Set true by the clear, previous and next commands.
	 */
	public final BooleanObservable bClear = new BooleanObservable();
	/**
	 * bHasPre and bHasNext mirror whether bSelectedItem is the first or last page index.
	 */
	public final BooleanObservable bHasPre = new BooleanObservable();
	public final BooleanObservable bHasNext = new BooleanObservable();
	public final IntegerObservable bSelectedItem = new IntegerObservable();

	public TaskDrawingContentViewModel(Context mContext, FragmentHost fmHost,
			int templateId) {
		super(mContext, fmHost, templateId);
		bColorItems.add(new ColorItem(0xfff7ed11));
		bColorItems.add(new ColorItem(0xffc30d23));
		bColorItems.add(new ColorItem(0xff00a0ea));
		bColorItems.add(new ColorItem(0xff000000));
		bColorItems.add(new ColorItem(0xff009a44));
		bColorItems.add(new ColorItem(0xff920784));
		bColorItems.add(new ColorItem(0xffc8a063));

		// Starts with the first palette colour, 0xfff7ed11.
		bCurrentColor.set(bColorItems.get(0).bColor.get());

		// A negative size marks the eraser
		bSizeItems.add(new SizeItem(ResourceIds.sizeTipSmall, DimensionUtil
				.dpToPxInt(5.0F)));
		bSizeItems.add(new SizeItem(ResourceIds.sizeTipMedium, DimensionUtil
				.dpToPxInt(10.0F)));
		bSizeItems.add(new SizeItem(ResourceIds.sizeTipLarge, DimensionUtil
				.dpToPxInt(15.0F)));
		bSizeItems.add(new SizeItem(ResourceIds.sizeTipEraser, DimensionUtil
				.dpToPxInt(-1.0F)));
		// The first tip, 5 dp wide, is the starting brush.
		bCurrentTipRes.set(bSizeItems.get(0).bSizeTipRes.get());
		bCurrentSize.set(bSizeItems.get(0).mSize);
	}

	public final ItemClickCommand bOnColorItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ColorItem item = (ColorItem) parent.getItemAtPosition(position);
			bCurrentColor.set(item.bColor.get());
		}
	};

	public final ItemClickCommand bOnSizeItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SizeItem item = (SizeItem) parent.getItemAtPosition(position);
			bCurrentTipRes.set(item.bSizeTipRes.get());
			// Choosing the eraser sets bIsEraser but keeps bCurrentSize, so erasing uses the width
			// of the last real brush; picking the 10 dp tip afterwards sets that width and clears
			// bIsEraser.
			if (item.mSize >=0) {
				bCurrentSize.set(item.mSize);
				bIsEraser.set(false);
			}else {
				bIsEraser.set(true);
			}
		}
	};

	public final ClickCommand bClearClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			bClear.set(true);
		}
	};

	public final ClickCommand bPreClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// The drawing is cleared before the page changes, in both directions.
			bClear.set(true);
			updateNavigation(bSelectedItem.get() - 1);
		}
	};

	public final ClickCommand bNextClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			bClear.set(true);
			updateNavigation(bSelectedItem.get() + 1);
		}
	};

	@Override
	public void setTaskInfo(TaskInfo taskInfo) {
		super.setTaskInfo(taskInfo);
		// Runs after the parent rebuilds bStepItems, so the last-page check uses the new page
		// count.
		updateNavigation(0);
	}

	/**
	 * With four pages, position 0 gives bHasPre false and bHasNext true, and position 3 gives the
	 * reverse; with no pages the last index is -1, so position 0 leaves bHasNext true.
	 */
	private void updateNavigation(int position) {
		if (position == 0) {
			bHasPre.set(false);
		} else {
			bHasPre.set(true);
		}
		if (position == this.bStepItems.size() - 1) {
			bHasNext.set(false);
		} else {
			bHasNext.set(true);
		}
		bSelectedItem.set(position);
	}

	class ColorItem {
		public final IntegerObservable bColor = new IntegerObservable();

		private ColorItem(int color) {
			bColor.set(color);
		}
	}

	class SizeItem {
		public final IntegerObservable bSizeTipRes = new IntegerObservable();
		/**
		 * Stroke width in pixels, negative only for the eraser tip.
		 */
		public int mSize;

		private SizeItem(int res, int size) {
			mSize = size;
			bSizeTipRes.set(res);
		}
	}
}
