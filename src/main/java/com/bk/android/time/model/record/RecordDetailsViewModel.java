/*
 * Drives the detail screen for one record. It finds the record in local storage by its local id or
 * net id and can also request fresh details from the network. The record is bound into one item
 * view model, which also serves as the list header, and commands are exposed for comment, praise,
 * share and edit. Loading runs loadDetail → loadRecord → bindRecordView, and every details result
 * and every praise calls loadRecord(false) again. Because bindRecordView therefore runs many
 * times, one-shot actions are guarded by the flags locating, scrollToComments and shareLaunched.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.OnScrollStateChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.binding.callback.BitmapListBinding;
import com.bk.android.time.ui.widget.spans.MixDataSpan;
import com.bk.android.time.util.BaiduLocationHelper;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.util.NetworkUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * Acts as the ActionCallback of its own header item view model, so praise, comment and image taps
 * inside the header are routed back to this class.
 */
public class RecordDetailsViewModel extends BaseNetDataViewModel implements RecordItemViewModel.ActionCallback{

    /**
     * Set to the number of comment items after opening, which moves the list selection past them
     * to the comments.
     */
    public IntegerObservable bSelectedPosition = new IntegerObservable();
    /**
     * Hidden by replyToComment while the comment input is shown; setToolsVisible turns it back on.
     */
    public BooleanObservable bIsShowToolslay = new BooleanObservable(true);
    /**
     * Once true, this stays true across rebinds, because bindRecordView only copies bHasPraise
     * while it is false; a login change resets it.
     */
    public BooleanObservable bIsPraise = new BooleanObservable(false);
    public BooleanObservable bCanEditClick = new BooleanObservable(false);

    /**
     * A null comment means a comment on the record itself rather than a reply.
     */
    public ClickCommand bCommentCommend = new ClickCommand() {
        @Override
        public void onClick(View view) {
            replyToComment(null);
        }
    };
    public ClickCommand bPraiseCommend= new ClickCommand() {
        @Override
        public void onClick(View view) {
            // The praise flag is set at once, without waiting for the reload that onPraise
            // triggers.
            bHeaderViewModel.onPraiseClick();
            bIsPraise.set(true);
        }
    };
    public ClickCommand bShareCommend = new ClickCommand() {
        @Override
        public void onClick(View view) {
            share();
        }
    };
    public ClickCommand bEditClickCommend = new ClickCommand() {
        @Override
        public void onClick(View view) {
            edit();
        }
    };

    /**
     * Both fields point to the same RecordDetailsItemViewModel, assigned together in the
     * constructor.
     */
    public RecordItemViewModel mRecordViewModel;
    public RecordItemViewModel bHeaderViewModel;

    private RecordCommentViewModel.RecordCommentView commentView;
    /**
     * Source of local loads, details requests, uploads and praise saves; this class registers as
     * its listener, so its request callbacks arrive here.
     */
    RecordSyncModel recordDataModel;
    protected BabyFamilyManager dataGroup;

