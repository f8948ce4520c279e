/*
 * Launch screen that picks one of four paths: a first-run guide, an in-app splash ad, a
 * third-party splash ad, or a plain pass-through. Each ad path ends in skipRunnable, which carries
 * the screen onward. onCreate either closes at once when an existing task is brought to front, or
 * registers the login-state receiver and record listener, loads the layout and chooses between the
 * guide and showAdOrSkip. skipRunnable is posted after a delay, run after a dismissal, or
 * triggered by a skip. The adDismissed flag is shared by the third-party ad callbacks and
 * onPause/onResume, so a dismissal that arrives while paused is acted on only once the activity
 * resumes.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bk.android.app.BaseActivity;
import com.bk.android.app.BaseApp;
import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.integral.IntegralAppShare;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.ADInfoManager;
import com.bk.android.time.model.lightweight.LoginViewModel;
import com.bk.android.time.model.lightweight.SplashADStatsCache;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.AsyncImageView;
import com.bk.android.time.ui.widget.GuideView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.NetworkUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class WelcomeActiviy extends BaseActivity implements FragmentHost,
        SplashADListener {
    boolean adFlag;
    LoginViewModel loginModel;

    /**
     * Set only on the type "28" ad path, to the sum of getAdANShowCount and getAdIosShowCount;
     * null on other paths.
     */
    TextView readedText;

    /**
     * Set on the same path, to the sum of getAdANClickCount and getAdIosClickCount.
     */
    TextView praiseText;

    private RelativeLayout loginLayout;
    ImageView praiseImage;
    private LinearLayout praiseLayout;
    private RecordSyncModel recordModel = new RecordSyncModel();
    private RelativeLayout splashHolderLayout;
    private ViewGroup splashContainer;
    private TextView skipView;
    private SplashAD splashAD;
    private com.bk.android.time.entity.SplashADInfo adInfo;
    /**
     * Id of the praise-layout ad, used to pick its praised icon; set only on that path.
     */
    String adId;
    /**
     * Shared onward task: the ad paths and onNoAD post it with a delay, and finish removes it. The
     * error path and finishAdPhase remove any pending copy before posting or running it, so a
     * queued copy is not left behind.
     */
    Runnable skipRunnable = new WelcomeLaunchTask(this);
    /**
     * Added to recordModel in onCreate only when the screen is not closing at once.
     */
    private EmptyDataModelListener recordCallback = new WelcomeRecordListener(this);

    /**
     * Puts the given intents under EXTRA_INTENT_ARR and marks the intent as a launcher MAIN entry.
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context.
     */
    public static void start(Context context, ArrayList<Intent> intentList) {
        Intent intent = new Intent(context, WelcomeActiviy.class);
        intent.putExtra("EXTRA_INTENT_ARR", intentList);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always false, so onCreate's non-guide path always calls showAdOrSkip and never reveals
     * login_lay.
     */
    final boolean isLoginNeeded() {
        return false;
    }

    /**
     * Builds the third-party splash into adContainer, with skipContainer as its skip control.
     * Whatever listener is passed receives onADPresent, onADTick, onNoAD and onADDismissed;
     * showAdOrSkip passes this activity.
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer,
                              View skipContainer,
                              String appId, String posId,
                              SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * Three outcomes. The in-app ad needs a network connection plus a cached ad. Otherwise comes
     * the third-party splash, and otherwise a pass-through animation.
     * Any exception in the in-app branch is printed and the screen continues through skipRunnable.
     */
    private void showAdOrSkip() {

        boolean isSupport = IntegralAppShare.isSupported();
        com.bk.android.time.entity.SplashADInfo info = SplashADStatsCache
                .getInstance().getCachedAd();
        if (NetworkUtil.isNetworkConnected(activity)
                && (isSupport || info != null) && info != null) {
            try {
                // The ad's action data must parse as JSON; a parse failure reaches the catch below
                // and the screen moves on without an ad.
                JSONObject actionObject = new JSONObject(info.getAdActionData());
                String type = actionObject.optString("type");
                SplashADStatsCache.getInstance().saveAd(info);
                // Type "28" uses the praise layout with show and click counts; any other type uses
                // the plain image ad layout.
                if (type.equals("28")) {
                    // The manager's copy of the ad, found by id, is preferred; the cached info is
                    // the fallback when none is found, so adInfo is never null below.
                    ADInfoManager.getInstance().prepare(true, info.getAdId());
                    adInfo = ADInfoManager.getInstance()
                            .findAd(info.getAdId());

                    if (adInfo == null) {
                        adInfo = info;
                    }
                    ADInfoManager.getInstance().saveAd(adInfo);
                    setContentView(R.layout.uniq_welcome_with_ad_info_lay);
                    readedText = (TextView) findViewById(R.id.readed_tv);
                    praiseText = (TextView) findViewById(R.id.praise_tv);
                    praiseImage = (ImageView) findViewById(R.id.praise_iv);
                    adId = adInfo.getAdId();

                    // The praise icon reflects whether this ad id was praised before.
                    if (ADInfoManager.getInstance().isPraised(adId)) {
                        praiseImage
                                .setBackgroundResource(R.drawable.ic_home_item_praise);
                    } else {
                        praiseImage
                                .setBackgroundResource(R.drawable.diary_praise_nom_white);
                    }

                    praiseLayout = (LinearLayout) findViewById(R.id.praise_lay);

                    praiseLayout.setOnClickListener(new WelcomeBannerClickListener(this));
                    ADInfoManager.getInstance().addListener(new WelcomeAdDataListener(this));

                    // Shown counts are sums; for example 120 + 30 shows "150". The + "" makes the
                    // sum text, because setText with a bare int would be read as a resource id.
                    readedText.setText((adInfo.getAdANShowCount() + adInfo
                            .getAdIosShowCount()) + "");
                    praiseText.setText("" + (adInfo.getAdANClickCount() + adInfo.getAdIosClickCount()));
                    RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.splashview);
                    showPraiseAd(rootLayout, adInfo);
                } else {
                    setContentView(R.layout.uniq_welcome_with_ad_lay);
                    RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.splashview);
                    showImageAd(rootLayout, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Removing before posting keeps an earlier scheduled copy from staying queued next
                // to this one.
                BaseApp.getMainHandler().removeCallbacks(skipRunnable);
                BaseApp.getMainHandler().post(skipRunnable);
            }
        } else {
            // The third-party splash runs only when ApiClient.getThirdAdType(1) returns 1 and the
            // user is not VIP; a fetchDelay of 0 is passed through.
            if (ApiClient.getThirdAdType(1) == 1 && !UserData.isVip()) {
                loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 0);
            } else {
                // Otherwise a zero-length fade-in is attached to loginLayout, and its
                // WelcomeAnimEndListener carries the flow on.
                Animation animation = AnimationUtils
                        .loadAnimation(this, android.R.anim.fade_in);
                animation.setDuration(0);
                animation.setAnimationListener(new WelcomeAnimEndListener(this));
                loginLayout.setAnimation(animation);
            }
        }
    }

    /**
     * Adds a full-screen image for the ad and a skip label pinned top-right, 10dp from the edges.
     * It reports the display with trackSplashAd(info, 0) and schedules skipRunnable after the ad's
     * show time. Tapping the image goes to WelcomeAdTapListener and the label to
     * WelcomeAdSkipListener.
     */
    private void showImageAd(RelativeLayout rootView,
                             com.bk.android.time.entity.SplashADInfo info) {
        EventReporter.trackSplashAd(info, 0);
        AsyncImageView imageView = new AsyncImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setQuality(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageUrl(info.getAdImage());
        imageView.setFinishPostAnimation(android.R.anim.fade_in);
        imageView.setOnClickListener(new WelcomeAdTapListener(this, info));

        rootView.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.ic_welcome_ad_close_bg);
        textView.setTextColor(Color.WHITE);
        textView.setText("跳过");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setOnClickListener(new WelcomeAdSkipListener(this, info));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DimensionUtil.dpToPxInt(10f);
        params.rightMargin = DimensionUtil.dpToPxInt(10f);
        rootView.addView(textView, params);

        // The 1000L makes the product a long, so a show time of 3 seconds becomes a 3000 ms delay
        // without int overflow.
        BaseApp.getMainHandler().postDelayed(skipRunnable,
                info.getAdShowSecond() * 1000L);
    }

    @Override
    protected void dispatchNetworkChange(boolean isNetworkConnected) {

    }

    @Override
    public void finish() {
        super.finish();
        // Removing the task after finishing keeps a delayed posting from running once the screen
        // has closed.
        BaseApp.getMainHandler().removeCallbacks(skipRunnable);
    }

    @Override
    public void hideLoadView() {

    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADDismissed() {
        // Whether to move on now or wait for onResume is decided by finishAdPhase.
        finishAdPhase();
    }

    @Override
    public void onADPresent() {
        // Once the third-party ad is on screen, its skip view appears and the placeholder holder
        // layout is hidden.
        skipView.setVisibility(View.VISIBLE);
        splashHolderLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Remaining time is rounded to whole seconds: 2600 ms gives 2.6, which shows as 3, and 400
        // ms shows as 0.
        skipView.setText(String.format("点击跳过 %d",
                Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadStopped() {

    }

    public void onLoadStarted() {

    }

    /**
     * Dialogs are built from the tag and object by DialogFactory; extra args are ignored.
     */
    @Override
    public BaseDialogViewModel bindDialogViewModel(String dialogTag,
                                                   Object object, Object... args) {
        return DialogFactory.createDialogByTag(activity, dialogTag, object);
    }

    @Override
    public void addViewContextObservable(ContextObserver observer) {

    }

    @Override
    public void runInActivity(Runnable action) {

    }

    @Override
    public void setInteractive(boolean isInteractive) {

    }

    @Override
    public void showLoadView() {

    }

    /**
     * True while resumed, or after a dismissal during a pause; onPause clears it and onResume sets
     * it.
     */
    public boolean adDismissed = false;

    /**
     * Trace one: while resumed the flag is true, so a dismissal removes any delayed copy and runs
     * skipRunnable now. Trace two: while paused the flag is false, so a dismissal only sets it.
     * The next onResume then sees true and calls back here to move on.
     */
    private void finishAdPhase() {
        if (adDismissed) {
            if (skipRunnable != null) {
                BaseApp.getMainHandler().removeCallbacks(skipRunnable);
                skipRunnable.run();
            }
        } else {
            adDismissed = true;
        }

    }

    /**
     * Builds the same image and skip label as showImageAd, with the same delay, but for the type
     * "28" ad. It wires WelcomeAdTapSaveListener and WelcomeAdSkipSaveListener instead.
     */
    private void showPraiseAd(RelativeLayout rootView,
                              com.bk.android.time.entity.SplashADInfo info) {
        EventReporter.trackSplashAd(info, 0);
        AsyncImageView imageView = new AsyncImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setQuality(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageUrl(info.getAdImage());
        imageView.setFinishPostAnimation(android.R.anim.fade_in);
        imageView.setOnClickListener(new WelcomeAdTapSaveListener(this, info));

        rootView.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.ic_welcome_ad_close_bg);
        textView.setTextColor(Color.WHITE);
        textView.setText("跳过");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setOnClickListener(new WelcomeAdSkipSaveListener(this, info));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DimensionUtil.dpToPxInt(10f);
        params.rightMargin = DimensionUtil.dpToPxInt(10f);
        rootView.addView(textView, params);

        BaseApp.getMainHandler().postDelayed(skipRunnable,
                info.getAdShowSecond() * 1000L);
    }

    @Override
    public void showNetworkError(Runnable retryRunnale, boolean isLoading) {

    }

    @Override
    public void showNetworkOff(boolean showNetIcon) {

    }

    @Override
    public void updateProgress(int progress, int secondaryProgress, int max) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The crash handler is set up before super.onCreate, and the login state is read from the
        // App instance it returns.
        BaseApp app = App.initCrashHandler();
        boolean isLogined = ((App) app).isLoggedIn();
        super.onCreate(savedInstanceState);

        // When brought back to front of an already running task, just close
        if (!isLogined || getIntent() == null
                || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {

            recordModel.addListener(recordCallback);
            // Kept in loginStateReceiver so onDestroy can unregister it; it exists only when this
            // branch ran.
            loginStateReceiver = new WelcomeNetworkReceiver(this);
            registerReceiver(loginStateReceiver, new IntentFilter(
                    "com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
            loginModel = new LoginViewModel(this, this);
            loginModel.enableTracking();
            setContentView(bindView(R.layout.uniq_welcome_lay,
                    new Object[]{loginModel}));
            loginModel.loadDetail();

            // The lookups below read views from the layout set on this line.
            setContentView(R.layout.uniq_welcome_lay);

            loginLayout = (RelativeLayout) findViewById(R.id.login_lay);
            splashHolderLayout = (RelativeLayout) findViewById(R.id.splash_holder_lay);
            splashContainer = (ViewGroup) findViewById(R.id.splash_container);
            skipView = (TextView) findViewById(R.id.skip_view);
            // The guide shows once: its preference is cleared, then a full-screen GuideView is
            // added over welcome_root_lay and event 92 is tracked. No ad path starts from here on
            // that launch.
            if (AppPreferences.getInstance().isGuideWelcome()) {
                AppPreferences.getInstance().hideGuideWelcome();
                GuideView view = new GuideView(this,
                        new WelcomeTabSelectListener(this));
                ((ViewGroup) findViewById(R.id.welcome_root_lay)).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                UserTrackModel.getInstance().track(92);
            } else {
                if (!isLoginNeeded()) {
                    showAdOrSkip();
                } else {
                    findViewById(R.id.login_lay).setVisibility(View.VISIBLE);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-finish branch, where nothing was registered; clearing
        // the field prevents a second unregister.
        if (loginStateReceiver != null) {
            unregisterReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }
    }

    private BroadcastReceiver loginStateReceiver;

    @Override
    protected void onInitBroadcastReceiver() {

    }

    @Override
    public void onNoAD(int arg0) {

        // With no third-party ad, the holder layout is shown again and skipRunnable runs 2000 ms
        // later.
        splashHolderLayout.setVisibility(View.VISIBLE);
        BaseApp.getMainHandler().postDelayed(skipRunnable, 2000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag marks the activity as paused, so an ad dismissal arriving now is
        // deferred.
        adDismissed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag here means a dismissal came while paused, so the screen moves on now. The
        // first resume finds it false and runs nothing, then the flag is set to mean resumed.
        if (adDismissed) {
            finishAdPhase();
        }
        adDismissed = true;
    }
}
