/*
 * Adapts the generic binding callback to a typed four-argument form: bind(View, Object...) checks
 * that the arguments are a Boolean, an ArrayList, an Integer and a MixDataSpan, unboxes them and
 * forwards them to the abstract typed bind that subclasses implement; the view itself is not
 * passed on.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.widget.spans.MixDataSpan;

import java.util.ArrayList;

/**
 * 4个参数且第一个类型为boolean，第二个为ArrayList<BitmapInfo>，第三个为int，第四个为MixDataSpan时的data binding统一回调接口
 */
public abstract class BitmapListBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		// A null array, fewer than four arguments or any wrong type makes the call a silent no-op,
		// and arguments past the fourth are ignored.
		if (obj == null || obj.length < 4 || !(obj[0] instanceof Boolean) || !(obj[1] instanceof ArrayList<?>) || !(obj[2] instanceof Integer)
				|| !(obj[3] instanceof MixDataSpan))
			return;
		final boolean foreground = (Boolean) obj[0];
		// Only the ArrayList type can be checked at run time, not its element type, so this cast
		// stays unchecked.
		@SuppressWarnings("unchecked")
		final ArrayList<AddImgModel.BitmapInfo> bitmapList = (ArrayList<AddImgModel.BitmapInfo>) obj[1];
		final int bitmapIndex = (Integer) obj[2];
		final MixDataSpan mixDataSpan = (MixDataSpan) obj[3];
		bind(foreground, bitmapList, bitmapIndex, mixDataSpan);
	}

	/**
	 *
	 * @param foreground 第一个参数的布尔值
	 * @param bitmapList 要绑定的list
	 * @param bitmapIndex 第三个参数的整数值
	 * @param mixDataSpan 第四个参数
	 */
	public abstract void bind(boolean foreground, ArrayList<AddImgModel.BitmapInfo> bitmapList, int bitmapIndex,
			MixDataSpan mixDataSpan);

}
