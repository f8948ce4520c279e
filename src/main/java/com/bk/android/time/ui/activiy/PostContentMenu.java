/*
 * Builds the popup menu for a post's content screen. It inflates the menu layout and wires the
 * edit, submit and report items to listeners; each listener calls the activity's detail view model
 * and then dismisses popupWindow2. It shows edit and submit when the current user owns the post,
 * and only report otherwise.
 */
package com.bk.android.time.ui.activiy;

import android.view.LayoutInflater;
import android.view.View;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;

class PostContentMenu extends BasePopup {

	final PostContentActivity activity;

	PostContentMenu(PostContentActivity activity, View anchor) {
		super(anchor);
		this.activity = activity;
	}

	@Override
	protected View createContentView() {
		// With a null parent, layout params declared on the root of the layout file are not
		// applied here.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.uniq_popup_post_content_menu_lay, null);
		// All three listeners are attached before visibility is set, so the hidden items keep a
		// listener but cannot be clicked while GONE.
		view.findViewById(R.id.post_submit_tv).setOnClickListener(new PostSubmitClickListener(this));
		view.findViewById(R.id.report_tv).setOnClickListener(new PostReportClickListener(this));
		view.findViewById(R.id.post_compile_tv).setOnClickListener(new PostCompileClickListener(this));
	    // The author of the post sees edit/submit, everyone else sees report
	    if(UserData.getUserId().equals(activity.postInfo.getUid())){
	    	// A post uid that differs from the user id, or is null, falls into the else branch and
	    	// shows only the report item.
	    	view.findViewById(R.id.post_compile_tv).setVisibility(View.VISIBLE);
	    	view.findViewById(R.id.post_submit_tv).setVisibility(View.VISIBLE);
	    	view.findViewById(R.id.report_tv).setVisibility(View.GONE);
	    }else{
	    	view.findViewById(R.id.report_tv).setVisibility(View.VISIBLE);
	    	view.findViewById(R.id.post_submit_tv).setVisibility(View.GONE);
	    	view.findViewById(R.id.post_compile_tv).setVisibility(View.GONE);
	    }
		
		return view;
	}
}
