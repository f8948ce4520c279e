package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.bk.android.binding.command.CheckChangedCommand;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.MessageSettingActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.SubmitLogActivity;

import gueei.binding.observables.BooleanObservable;

/**
 * 设置界面的绑定：消息提醒、意见反馈、关于、版权、上传日志、正式服务器切换与退出登录
 */
public class SettingViewModel extends BaseNetDataViewModel {
	public static final String LOGOUT_TIP_DIALOG = "LOGOUT_TIP_DIALOG";

	public final BooleanObservable bIsLogin = new BooleanObservable(false);
	public final BooleanObservable bIsSwitchServerVisible = new BooleanObservable(false);
	public final BooleanObservable bIsNormalServer = new BooleanObservable(true);

	public final ClickCommand bMessageSettingClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			getContext().startActivity(new Intent(getContext(), MessageSettingActivity.class));
		}
	};
	public final ClickCommand bFeedbackClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openFeedback(getContext());
		}
	};
	public final ClickCommand bAboutClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openAbout(getContext());
		}
	};
	public final ClickCommand bCopyrightClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openCopyright(getContext());
		}
	};
	public final ClickCommand bSubmitLogClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			getContext().startActivity(new Intent(getContext(), SubmitLogActivity.class));
		}
	};
	public final CheckChangedCommand bNormalServerCheckedCommand = new CheckChangedCommand() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppPreferences.getInstance().setNormalServer(isChecked);
		}
	};
	public final ClickCommand bLogoutClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
					LOGOUT_TIP_DIALOG, null);
			dialogViewModel.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
				@Override
				public void onClick(View view, BaseDialogViewModel dialogViewModel) {
					userInfoModel.logout();
					dialogViewModel.finish();
					refreshLoginState();
				}
			});
			dialogViewModel.show();
		}
	};

	private UserInfoModel userInfoModel = new UserInfoModel();

	public SettingViewModel(Context context, FragmentHost host) {
		super(context, host);
	}

	private void refreshLoginState() {
		bIsLogin.set(UserData.isLoggedIn());
	}

	@Override
	public void loadDetail() {
		refreshLoginState();
		bIsSwitchServerVisible.set(AppPreferences.getInstance().isSwitchNormalServerVisible());
		bIsNormalServer.set(AppPreferences.getInstance().isNormalServer());
	}

	public void onResume() {
		refreshLoginState();
	}

	/**
	 * 登录页返回后刷新登录状态
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		refreshLoginState();
	}

	public void release() {
	}
}
