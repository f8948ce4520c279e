/*
 * Backs a user-center screen with two observable flags and a set of click commands bound to its
 * views. Most commands open a screen through Navigator and report a numeric code to EventReporter;
 * several wrap the navigation in a Runnable handed to runDeferred rather than calling it directly.
 * The login flags are recomputed from UserData by refreshLoginState, which runs both on loadDetail
 * and on each login-state change. Logout first shows a confirmation dialog, and only its button
 * calls logout on the shared UserInfoModel, which this view model listens to from construction
 * onward.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.market.MarketUtil;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import gueei.binding.observables.BooleanObservable;

/**
 * 我的页面的界面绑定
 */
public class MoreViewModel extends BaseNetDataViewModel {
	/**
	 * Both flags start false until refreshLoginState runs; the admin flag can be true only while
	 * the user is logged in.
	 */
	public final BooleanObservable bIsLogin = new BooleanObservable(false);
	public final BooleanObservable bIsAdminRoleVisibility = new BooleanObservable(
			false);
	public final ClickCommand bManagementClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// Opens the page only for a logged-in user; otherwise it opens the login.
			if (UserData.isLoggedIn()) {
				Navigator.openCommonWeb(getContext(), UrlProvider.getInstance()
						.getManagementUrl());
			} else {
				Navigator.openLogin(getContext());
			}
			EventReporter.trackUserCenter(0);
		}
	};
	public final ClickCommand bEditInfoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (UserData.isLoggedIn()) {
				Navigator.openPersonInfoEdit(getContext());
			} else {
				Navigator.openLogin(getContext());
			}
			EventReporter.trackUserCenter(0);
		}
	};

	/**
	 * Reports to two trackers, the user-center one and the store one, after opening the board.
	 */
	public final ClickCommand bGotoRechangeClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			Navigator.openHomeBoard(getContext());
			EventReporter.trackUserCenter(8);
			EventReporter.trackStore(0);
		}
	};

	public final ClickCommand bFollowerClickCommend = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// Navigation is passed to runDeferred instead of running inline; the click handler
			// returns without waiting for it.
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openFollowers(getContext());
				}
			});
		}
	};
	public final ClickCommand bFollowClickCommend = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					// Casts the context to Activity, so this command needs the view model to be
					// built with an Activity context or the cast throws ClassCastException.
					Navigator.openUserList((Activity) getContext(), null,
							"3", 16);
				}
			});
		}
	};

	public final ClickCommand bBabyInfoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openBabyInfoHome(getContext());
				}
			});
			EventReporter.trackUserCenter(1);
		}
	};

	public final ClickCommand bIntegrationRulesClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openMyCoinRecord(getContext());
				}
			});
			EventReporter.trackUserCenter(9);
		}
	};
	public final ClickCommand bMyPostClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openMyPost(getContext(), null);
				}
			});
			EventReporter.trackUserCenter(11);
		}
	};
	public final ClickCommand bMyMessageClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openMyMessageList(getContext());
				}
			});
			EventReporter.trackUserCenter(12);
		}
	};
	public final ClickCommand bFavoriteClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {
					Navigator.openMyFavorite(getContext());
				}
			});
			EventReporter.trackUserCenter(2);
		}
	};

	public final ClickCommand bDynamicClickCommend = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				@Override
				public void run() {
					Navigator.openDynamic(getContext());
				}
			});
			EventReporter.trackUserCenter(13);
		}
	};

	public final ClickCommand bMyDownloadClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openDownload(getContext());
			EventReporter.trackUserCenter(3);
		}
	};
	public final ClickCommand bEvaluateClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// Opening the market is followed by two reports: the dedicated evaluate event and the
			// user-center code.
			MarketUtil.openMarket(getContext());
			EventReporter.trackEvaluate();
			EventReporter.trackUserCenter(6);
		}
	};
	public final ClickCommand bFeedbackClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openFeedback(getContext());
			EventReporter.trackUserCenter(4);
		}
	};
	public final ClickCommand bSettingClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.openSetting(getContext());
			EventReporter.trackUserCenter(7);
		}
	};
	public final ClickCommand bLogoutClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// The click does not log out; it only opens the confirmation dialog.
			showLogoutDialog();
		}
	};
	/**
	 * Key passed to bindDialogViewModel to pick the logout confirmation dialog.
	 */
	public static final String LOGOUT_TIP_DIALOG = "LOGOUT_TIP_DIALOG";
	/**
	 * Single UserInfoModel per view model; the constructor registers this as its listener and the
	 * logout dialog calls logout on it.
	 */
	UserInfoModel binder = new UserInfoModel();

	/**
	 * 退出登录
	 */
	public void showLogoutDialog() {
		// The cast assumes the dialog bound under LOGOUT_TIP_DIALOG is a CommonDialogViewModel;
		// any other type fails here.
		CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
				LOGOUT_TIP_DIALOG, null);
		dialogViewModel.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

			@Override
			public void onClick(View view, BaseDialogViewModel dialogViewModel) {
				// Logout happens before the dialog is finished, so the dialog closes only after
				// the logout call returns.
				binder.logout();
				dialogViewModel.finish();
			}
		});
		dialogViewModel.show();
	}

	public MoreViewModel(Context context, FragmentHost host) {
		super(context, host);
		// Registering here ties the listener to the view model's whole lifetime; no removal
		// happens in this class.
		binder.addListener(this);
	}

	protected boolean needListenUserLoginState() {
		return true;
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		// The isLogin argument is ignored; the flags are re-read from UserData so both stay
		// consistent with each other.
		refreshLoginState();
	}

	@Override
	public void loadDetail() {
		refreshLoginState();
	}

	/**
	 * Nothing to do here because loadDetail sets the flags synchronously.
	 */
	@Override
	public void onDetailLoaded() {
	}

	public void refreshLoginState() {

		if (UserData.isLoggedIn()) {
			bIsLogin.set(true);
			bIsAdminRoleVisibility.set(UserData.isAdminRole());
		} else {
			bIsLogin.set(false);
			// Clearing the admin flag on logout keeps admin-only views hidden even though the
			// admin role is not queried in this branch.
			bIsAdminRoleVisibility.set(false);
		}
	}

}
