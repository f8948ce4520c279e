/*
 * Builds the content of the overflow popup on a user's home page. createContentView inflates the
 * menu layout and picks its entries by comparing the shown user's id with the logged-in user's id.
 * Each entry gets a listener that holds this popup and reaches the activity through it. That
 * listener calls postViewModel and then dismisses the activity's popup field.
 */
package com.bk.android.time.ui.activiy;

import android.view.LayoutInflater;
import android.view.View;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;

class PostContentMenuPopup extends BasePopup {
	final UserHomePageActivity activity;
	
	PostContentMenuPopup(UserHomePageActivity activity, View anchor) {
		super(anchor);
		this.activity = activity;
	}
	
	@Override
	protected View createContentView() {
		// Inflated without a parent, so the view is not attached to any view group here.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.uniq_popup_post_content_menu_lay, null);
		// The own page can only be shared, other users' pages can also be reported
		if (activity.userInfo.getId().equals(UserData.getUserId())) {
			contentView.findViewById(R.id.report_tv).setVisibility(View.GONE);
			contentView.findViewById(R.id.share_tv).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.share_tv).setOnClickListener(new PostMenuShareListener(this));
		} else {
			contentView.findViewById(R.id.report_tv).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.share_tv).setVisibility(View.VISIBLE);
			// Other users' pages wire the share entry to PostMenuShareFallbackListener, which also
			// calls shareProfile and then dismisses the popup.
			contentView.findViewById(R.id.share_tv).setOnClickListener(new PostMenuShareFallbackListener(this));
			contentView.findViewById(R.id.report_tv).setOnClickListener(new PostMenuReportListener(this));
		}
		return contentView;
	}
}
