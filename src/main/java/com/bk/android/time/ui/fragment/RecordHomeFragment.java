/*
 * Builds the baby record home page. A record list and comment editor are bound to
 * RecordHomeListViewModel and RecordCommentViewModel, a no-baby page is stacked on top, and the
 * whole page is wrapped in a horizontal drawer that holds the left menu. Helper listener classes
 * in this package read and drive the package-private fields, so those fields are shared state. Two
 * overlays sit over the list, the text input and the quick comment layout, and each one hides the
 * other. Showing either hides the satellite menu and shows the mask, while back, menu, touch and
 * page-hide events close them. A banner ad appears only for non-VIP users when the ad type check
 * allows it.
 */
package com.bk.android.time.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.LeftMenuViewModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.NoBabyViewModel;
import com.bk.android.time.model.record.RecordCommentViewModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordHomeListViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.ui.widget.AnimatedIconDrawable;
import com.bk.android.time.ui.widget.HorizontalDrawerViewGroup;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.ui.widget.SateliteMenu;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DensityUtil;
import com.bk.android.ui.widget.viewpager.LifeCycleView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.util.Collection;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RecordHomeFragment extends LoadableFragment implements
        BaseAddHtmlViewModel.AddHtmlView, RecordCommentViewModel.RecordCommentView,
        SateliteMenu.MenuCallback, LifeCycleView, Observer, NoBabyViewModel.RecordHomeView {
    /**
     * Skips the header count refresh on the first onShow, which comes right after
     * createContentView has loaded the list.
     */
    private boolean firstResume=true;

    private ViewGroup rootView;
    View quickCommentLayout;
    private HtmlTextView contentTextView;
    RecordHomeListViewModel homeListViewModel;
    /**
     * One listener is shared by all eight emoji labels; it tells them apart by view id.
     */
    private View.OnClickListener emojiClickListener=new EmojiClickListener(this);
    RecordCommentViewModel commentViewModel;

    SateliteMenu sateliteMenu;
    private AnimatedIconDrawable titleStyle;
    private InputMethodManager inputMethodManager;
    private View maskView;
    private HorizontalDrawerViewGroup leftMenu;
    private View noBabyView;
    private NoBabyViewModel noBabyViewModel;

    /**
     * The last record handed over by onRecordChanged; menu items tag their views with it before
     * running a command.
     */
    RecordInfo recordInfo;
    /**
     * Holds an activity result that arrived before the list view model or the activity existed;
     * onLoad replays it.
     */
    private Integer pendingRequestCode;
    private Integer pendingResultCode;
    private Intent pendingData;
    @Override
    public View createContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        homeListViewModel = new RecordHomeListViewModel(getActivity(),
                this);
        commentViewModel = new RecordCommentViewModel(getActivity(),
                this, this, this);
        rootView = (ViewGroup) bindView(R.layout.uniq_record_home_lay, null,
                homeListViewModel, commentViewModel);
        EventBus.getDefault().register(this);
        openVipBanner= (TextView) rootView.findViewById(R.id.open_vip_banner);
        bannerContainer= (ViewGroup) rootView.findViewById(R.id.bannerContainer);
        openVipBanner.setOnClickListener(new RecordHomeVipBannerClickListener(this));
        // A banner is created and loaded only when ad type 4 reports 1 and the user is not VIP;
        // otherwise bannerView stays null.
        bannerView=null;
        if(ApiClient.getThirdAdType(4)==1&&!UserData.isVip()) {
            initBannerAd();
            bannerView.loadAD();
        }
        homeListViewModel.setOnFillDataListener(new RecordHomeFillDataListener(this));
        // The fragment observes the title and new-flag properties; onPropertyChanged updates the
        // title when either one changes.
        homeListViewModel.bTitle.subscribe(this);
        homeListViewModel.bHasNew.subscribe(this);
        homeListViewModel.loadDetail();
        quickCommentLayout = rootView.findViewById(R.id.quick_comment_lay);
        rootView.findViewById(R.id.emoni_cute_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_kiss_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_fun_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_innocent_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_petrify_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_poor_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_shy_tv).setOnClickListener(
                emojiClickListener);
        rootView.findViewById(R.id.emoni_silence_tv).setOnClickListener(
                emojiClickListener);

        maskView = rootView.findViewById(R.id.record_list_mask);
        maskView.setOnTouchListener(new RecordHomeTouchListener(this));

        contentTextView = (HtmlTextView) rootView.findViewById(R.id.html_tv);
        contentTextView.setFill(false);
        contentTextView.setEnabled(true);

        contentTextView.setOnKeyEventPreImeListener(new RecordHomeKeyEventListener(this));
        commentViewModel.setAutoFocus(false);
        // Restores the comment view model's state after re-creation; a fresh page calls onStart
        // instead.
        if (savedInstanceState != null) {
            commentViewModel.restoreState(savedInstanceState);
        } else {
            commentViewModel.onStart();
        }
        // The editor input starts hidden, and isFinishing2 then closes any keyboard the editor
        // holds.
        commentViewModel.setInputVisible(false);
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        isFinishing2();
        sateliteMenu = (SateliteMenu) rootView.findViewById(R.id.sm_menu);
        sateliteMenu.setCallback(this);
        sateliteMenu.setOnMenuItemClickListener(new RecordHomeMenuItemClickListener(this));

        // 没有宝宝时盖在记录上的页面，左侧菜单从标题图标打开
        FrameLayout page = new FrameLayout(getActivity());
        // rootView sits below noBabyView in the frame, so the no-baby page covers the records
        // while it is visible.
        page.addView(rootView);
        noBabyViewModel = new NoBabyViewModel(getActivity(), this, this);
        noBabyView = bindView(R.layout.uniq_no_baby_lay, null, noBabyViewModel);
        page.addView(noBabyView);
        noBabyViewModel.loadDetail();
        LeftMenuViewModel leftMenuViewModel = new LeftMenuViewModel(getActivity(), this);
        // The drawer, not rootView, is the returned content view; its menu panel is 240 dp wide,
        // converted to pixels.
        leftMenu = new HorizontalDrawerViewGroup(getActivity(), page,
                bindView(R.layout.uniq_left_menu_lay, null, leftMenuViewModel), DensityUtil.dp2px(240.0F));
        leftMenuViewModel.loadDetail();
        return leftMenu;
    }

    @Override
    public void onRecordsLoaded(boolean isAddBaby) {
        // Hides the no-baby cover once the records report an added baby, and shows it otherwise.
        noBabyView.setVisibility(isAddBaby ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showComment(RecordComment comment) {
        commentViewModel.setComment(comment);
    }

    @Override
    public void showRecordInfo(RecordInfo recordInfo) {
        commentViewModel.setRecordInfo(recordInfo);
    }

    @Override
    public void setHtmlContent(String html) {
        contentTextView.setHtml(html);
    }

    @Override
    public void insertFace(String html, int position, int size) {
        contentTextView.insertImageAtCursor(html, position, size);
    }

    @Override
    public void fillComment(RecordComment comment) {
    }

    @Override
    public void appendHtml(String html) {
        contentTextView.insertHtmlAtCursor(html);
    }

    @Override
    public boolean onBackPressed2() {
        // An open drawer consumes the back press on its own. Otherwise the header counts refresh,
        // and the path event is logged only when the page is visible and baby info exists, before
        // the default handling runs.
        if (leftMenu.isOpen()) {
            leftMenu.close();
            return true;
        }
        homeListViewModel.refreshHeaderCounts();
        if (getUserVisibleHint() && UserData.getBabyInfo() != null) {
            EventReporter.trackNewUserPath(6);
        }
        return super.onBackPressed2();
    }

    @Subscriber(tag="BUY_VIP")
    public void bugVip(boolean isVip){
        if(isVip){
            homeListViewModel.hideVipEntrance();
        }
    }

    @Override
    public boolean onHomePressed() {
        // Pressing home marks the record guide as shown and closes the satellite menu before the
        // default handling.
        RecordGuideManager.markShown();
        if (sateliteMenu != null && sateliteMenu.isOpen()) {
            sateliteMenu.close();
        }
        return super.onHomePressed();
    }
    TextView openVipBanner;
    private ViewGroup bannerContainer;
    private BannerView bannerView;

    @Override
    public void refreshMenu() {
        super.refreshMenu();
        // homeListViewModel is null until createContentView runs, so the header is restyled only
        // after that. Each call creates a new white animated title icon, sets the model's title if
        // it is non-empty, and sets the new-items dot from bHasNew.
        if (homeListViewModel != null) {
            setHeadButtonVisible(false);
            titleStyle = new AnimatedIconDrawable(getResources());
            titleStyle.setColor(Color.WHITE);
            setTitleIcon(titleStyle);
            setTitleIconEnabled(true);
            if (!TextUtils.isEmpty(homeListViewModel.bTitle.get())) {
                setTitle(homeListViewModel.bTitle.get());
            }
            if (getActivity() != null) {
                // The dot is looked up in the activity's view tree; INVISIBLE keeps its space in
                // the layout while it is hidden.
                View hasNewView = getActivity().findViewById(R.id.base_head_left_but_new_iv);
                if (hasNewView != null) {
                    hasNewView.setVisibility(homeListViewModel.bHasNew.get() ? View.VISIBLE : View.INVISIBLE);
                }
            }
            onContentReady();
        }

    }
    @Override
    public boolean onMenuClick(boolean menuKey) {
        // Any menu click first hides the text input. Only the menu key toggles the drawer, and the
        // call always reports the click as handled.
        if (commentViewModel.isInputVisible()) {
            setQuickCommentVisible(false);
        }
        if (menuKey) {
            if (leftMenu.isOpen()) {
                leftMenu.close();
            } else {
                leftMenu.open();
            }
        }
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        // Closes one layer per press, in this order: text input, quick comment layout, satellite
        // menu. The base class handles the press only when none of them is open.
        boolean consumed = false;
        if (commentViewModel.isInputVisible()) {
            setQuickCommentVisible(false);
            consumed = true;
        }else if (quickCommentLayout.isShown()) {
            setCommentPanelVisible(false);
            consumed = true;
        } else if (sateliteMenu.isOpen()) {
            sateliteMenu.close();
            consumed = true;
        } else {
            consumed = super.onMenuPressed();
        }
        return consumed;
    }

    @Override
    public String getHtmlContent() {
        return contentTextView.getHtml();
    }

    @Override
    public boolean onRefresh() {
        return false;
    }

    /**
     * Hides the soft keyboard only when the content editor is the active input target; callers use
     * it whenever an overlay closes.
     */
    @Override
    public void isFinishing2() {
        if (inputMethodManager != null
                && inputMethodManager.isActive(contentTextView)) {
            inputMethodManager.hideSoftInputFromWindow(
                    contentTextView.getWindowToken(), 0);
        }
    }
    @Override
    public void onShow() {
        refreshMenu();
        if (homeListViewModel != null) {
            // The first show after creation only clears firstResume; later shows refresh the
            // header counts.
            if (!firstResume)
                homeListViewModel.refreshHeaderCounts();
            else
                firstResume = false;
            if (commentViewModel.isInputVisible()) {
                setQuickCommentVisible(false);
            }
            if (UserData.getBabyInfo() != null) {
                EventReporter.trackNewUserPath(6);
            }
        }
    }

    @Override
    public void showSending() {
        setQuickCommentVisible(false);
        EventReporter.trackRecordComment(0);
    }

    @Override
    public void onHide() {
        // Leaving the page closes the text input and marks the record guide as shown.
        if (commentViewModel.isInputVisible()) {
            setQuickCommentVisible(false);
        }
        RecordGuideManager.markShown();
    }

    @Override
    public void onViewDestroyed() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshHint() {
        // Focus moves to the editor before the keyboard is requested, so the keyboard attaches to
        // the editor.
        if (inputMethodManager != null) {
            contentTextView.requestFocus();
            inputMethodManager.showSoftInput(contentTextView, 0);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Replays a held activity result once loading finishes. onActivityResult clears the
        // pending values if it can handle them, or stores them again if it cannot.
        if (pendingRequestCode != null || pendingResultCode != null
                || pendingData != null) {
            onActivityResult(pendingRequestCode, pendingResultCode, pendingData);
        }
    }

    @Override
    public void onRelease() {
        homeListViewModel.onDetailLoaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handling needs both the list view model and an activity; a handled result clears any
        // held one so it is not replayed.
        if (homeListViewModel != null && getActivity() != null) {
            homeListViewModel.handleActivityResult(getActivity(), requestCode,
                    resultCode, data);
            pendingRequestCode = null;
            pendingResultCode = null;
            pendingData = null;
        } else {
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingData = data;
        }
    }

    /**
     * Called from refreshMenu and from the new-message callback; the body is empty.
     */
    public void onContentReady() {
    }

    @Override
    public void setLifeCycleEnabled(boolean isEnable) {
    }


    void setQuickCommentVisible(boolean isShow) {
        // Any exception from these visibility changes is only printed. Both branches first hide
        // the quick comment layout. Hiding restores the satellite menu, drops the keyboard, and
        // hides the input and the mask. Showing hides the menu, switches to text mode with the
        // face panel closed, shows the input and the mask, and requests the keyboard.
        try {
            quickCommentLayout.setVisibility(View.GONE);
            if (!isShow) {
                sateliteMenu.setVisibility(View.VISIBLE);
                isFinishing2();
                commentViewModel.setInputVisible(false);
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
            }
            getActivity();
            if (isShow) {
                sateliteMenu.setVisibility(View.GONE);
                commentViewModel.setTextMode(true);
                commentViewModel.bIsShowFacePanle.set(false);
                commentViewModel.setInputVisible(true);
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }
                refreshHint();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    void setCommentPanelVisible(boolean isShow) {
        // The text input is always hidden first. Showing then turns text mode off and reveals the
        // mask and the quick comment layout; hiding restores the satellite menu and drops the
        // keyboard.
        commentViewModel.setInputVisible(false);
        if (!isShow) {
            sateliteMenu.setVisibility(View.VISIBLE);
            isFinishing2();
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
            quickCommentLayout.setVisibility(View.GONE);
        }
        getActivity();
        if (isShow) {
            sateliteMenu.setVisibility(View.GONE);
            commentViewModel.setTextMode(false);
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
            }
            quickCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPropertyChanged(IObservable<?> observable,
            Collection<Object> arg1) {
        // Title changes apply only while the page is visible, and a null title is shown as empty;
        // refreshMenu sets the title again on the next show.
        if (getUserVisibleHint()) {
            String title = homeListViewModel.bTitle.get();
            setTitle(title != null ? title : "");
        }
    }

    private NewServerMsgModel.NewMsgCallback homeCallback = new RecordHomeActionCallback(this);
    @Override
    public void onMenuToggle(){
        // Each toggle stores the current time as the new-photo tip preference, and list clicks are
        // disabled while the satellite menu is open.
        AppPreferences.getInstance().setNewPhotoTip(System.currentTimeMillis());
        homeListViewModel.setClickEnabled(!sateliteMenu.isOpen());

    }

    private void initBannerAd(){
        // Creates the banner, sets its refresh to 30, attaches the listener that drives
        // openVipBanner, and adds it to bannerContainer; callers load the ad afterwards.
        bannerView = new BannerView(getActivity(), ADSize.BANNER, "", "");
        bannerView.setRefresh(30);
        bannerView.setADListener(new RecordHomeBannerAdListener(this));
        bannerContainer.addView(bannerView);
    }

    @Subscriber(tag="LOGIN_SUCCESS")
    public void Login(boolean isLogin){
        // A login value of true removes and destroys any banner and hides the VIP banner. A value
        // of false creates and loads a banner only if none exists and the same ad type and VIP
        // checks pass as at creation.
        if(isLogin){
            openVipBanner.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
            if (bannerView != null) {
                bannerView.destroy();
                bannerView=null;
            }
        }else{
            if(bannerView==null) {
                if (ApiClient.getThirdAdType(4) == 1&&!UserData.isVip()) {
                    initBannerAd();
                    bannerView.loadAD();
                }
            }
        }
    }
}
