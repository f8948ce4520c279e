/*
 * Drives the login screen: bound click commands start account login or registration from the two
 * text fields, or third-party sign-in through QQ, WeChat, Weibo or xiaomiLoginHelper, and every
 * path ends in accountManager or a helper sending a request whose outcome comes back through the
 * request callbacks this view model registered in its constructor. The QQ and Weibo flows first
 * fetch the user's profile, then call loginThirdParty with an id, avatar, nickname, gender and a
 * "CN,..." area string. The hosting activity must forward its results to handleActivityResult so
 * the QQ, Xiaomi and Weibo flows can finish, while WeChat delivers its code through the broadcast
 * receiver registered in loadDetail. The waiting dialog is shown at request start and dismissed on
 * request end or on any cancel or error.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.thridparty.WeiboApiClient;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.InputValidator;
import com.bk.android.util.Logger;
import com.bk.android.util.SystemUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import org.json.JSONObject;

/**
 * Func:登录
 */
    public class LoginViewModel extends BaseNetDataViewModel {
public static final  String TAG="LoginViewModel";
    /**
     * Action of the broadcast that carries the WeChat authorization code in its "value" extra;
     * loadDetail registers the receiver that listens for it.
     */
    public static final  String ACTION_LOGIN_WX="action_login_wx";
    public final StringObservable bUserNameText = new StringObservable();
    public final StringObservable bPasswordNameText = new StringObservable();
    public final StringObservable bNameText = new StringObservable();
    /**
     * True only when SystemUtil reports the channel name "xiaomi"; it is set once in the
     * constructor.
     */
    public final BooleanObservable bIsXiaoMi = new BooleanObservable(false);
    /**
     * Despite its name, this opens the register screen through gotoSignUp, so it also records the
     * guide and user-track events that method adds.
     */
    public final ClickCommand bOtherLoginClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            gotoSignUp();
        }
    };
    /**
     * Opens registration directly, without the tracking that gotoSignUp adds.
     */
    public final ClickCommand bGotoSignUpCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            Navigator.openRegister(getContext());

        }
    };
    public final ClickCommand bUserAgreementCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            Navigator.openCommonWeb(getContext(), UrlProvider.getInstance().getServiceContractUrl());
        }
    };

    public final ClickCommand bWxClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            loginWithWx();
        }
    };


    public final ClickCommand bQQClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            loginWithQQ();
        }
    };

    public final ClickCommand bWeiboClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            // Weibo sign-in needs either the phone or the tablet Weibo client installed; without
            // one it toasts and returns before any dialog is shown.
            if (!CachePaths.isPackageInstalled(getContext(), "com.sina.weibo")
                    && !CachePaths.isPackageInstalled(getContext(), "com.sina.weibotab")) {
                ToastUtils.showShortToast(getContext(), "未安装新浪微博客户端");
                return;
            }
            showDefaultWaitingDialog();
            // A new handler is built on every click and kept in weiboSsoHandler, so that
            // handleActivityResult can route the activity result to the most recent one.
            weiboSsoHandler = new com.sina.weibo.sdk.auth.a.a_2((Activity) getContext(),
                    new com.sina.weibo.sdk.auth.b(
                            getContext(), "YOUR_WEIBO_APP_KEY", "http://www.appsite.example/",
                            "email,direct_messages_read,direct_messages_write,"
                                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                    + "follow_app_official_microblog," + "invitation_write"));
            weiboSsoHandler.a(new AuthListener());
            // The trackThirdLogin codes in this class are 0 for QQ, 1 for Weibo, 2 for Xiaomi, 3
            // for account login and 4 for WeChat.
            EventReporter.trackThirdLogin(1);
            UserTrackModel.getInstance().track(3);
        }
    };

    public final ClickCommand bXIAOMIClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            // No waiting dialog is shown here; the outcome returns through handleActivityResult
            // and then onRequestResult.
            xiaomiLoginHelper.loginXiaomi((Activity) getContext());
            EventReporter.trackThirdLogin(2);
            UserTrackModel.getInstance().track(3);
        }
    };

    public final ClickCommand bSignInClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            String userName = bUserNameText.get();
            String password = bPasswordNameText.get();
            // Nothing is sent or tracked unless checkLoginInput accepts the input; it shows its
            // own toast when it rejects it.
            if (checkLoginInput(userName, password)) {
                accountManager.login(userName, password);
                EventReporter.trackThirdLogin(3);
                EventReporter.trackNewUserPath(2);
            }
        }
    };

    public final ClickCommand bSignUpClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            String userName = bUserNameText.get();
            String password = bPasswordNameText.get();
            if (checkLoginInput(userName, password)) {
                // The user name is also passed as the third argument.
                accountManager.register(userName, password, userName);
                EventReporter.trackSignUp();
                EventReporter.trackNewUserPath(2);
            }

        }
    };

    // 腾讯 API
    Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext());

    /**
     * Sends the account, register and third-party login requests; the constructor adds this view
     * model as its callback, so its requests report to onRequestStart, onRequestResult and
     * onRequestEnd here.
     */
    LoginModel accountManager = new LoginModel();

    private UserInfoModel userInfoManager;
    LoginXMModel xiaomiLoginHelper;
    LoginWXModel wxLoginHelper;
    /**
     * Holds the handler from the last Weibo click; handleActivityResult forwards to it only when
     * it is not null.
     */
    com.sina.weibo.sdk.auth.a.a_2 weiboSsoHandler;
    /**
     * False until enableTracking is called, and it gates only the trackGuide events.
     */
    private boolean trackingEnabled;
    private BroadcastReceiver loginWxReceiver;

    /**
     * Every helper that sends requests gets this object as its callback before it is used;
     * userInfoManager is not registered, because here it only receives user data in
     * onRequestResult.
     */
    public LoginViewModel(Context context, FragmentHost fragmentHost) {
        super(context, fragmentHost);
        accountManager.addCallback(this);
        this.userInfoManager = new UserInfoModel();
        this.xiaomiLoginHelper = new LoginXMModel();
        this.xiaomiLoginHelper.addCallback(this);
        this.wxLoginHelper = new LoginWXModel();
        this.wxLoginHelper.addCallback(this);
        bIsXiaoMi.set("xiaomi".equals(SystemUtil.getChannelName(getContext())));
    }

    /**
     * Takes a Weibo token that has passed its check, reads the user's profile with it and, on
     * success, logs in through loginThirdParty with type "2", then posts a share status whose
     * outcome is ignored. A failed profile fetch only dismisses the dialog.
     */
    private void dispatchCallbacks(final com.sina.weibo.sdk.auth.a_2 paramAccessToken) {
        final WeiboApiClient localWeiboApiClient = new WeiboApiClient(paramAccessToken);
        com.sina.weibo.sdk.net.d localRequestListener = new com.sina.weibo.sdk.net.d() {
            @Override
            public void a(WeiboException paramWeiboException) {
                dismissWaitingDialog();
            }

            @Override
            public void a(String paramResponse) {
                Logger.info(TAG, "loginInWeibo onComplete " + paramResponse);
                com.sina.weibo.sdk.b.a.a_2 localBaseUser = com.sina.weibo.sdk.b.a.a_2.a(paramResponse);
                String localAreaCode = null;
                try {
                    if (localBaseUser.g != null) {
                        // Spaces in the profile's g value become commas after a "CN" prefix, so "A
                        // B" gives "CN,A,B"; when g is null the area code stays null.
                        localAreaCode = "CN," + localBaseUser.g.replace(" ", ",");
                    }
                } catch (Exception localException) {
                }
                // Weibo logins use third-party type "2", while the QQ flow uses "1".
                accountManager.loginThirdParty(localBaseUser.a, "2", localBaseUser.j, localBaseUser.d, localBaseUser.n, localAreaCode);
                // Both callbacks of the status post are empty, so a failed post never affects the
                // login already sent.
                localWeiboApiClient.postStatusWithAppIcon("我正在使用#宝宝助手#育儿软件，为宝宝提供更多的关爱，陪伴宝宝健康成长！快来围观吧！http://www.appsite.example",
                        new com.sina.weibo.sdk.net.d() {
                            @Override
                            public void a(WeiboException paramWeiboException) {
                            }

                            @Override
                            public void a(String paramResponse) {
                            }
                        });
            }
        };
        localWeiboApiClient.fetchUserInfo(Long.parseLong(paramAccessToken.b()), localRequestListener);
    }

    public static interface CallBask {

    }

    /**
     * A cancel or an error just dismisses the dialog. On completion the token is saved to
     * AppPreferences first and passed on only when its a() returns true.
     */
    class AuthListener implements com.sina.weibo.sdk.auth.c {

        @Override
        public void a() {
            dismissWaitingDialog();
        }

        @Override
        public void a(WeiboException paramWeiboException) {
            dismissWaitingDialog();
        }

        @Override
        public void a(Bundle paramBundle) {
            // The bundle carries the access token, so it is not written to the log
            Logger.debug(TAG, "WeiboAuthListener onComplete");
            com.sina.weibo.sdk.auth.a_2 localAccessToken = com.sina.weibo.sdk.auth.a_2.a(paramBundle);
            if (localAccessToken.a()) {
                AppPreferences.getInstance().setWeiboAccessToken(localAccessToken);
                dispatchCallbacks(localAccessToken);
            } else {
                dismissWaitingDialog();
            }
        }
    }

    private boolean checkLoginInput(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showShortResToast(getContext(), R.string.login_err_user_null);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortResToast(getContext(), R.string.login_err_psw_null);
            }
            return false;
        }
        if (!InputValidator.isEmail(userName) && !InputValidator.isPhoneNumber(userName)) {
            ToastUtils.showShortResToast(getContext(), R.string.login_err_email_format);
            return false;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showShortResToast(getContext(), R.string.login_err_psw_number);
            return false;
        }
        return true;
    }

    /**
     * Needs saveQQToken to have set the token first. It reads the QQ profile and, when the profile
     * has "figureurl_qq_2", logs in with type "1" using the openid, that avatar, the nickname, the
     * gender and a location. A profile without that key, an error or a cancel dismisses the
     * dialog.
     */
    private void fetchQQUserInfo() {
        Logger.debug(TAG, "getQQUserInfo=" + tencent.getQQToken().getOpenId());
        new UserInfo(getContext(), tencent.getQQToken()).getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError paramUiError) {
                dismissWaitingDialog();
            }

            @Override
            public void onComplete(Object paramResponse) {
                Logger.debug(TAG, "getQQUserInfo onComplete=" + paramResponse.toString());
                try {
                    if (null != paramResponse) {
                        JSONObject localJsonObject = new JSONObject(paramResponse.toString());
                        String location = null;
                        if (localJsonObject.has("figureurl_qq_2")) {
                            try {
                                // optString returns "" for a missing key, so a profile with
                                // neither province nor city gives "CN,,".
                                location = "CN," + localJsonObject.optString("province") + "," + localJsonObject.optString("city");
                            } catch (Exception e) {
                            }
                            accountManager.loginThirdParty(tencent
                                    .getQQToken().getOpenId(), "1",
                                    localJsonObject.optString("figureurl_qq_2"), localJsonObject.optString("nickname"), localJsonObject
                                            .optString("gender"), location);
                        } else {
                            dismissWaitingDialog();
                        }
                    }
                } catch (Exception localException) {
                }
            }

            @Override
            public void onCancel() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Serves both tencent.login and Tencent.handleResultData. On completion it stores the token
     * and then fetches the profile, in that order because fetchQQUserInfo reads the token back
     * from tencent.
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onCancel() {
            dismissWaitingDialog();
        }

        @Override
        public void onError(UiError paramUiError) {
            dismissWaitingDialog();
        }

        @Override
        public void onComplete(Object paramResponse) {
            // The response carries the access token, so it is not written to the log
            Logger.debug(TAG, "QQLoginListener onComplete");
            saveQQToken((JSONObject) paramResponse);
            fetchQQUserInfo();
        }

        /**
         * Applies the token only when access_token, expires_in and openid are all non-empty. A
         * missing key makes getString throw, and the catch then leaves tencent unchanged.
         */
        public void saveQQToken(JSONObject paramJSONObject) {
            try {
                String str1 = paramJSONObject.getString("access_token");
                String str2 = paramJSONObject.getString("expires_in");
                String str3 = paramJSONObject.getString("openid");
                if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3))) {
                    tencent.setAccessToken(str1, str2);
                    tencent.setOpenId(str3);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * A null Intent is ignored entirely. A QQ result goes to Tencent.handleResultData. Every
     * result is then offered to xiaomiLoginHelper, and only when that helper reports it as not
     * handled does it reach the Weibo handler, if a Weibo login was started.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        if (data != null) {
            if ((requestCode == 10100) && (resultCode == 10101)) {
                Tencent.handleResultData(data, new QQLoginListener());
            }
            boolean handled = xiaomiLoginHelper
                    .onAuthResult(requestCode, resultCode, data);
            if ((!handled) && (this.weiboSsoHandler != null)) {
                weiboSsoHandler.a(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Login and register failures each get their own toast and return false without the base
     * handling, and a failed registration also clears the user name field. Other requests fall
     * through to the base class.
     */
    @Override
    public boolean handleTaskError(Runnable task, String requestKey, Object paramObject) {
        if (accountManager.isLoginResponse(requestKey)) {
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.LOGIN_FAILED);
            return false;
        }
        if (accountManager.isRegisterResponse(requestKey)) {
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.REGISTER_FAILED);
            bUserNameText.set("");

            return false;
        }
        return super.handleTaskError(task, requestKey, paramObject);
    }

    @Override
    protected boolean hasNetwork() {
        return true;
    }

    @Override
    protected boolean isRetryable(String s) {
        return false;
    }

    /**
     * Every request from the registered helpers shows the waiting dialog; onRequestEnd dismisses
     * it.
     */
    @Override
    public boolean onRequestStart(String requestKey, int responseCode) {
        showDefaultWaitingDialog();
        return false;
    }

    /**
     * The toast depends on which helper owns the key, and only an account login also calls
     * NewServerMsgModel.notifyUnsysMsg.
     */
    @Override
    public boolean onRequestResult(String requestKey, Object response, DataResult<?> result) {
        if (accountManager.isLoginResponse(requestKey)) {
            NewServerMsgModel.getInstance().notifyUnsysMsg();
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.LOGIN_SUCCEEDED);
        } else if (accountManager.isRegisterResponse(requestKey)) {
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.REGISTER_SUCCEEDED);
        } else if (xiaomiLoginHelper.matchesRequest(requestKey)) {
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.LOGIN_SUCCEEDED);
        } else if (wxLoginHelper.matchesRequest(requestKey)) {
            ToastUtils.showShortResToast(this.getContext(), ResourceIds.LOGIN_SUCCEEDED);
        }
        // Runs for every request key, so each response reaching here must be a UserInfoData or the
        // cast throws; its data becomes the current user info.
        userInfoManager.setUserInfo(((UserInfoData) response).getData());
        return super.onRequestResult(requestKey, response, result);
    }

    @Override
    public boolean onRequestEnd(String requestKey, int responseCode) {
        dismissWaitingDialog();
        return false;
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only the app's own
     * broadcasts reach it. Each received code is passed to wxLoginHelper.loginWX.
     */
    @Override
    public void loadDetail() {
        loginWxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getStringExtra("value");
                Logger.debug(TAG, "ACTION_LOGIN_WX get broadcast " + code);
                wxLoginHelper.loginWX(code);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(loginWxReceiver, new IntentFilter(ACTION_LOGIN_WX),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(loginWxReceiver, new IntentFilter(ACTION_LOGIN_WX));
        }
    }

    /**
     * Must follow loadDetail, which creates the receiver this unregisters.
     */
    @Override
    public void onDetailLoaded() {
        getContext().unregisterReceiver(loginWxReceiver);
    }

    /**
     * The dialog is shown before tencent.login. The result arrives through QQLoginListener, either
     * directly or by way of handleActivityResult.
     */
    public void loginWithQQ() {
        showDefaultWaitingDialog();
        tencent.login((Activity) getContext(), "all", new QQLoginListener());
        EventReporter.trackThirdLogin(0);
        if (trackingEnabled) {
            EventReporter.trackGuide(3);
        }
        UserTrackModel.getInstance().track(3);
        EventReporter.trackNewUserPath(2);
    }

    /**
     * Unlike QQ, no dialog is shown here; the code comes back later through the ACTION_LOGIN_WX
     * broadcast.
     */
    public void loginWithWx() {
        wxLoginHelper.loginWeixinApp();
        EventReporter.trackThirdLogin(4);
        if (trackingEnabled) {
            EventReporter.trackGuide(4);
        }
        UserTrackModel.getInstance().track(3);
        EventReporter.trackNewUserPath(2);
    }


    /**
     * 引导页的“其它登录”：打开登录页
     */
    public void selectTabFive() {
        Navigator.openLogin(getContext());
        if (trackingEnabled) {
            EventReporter.trackGuide(5);
        }
    }

    /**
     * Opens the same register screen as bGotoSignUpCommand, but adds guide event 6 and user-track
     * code 6.
     */
    public void gotoSignUp() {
        Navigator.openRegister(getContext());
        if (trackingEnabled) {
            EventReporter.trackGuide(6);
        }
        UserTrackModel.getInstance().track(6);

    }

    /**
     * Turns on the trackGuide events in loginWithQQ, loginWithWx, selectTabFive and gotoSignUp;
     * nothing here turns them off again.
     */
    public void enableTracking() {
        trackingEnabled = true;
    }

}
