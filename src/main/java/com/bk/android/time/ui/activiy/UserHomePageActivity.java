/*
 * Shows a user's home page from the "user_info" extra, with posts from a MyPostViewModel that
 * loads on create and refreshes on every resume. The page's own header title and buttons are wired
 * to listeners that receive this activity. The class also builds the report dialog on request and
 * anchors a post menu popup. The right title button changes once post details are ready.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.MyPostViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.post.PostDetailInitViewModel;
import com.bk.android.time.model.post.PostDetailListModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.util.DimensionUtil;

public class UserHomePageActivity extends BaseAppActivity implements
		PostDetailInitViewModel.InitCallback {

	UserInfo userInfo;

	MyPostViewModel postViewModel;
	private TextView titleView;
	private ImageView rightIcon;

	BasePopup popup;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added only when the caller is not an Activity.
	 */
	public static void start(Context context, UserInfo userInfo) {
		Intent intent = new Intent(context, UserHomePageActivity.class);
		intent.putExtra("user_info", userInfo);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Anchors the popup to the top-right of v, moved 50dp left and dropped by the head bar height
	 * plus 15dp; the popup is kept in the field.
	 */
	void showPopup(View v) {
		popup = new PostContentMenuPopup(this, v);
		popup.showAtAnchor(Gravity.TOP | Gravity.RIGHT,
				DimensionUtil.dpToPxInt(-50.0F),
				getResources().getDimensionPixelOffset(R.dimen.head_bar_height)
						+ DimensionUtil.dpToPxInt(15.0F));
	}

	@Override
	public void onDetailReady(PostDetailListModel mViewModel) {
		// Shown only after the detail callback, so the right button appears once posts are ready.
		setTitleText(getString(R.string.btn_text_share) ,R.drawable.ic_more,0);
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String of, Object sender,
			Object... ps) {
		// Only the "REPORT_DIALOG" key builds a bottom dialog with the report layout bound to the
		// sender; other keys go to the base.
		if("REPORT_DIALOG".equals(of)){
			AbsDialog dialog = new AbsDialog(this ,R.style.AppDialogTheme){};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_report_lay, sender));
			BaseDialogViewModel dvm = new BaseDialogViewModel(this);
			dvm.setDialog(dialog) ;
			return dvm;
		}else {
			return super.bindDialogViewModel(of, sender, ps);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisible(false);
		this.userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		postViewModel = new MyPostViewModel(this, "1", userInfo, this);
		View view = bindView(R.layout.uniq_user_info_lay, postViewModel);
		setContentView(view);
		// the own page's entries bind nothing of another user's page
		view.findViewById(R.id.home_header_open_vip_tv).setVisibility(View.GONE);
		view.findViewById(R.id.home_header_entry_lay).setVisibility(View.GONE);
		postViewModel.loadDetail();
		UserTrackModel.getInstance().track(16);

		// The header views live inside the bound layout; the title text is set here rather than
		// from the user.
		titleView = (TextView) view.findViewById(R.id.base_head_title_tv);
		rightIcon = (ImageView) view.findViewById(R.id.base_head_right_but_iv);

		titleView.setText("个人主页");
		rightIcon.setImageResource(R.drawable.ic_more);

		// Back and menu listeners both get this activity to act on.
		view.findViewById(R.id.base_head_left_but_iv).setOnClickListener(new UserHomeBackListener(this));
		rightIcon.setOnClickListener(new UserHomeMenuClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		postViewModel.onDetailLoaded();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including the first one right after loadDetail in onCreate.
		postViewModel.refreshPosts();
	}
}
