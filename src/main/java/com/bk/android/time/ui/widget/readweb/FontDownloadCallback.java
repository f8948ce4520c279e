/*
 * Updates the font editing screen's status view, but only for download events whose key equals the
 * activity's fontSrc. A failure shows a red underlined retry prompt wired to the activity's click
 * listener, progress shows a percentage, and a result hides the status and loads the downloaded
 * file as the paint typeface. Each override then hands the event on to the base listener.
 */
package com.bk.android.time.ui.widget.readweb;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.lightweight.DownloadCache;

class FontDownloadCallback extends EmptyDataModelListener {
	final MagazineTextEditFontActivity activity;

	FontDownloadCallback(MagazineTextEditFontActivity a) {
		this.activity = a;
	}

	@Override
	public boolean handleTask(Runnable paramRunnable, String paramString,
			int paramInt) {
		if (paramString.equals(this.activity.fontSrc)) {
			this.activity.downloadStateView.setVisibility(View.VISIBLE);
			// -65536 is the ARGB int for opaque red.
			this.activity.downloadStateView.setTextColor(-65536);
			this.activity.downloadStateView.setText(Html
					.fromHtml("<u>字体下载失败,请点击重试!</u>"));
			this.activity.downloadStateView.setOnClickListener(this.activity.clickListener);
		}
		return super.handleTask(paramRunnable, paramString, paramInt);
	}

	@Override
	public boolean onRequestProgress(String paramString, int paramInt1,
			int paramInt2) {
		if (paramString.equals(this.activity.fontSrc)) {
			this.activity.downloadStateView.setVisibility(View.VISIBLE);
			this.activity.downloadStateView.setTextColor(this.activity
					.getResources().getColor(R.color.com_color_2));
			this.activity.downloadStateView.setText("正在下载字体 "
					+ (int) (paramInt1 * 1.0F / paramInt2 * 100.0F) + "%");
		}
		return super.onRequestProgress(paramString, paramInt1, paramInt2);
	}

	@Override
	public boolean onRequestResult(String paramString, Object paramObject,
			DataResult<?> paramDataResult) {
		if (paramString.equals(this.activity.fontSrc)) {
			this.activity.downloadStateView.setVisibility(View.GONE);
			// The typeface is read from the path DownloadCache maps for fontSrc, so the file must
			// already be in that cache.
			this.activity.paint.setTypeface(Typeface
					.createFromFile(DownloadCache
							.getInstance().pathFor(activity.fontSrc)));
			activity.isControlsVisible();
		}
		return super.onRequestResult(paramString, paramObject, paramDataResult);
	}
}
