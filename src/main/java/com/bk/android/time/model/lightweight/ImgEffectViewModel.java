package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.entity.PhotoPattern;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/**
 * 图片效果：第0项是贴图，1-4项是字幕样式，点选后交给界面换样式
 */
public class ImgEffectViewModel extends BaseViewModel {
	private static final int[] MODEL_TITLES = { R.string.effect_model_0,
			R.string.effect_model_1, R.string.effect_model_2,
			R.string.effect_model_3, R.string.effect_model_4 };
	private static final int[] MODEL_COLORS = { R.color.effect_model_color_0,
			R.color.effect_model_color_1, R.color.effect_model_color_2,
			R.color.effect_model_color_3, R.color.effect_model_color_4 };

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectSubtitle(position, null);
			if (subtitleSelectListener != null) {
				subtitleSelectListener.onSubtitleSelected(position, null,
						MODEL_COLORS[position]);
			}
		}
	};

	private SubtitleSelectListener subtitleSelectListener;

	public ImgEffectViewModel(Context context, FragmentHost host) {
		super(context, host);
	}

	public void setSubtitleSelectListener(SubtitleSelectListener listener) {
		subtitleSelectListener = listener;
	}

	/**
	 * 只改选中状态，不通知界面
	 */
	public void selectSubtitle(int position, PhotoPattern pattern) {
		for (int i = 0; i < bItems.size(); i++) {
			bItems.get(i).bIsSelect.set(i == position);
		}
	}

	public void load() {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < MODEL_TITLES.length; i++) {
			ItemViewModel item = new ItemViewModel();
			item.bTitle.set(getString(MODEL_TITLES[i]));
			items.add(item);
		}
		bItems.setAll(items);
	}

	public class ItemViewModel {
		public final StringObservable bTitle = new StringObservable();
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
	}

	public interface SubtitleSelectListener {
		void onSubtitleSelected(int position, PhotoPattern patternModel, int resId);
	}
}