    // 列表接近顶部时才允许点击编辑
    public final OnScrollStateChangedCommand bOnScrollStateChangedCommand = new OnScrollStateChangedCommand(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (view.getChildCount() > 0) {
                final View firstChild = view.getChildAt(0);
                // Near top means the first visible row is scrolled up by less than 5 dp; if 5 dp
                // converts to 10 px, a top of -8 counts as near and a top of -12 does not. An
                // empty list leaves the previous value in place.
                isNearTop = firstChild.getTop() > -DimensionUtil.dpToPxInt(5.0F);
                bCanEditClick.set(editable && isNearTop);
            }
        }
    };

    /**
     * Starts true, so edit can be enabled before the user scrolls at all.
     */
    boolean isNearTop = true;
    /**
     * Computed in bindRecordView and combined with isNearTop on every scroll-state change.
     */
    boolean editable;

    /**
     * Key passed to bindDialogViewModel to get the delete confirmation dialog.
     */
    public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";

    RecordInfo recordInfo;
    /**
     * Keeps the record passed in; recordInfo is replaced by loaded copies, but the recommend check
     * and the recommend player use this one.
     */
    private RecordInfo originalRecord;
    /**
     * A single shared instance, so onRequestStart can cancel a hide that is still pending before
     * it shows a new loading view.
     */
    private Runnable hideLoadRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadView();
        }
    };
    /**
     * One-shot flag, cleared after the delayed scroll runs.
     */
    boolean scrollToComments;
    private boolean shareOnOpen;
    /**
     * Once the album player is opened for sharing, further binds return at once.
     */
    private boolean shareLaunched;
    /**
     * True when loadRecord found a local copy; loading views and task handling for details
     * requests are then skipped.
     */
    private boolean isLocalRecord;

    /**
     * Registers with the record model and the family manager, so their request results come to
     * this object. Praise is hidden on the header.
     */
    public RecordDetailsViewModel(Context context, FragmentHost host, RecordInfo recordInfo,
                                  boolean scrollToComments, boolean shareOnOpen, RecordCommentViewModel.RecordCommentView commentView) {
        super(context, host);
        this.recordInfo = recordInfo;
        this.originalRecord = recordInfo;
        this.recordDataModel = new RecordSyncModel();
        this.recordDataModel.addListener(this);
        this.bHeaderViewModel = this.mRecordViewModel = new RecordDetailsItemViewModel(this);
        this.commentView = commentView;
        this.scrollToComments = scrollToComments;
        this.shareOnOpen = shareOnOpen;
        dataGroup = BabyFamilyManager.getInstance();
        dataGroup.addListener(this);

        bHeaderViewModel.bIsShowPraise.set(View.INVISIBLE);

        bIsShowToolslay.set(true);
    }


    /**
     * Local lookup is by id when the id is not -1, otherwise by net id. Example: id -1 with net id
     * "abc" loads by uuid and, when tryLoadFromNet is set, also requests details. Id 5 with an
     * empty net id only loads locally; if nothing is found and no network load was asked for, a
     * deleted toast shows and the screen closes.
     */
    private void loadRecord(boolean tryLoadFromNet) {
        RecordInfo recordInfo = null;
        if (this.recordInfo.getId() != -1) {
            recordInfo = RecordSyncModel.loadRecord(this.recordInfo.getId());
            isLocalRecord = recordInfo != null;
        }

        if (!TextUtils.isEmpty(this.recordInfo.getNetId())) {
            if (this.recordInfo.getId() == -1) {
                recordInfo = recordDataModel.loadRecordByUuid(this.recordInfo.getNetId());
                isLocalRecord = recordInfo != null;
            }
            if (tryLoadFromNet){
                this.recordDataModel.requestRecordDetails(UserData.getUserId(), this.recordInfo.getBabyId(), this.recordInfo.getNetId());
            }
        } else {
            if (this.recordInfo.getId() == -1) {
                // With no local id and no net id, the record cannot be found anywhere.
                finish();
                return;
            }
        }
        // While a network request is pending, a missing local copy keeps the current recordInfo,
        // which is still bound so the screen is not empty.
        if (recordInfo == null){
            if (!tryLoadFromNet){
                ToastUtils.showShortResToast(getContext(), R.string.record_has_deleted);
                finish();
                return;
            }
        } else {
            this.recordInfo = recordInfo;
        }

        bindRecordView();

    }

    /**
     * Safe to call repeatedly: each one-shot step below is guarded by its own flag.
     */
    private void bindRecordView(){
        if (shareLaunched){
            return;
        }
        final String userId = UserData.getUserId();
        // A fallback BabyInfo carrying only the baby id lets binding go ahead when the baby is not
        // cached.
        BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(userId, recordInfo.getBabyId());
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
            babyInfo.setId(recordInfo.getBabyId());
        }
        mRecordViewModel.bind(this.recordInfo, userId, babyInfo, null);
        mRecordViewModel.refresh();

        // Editing needs baby-manager rights for the author, no text content and no album; mixed
        // records with text are not editable here.
        editable = UserData.isBabyManager(babyInfo, this.recordInfo.getAuthorUid()) && mRecordViewModel.bContent.get() == null && !mRecordViewModel.bIsAlbum.get();
        bCanEditClick.set(editable && isNearTop);

        if (!bIsPraise.get()){
            bIsPraise.set(mRecordViewModel.bHasPraise.get());
        }

        final Location location = recordInfo.getLocationInfo();
        // The city is looked up at most once at a time; the result is saved only for records that
        // have a local id.
        if (location != null && TextUtils.isEmpty(location.getCity()) && !locating){
            locating = true;
            BaiduLocationHelper.reverseGeoCodeAt(location.getLatitude(), location.getLongitude(), new BaiduLocationHelper.LocationCallback() {
                @Override
                public void onLocated(Location locale) {
                    if (locale != null){
                        recordInfo.setLocationInfo(locale);
                        if (recordInfo.getId() != -1){
                            recordDataModel.saveRecordWithoutShare(recordInfo);
                        }
                    }
                    locating = false;
                }

                @Override
                public void onFailure() {
                    locating = false;
                }

                @Override
                public void onCancelable(BaiduLocationHelper.LocationCancelable cancelable) {

                }
            });
        }
        // The 300 ms delay gives the list time to fill with comments before the position is set;
        // clearing the flag stops later rebinds from scrolling again.
        if (scrollToComments) {
            this.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    bSelectedPosition.set(mRecordViewModel.bCommentItems.size());
                    scrollToComments = false;
                }
            }, 300);
        }

        // Share-on-open only fires for a mixed record that has album items and album data; it
        // opens the player instead of showing the record in commentView.
        if (!TextUtils.isEmpty(this.recordInfo.getMix()) && shareOnOpen && recordInfo.getAlbumSize() > 0 && !TextUtils.isEmpty(recordInfo.getData())){
            // The recommend flag is read from the record passed in, since loaded copies may
            // differ.
            if (originalRecord.isRecommend()) {
                Navigator.openRecommendAlbumPlayer(getContext(), recordInfo.getTitle(), recordInfo.getData(), originalRecord);
            } else {
                Navigator.openAlbumPlayer(getContext(), recordInfo.getTitle(), recordInfo.getData(), recordInfo);
            }
            shareLaunched = true;
        }
        if (!this.shareLaunched){
            commentView.showRecordInfo(this.recordInfo);
        }
    }
    /**
     * Set while a reverse-geocode lookup is running, so overlapping binds do not start a second
     * one.
     */
    boolean locating;

    @Override
    protected boolean hasNetwork() {
        return false;
    }

    @Override
    public void onUserLoginStateChange(boolean loggingIn) {
        bIsPraise.set(false);
        loadRecord(false);
        super.onUserLoginStateChange(loggingIn);
    }

    public void replyToComment(RecordComment recordComment) {
        bIsShowToolslay.set(false);
        commentView.showComment(recordComment);
    }

    /**
     * A record with no net id is not shared: when online it is uploaded and a tip is shown,
     * otherwise a no-network tip is shown.
     */
    public void share() {
        if (recordInfo != null){
            if (TextUtils.isEmpty(recordInfo.getNetId())){
                if (NetworkUtil.isNetworkConnected(getContext())){
                    ToastUtils.showShortResToast(getContext(), R.string.tip_sync_post_share);
                    recordDataModel.uploadRecord(recordInfo.getId());
                } else {
                    ToastUtils.showShortResToast(getContext(), R.string.tip_on_net);
                }
            } else {
                BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(UserData.getUserId(), recordInfo.getBabyId());
                String babyName = "";
                String babyAge = "";
                if (babyInfo != null){
                    babyName = babyInfo.getName();
                    // Age is measured from the birthday up to now.
                    babyAge = DateUtil.formatAge(babyInfo.getBrithday(), System.currentTimeMillis());
                }
                ShareEntity shareEntity = new ShareEntity();
                // Missing baby name or age falls back to the default title and summary strings.
                if (TextUtils.isEmpty(babyName)){
                    shareEntity.title = getString2(R.string.record_share_default_baby_name);
                } else {
                    shareEntity.title = getString3(R.string.record_share_title, babyName);
                }
                if (TextUtils.isEmpty(babyAge)){
                    shareEntity.summary = getString2(R.string.record_share_default_baby_age);
                } else {
                    shareEntity.summary = getString3(R.string.record_share_content, babyAge);
                }
                shareEntity.type = 15;
                shareEntity.childType = ShareEntity.resolveShareType(recordInfo);
                shareEntity.id = recordInfo.getNetId();
                shareEntity.webUrl = ShareEntity.buildBabyRecordUrl(recordInfo.getNetId());
                ArrayList<MixDataInfo> datas = MixDataInfo.fromHtml(recordInfo.getMix());
                String imgUrl = null;
                // Picks the first non-empty image URL in mix order; the loop stops as soon as one
                // is found.
                for (MixDataInfo data : datas){
                    if (!TextUtils.isEmpty(data.getImgUrl())){
                        imgUrl = data.getImgUrl();
                    }
                    if (imgUrl != null){
                        break;
                    }
                }
                // With no image in the mix, imgUrls stays unset on the share entity.
                if (imgUrl != null){
                    shareEntity.imgUrls = new ArrayList<String>();
                    shareEntity.imgUrls.add(imgUrl);
                }

                ShareDialogViewModel shareDialogViewModel = new ShareDialogViewModel(getContext(), shareEntity);
                new WXShareDialog(getContext(), shareDialogViewModel);
                shareDialogViewModel.setCancelable(true);
                shareDialogViewModel.setCanceledOnTouchOutside(true);
                shareDialogViewModel.show();
                UserTrackModel.getInstance().track(109);
            }
        }
    }

    /**
     * Records with album items open the mixed editor; all others open the plain editor.
     */
    public void edit() {
        if (recordInfo.getAlbumSize() > 0) {
            Navigator.editMixRecord(getContext(), recordInfo);
        } else {
            Navigator.editRecord(getContext(), recordInfo);
        }
        UserTrackModel.getInstance().track(110);
    }

    /**
     * The button callback hands the record to recordDataModel.uploadNewRecord, closes the dialog,
     * then closes this screen and shows the deleted toast.
     */
    public void showDeleteDialog() {
        CommonDialogViewModel deleteRecordDialog = (CommonDialogViewModel) bindDialogViewModel(DELETE_TIP_DILOG, null);
        deleteRecordDialog.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
            @Override
            public void onClick(View btn, BaseDialogViewModel dialogViewModel) {
                recordDataModel.uploadNewRecord(recordInfo);
                dialogViewModel.finish();
                finish();
                ToastUtils.showShortResToast(getContext(),
                        R.string.tip_del_succeed);
            }
        });
        deleteRecordDialog.show();
        UserTrackModel.getInstance().track(111);
    }

    public void setToolsVisible(boolean visible) {
        bIsShowToolslay.set(visible);
    }

    /**
     * Only details-request tasks for records with no local copy reach the base class; every other
     * task is reported as not handled.
     */
    @Override
    public boolean handleTask(Runnable task, String key, int state) {
        if (!isLocalRecord && recordDataModel.isDetailsKey(key)) {
            hideLoadView();
            return super.handleTask(task, key, state);
        }
        return false;
    }

    @Override
    public boolean handleTaskError(Runnable task, String key, Object errorObj) {
        // Same filter as handleTask: errors from other keys, or from local records, are left
        // unhandled.
        if (!isLocalRecord && recordDataModel.isDetailsKey(key)) {
            hideLoadView();
            return super.handleTaskError(task, key, errorObj);
        }
        return false;
    }

    @Override
    public boolean onRequestStart(String dataKey, int mode) {
        // Cancelling a pending hide first stops a hide scheduled by an earlier result from closing
        // this new loading view. The method always returns false.
        if (!isLocalRecord && recordDataModel.isDetailsKey(dataKey)) {
            removeCallbacks(hideLoadRunnable);
            showLoadView();
        }
        return false;
    }

    @Override
    public boolean onRequestEnd(String dataKey, int mode) {
        return false;
    }

    @Override
    public boolean onModelAttached(String key, DataModel dataModel) {
        // When the record model attaches under its group key, local data is read again without a
        // network request.
        if (dataModel.equals(recordDataModel)
                && "RECORD_DATA_GROUP_KEY".equals(key)) {
            loadRecord(false);
        }
        return super.onModelAttached(key, dataModel);
    }

    @Override
    public void loadDetail() {
        // A record with no baby id closes the screen instead of loading.
        if (recordInfo != null && TextUtils.isEmpty(recordInfo.getBabyId())) {
            finish();
            return;
        }
        loadRecord(true);
    }

    public boolean isShareLaunched(){
        return shareLaunched;
    }

    @Override
    public boolean onRequestResult(String dataKey, Object dataBinder,
                                   DataResult<?> dataResult) {
        // A family fetch result refreshes the comment list; a details result reloads from local
        // storage.
        if (dataGroup.isFetchFamilyResponse(dataKey)){
            mRecordViewModel.refreshComments();
        }
        if (this.recordDataModel.isDetailsKey(dataKey) && !isFinishing()) {
            this.loadRecord(false);
            // The loading view is hidden after 700 ms when the album player was launched and after
            // 100 ms otherwise.
            this.postDelayed2(hideLoadRunnable, shareLaunched ? 700 : 100);
        }
        return super.onRequestResult(dataKey, dataBinder, dataResult);
    }

    public Object getHeaderViewModel() {
        return mRecordViewModel;
    }


    @Override
    public void onRecordDelete(RecordInfo dataSource) {

    }

    /**
     * Saves a praise keyed by both local and net id, then reloads so the header shows the new
     * count.
     */
    @Override
    public void onPraise(RecordInfo info) {
        RecordPraise recordPraise = new RecordPraise();
        recordPraise.setRecordId(info.getId());
        recordPraise.setRecordNetId(info.getNetId());
        recordDataModel.savePraise(recordPraise, info.getUserid(), info.getBabyId());
        loadRecord(false);

        EventReporter.trackRecordPraise(1);
    }

    @Override
    public void onCommentClick(RecordItemViewModel vm, Object comment) {
    }

    /**
     * Tapping someone else's comment opens a reply to it; tapping your own opens a plain comment.
     * The result is always true.
     */
    @Override
    public boolean canDeleteComment(RecordItemViewModel vm, Object comment) {
        if (comment instanceof RecordComment){
            RecordComment recordComment = (RecordComment) comment;
            if (!recordComment.getUid().equals(UserData.getUserId())){
                replyToComment(recordComment);
            } else {
                replyToComment(null);
            }
        }
        return true;
    }

    @Override
    public void onQuickInput(RecordItemViewModel vm, boolean tryShow) {

    }

    /**
     * Videos play directly; other images open the album player only when the item can play, and
     * otherwise do nothing.
     */
    @Override
    public void onImageItemClick(RecordItemViewModel recordItemViewModel, RecordItemViewModel.ImageItemInfo imgSrc) {
        if (imgSrc != null && imgSrc.isVideo){
            Navigator.playVideo(getContext(), imgSrc.getMediaInfo().getDataUrl(), imgSrc.mSrc, imgSrc.mWidth, imgSrc.mHeight);
        }else if (recordItemViewModel.bCanPlay.get()){
            Navigator.openAlbumPlayer(getContext(), recordItemViewModel.mDataSource.getTitle(), recordItemViewModel.mDataSource.getData(), recordItemViewModel.mDataSource);
        }
    }

    @Override
    public void onDetailLoaded() {
    }

    /**
     * Header item with no limit on comments that parses mixed HTML content into text, images and
     * album data.
     */
    public class RecordDetailsItemViewModel extends RecordItemViewModel{
        public final StringObservable bHtmlImgStr = new StringObservable();
        /**
         * Routes a tapped span by its class: album opens the player, video plays, and anything
         * else opens the image browser at the tapped index. Without a data source or span data it
         * always opens the image browser.
         */
        public final BitmapListBinding bOnSpanClickCommand = new BitmapListBinding() {
            @Override
            public void bind(boolean useBitmap, ArrayList<AddImgModel.BitmapInfo> urls, int curIndex, MixDataSpan curSpan) {
                if(mDataSource != null && curSpan.getDataInfo() != null){
                    if("album".equals(curSpan.getDataInfo().getClazz())){
                        Navigator.openAlbumPlayer(RecordDetailsViewModel.this.getContext(), mDataSource.getTitle(), mDataSource.getData(), mDataSource);
                    }else if("video".equals(curSpan.getDataInfo().getClazz())){
                        Navigator.playVideo(RecordDetailsViewModel.this.getContext(), curSpan.getDataInfo().getDataUrl(), curSpan.getImagePath(), curSpan.getImageWidth(), curSpan.getImageHeight());
                    }else{
                        Navigator.openImageBrowser(RecordDetailsViewModel.this.getContext(), urls, curIndex);
                    }
                }else{
                    Navigator.openImageBrowser(RecordDetailsViewModel.this.getContext(), urls, curIndex);
                }
            }
        };

        public RecordDetailsItemViewModel(ActionCallback callback) {
            super(callback);
        }

        @Override
        protected boolean isCommentLimited() {
            return false;
        }

        @Override
        protected void bindMedia(RecordInfo recordInfo) {
            if (!TextUtils.isEmpty(recordInfo.getMix())){
                ArrayList<MixDataInfo> datas = MixDataInfo.fromHtml(recordInfo.getMix());
                ArrayList<MixDataInfo> imgDatas = new ArrayList<MixDataInfo>();
                StringBuffer buffer = new StringBuffer();
                for (MixDataInfo data : datas){
                    if (!TextUtils.isEmpty(data.getText())){
                        if (buffer.length() > 0){
                            buffer.append("\n");
                        }
                        buffer.append(data.getText());
                    }
                    if (!TextUtils.isEmpty(data.getImgUrl())){
                        String imgUrl = data.getImgUrl();
                        // Only http URLs that contain "_min." are rewritten, and every occurrence
                        // of "_min." is removed.
                        if (imgUrl != null && imgUrl.indexOf("http://") != -1 && imgUrl.indexOf("_min.") != -1){
                            imgUrl = imgUrl.replace("_min.", ".");
                        }
                        data.setImgUrl(imgUrl);
                        // An album with link data becomes the album cover and is left out of the
                        // image list; bCanPlay and bIsAlbum follow the last image entry in mix
                        // order.
                        if ("album".equals(data.getClazz())) {
                            if (!TextUtils.isEmpty(data.getLinkData())) {
                                bAlbumSrc.set(data.getCompositeImgInfo());
                                albumItem = new ImageItemInfo(data);
                            } else {
                                imgDatas.add(data);
                            }
                            bCanPlay.set(true);
                            bIsAlbum.set(true);
                        } else {
                            imgDatas.add(data);
                            bCanPlay.set(false);
                            bIsAlbum.set(false);
                        }
                    }
                }
                bHasImgs.set(!imgDatas.isEmpty());
                // If parsing gives no entries, the raw mix string is shown as the content.
                if(!datas.isEmpty()){
                    if (buffer.length() > 0){
                        bContent.set(EmojiUtil.toEmojiEditable(buffer.toString().trim()));
                    } else {
                        bContent.set(null);
                    }
                }else{
                    if(!TextUtils.isEmpty(recordInfo.getMix())){
                        bContent.set(recordInfo.getMix());
                    }else{
                        bContent.set(null);
                    }
                }
                if (!imgDatas.isEmpty()) {
                    bHtmlImgStr.set(MixDataInfo.listToHtml(imgDatas));
                } else {
                    bHtmlImgStr.set(null);
                }
            } else {
                // Records with no mix content are bound by the growth-content path.
                bindGrowthContent(recordInfo);
            }
        }
    }
}
