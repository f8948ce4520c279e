/*
 * Backs a screen that edits one record: its text, a list of photos, videos or albums, a title, a
 * date, a milestone, an address and share toggles. The constructor calls loadContent, which parses
 * the record's mix HTML into bContent and bImgItems and sets the layout flags and image limit.
 * Every change to the media list goes through applyImgItems, which also adjusts the record's time
 * slots and refreshes the date and milestone text. Other screens report back through
 * onActivityResult, and saving turns the fields back into HTML with buildContentText before
 * handing the record to RecordSyncModel. editPosition is shared by the item click, the edit dialog
 * commands and the 5002 result: -1 means new images are appended and no existing item is replaced.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.RecordSelectTimeViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.NetworkUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overrides the hooks of BaseAddHtmlViewModel to load content, add or replace images, report the
 * image limit and build the HTML that is saved.
 */
public class RecordEditViewModel extends BaseAddHtmlViewModel {
    /**
     * Keys passed to bindDialogViewModel: one for the per-image action dialog and one for the
     * unsaved-changes prompt.
     */
    public static final String EDIT_IMG_DIALOG = "EDIT_IMG_DIALOG";
    public static final String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
    public static final String RESULT_EXTRA_MILESTONE = "RESULT_EXTRA_MILESTONE";

    /**
     * Set when an album item is tapped, just before the editor for request 2001 opens; the 2001
     * result may change this item's cover.
     */
    ImgItemViewModel currentItem;
    /**
     * Last known location; bAddressClick uses it to restore the address after the user clears it.
     */
    Location location;
    /**
     * Set by loadContent: 100 by default, 1 once an album or video item is found.
     */
    private int maxImgCount;
    /**
     * True when the loaded content holds an album item; it decides whether share choices are read
     * from preferences and which share entity saveRecord builds.
     */
    private boolean hasAlbum;
    /**
     * The open image action dialog, or null; its dismiss listener sets it back to null.
     */
    BaseDialogViewModel dialog;
    /**
     * Index in bImgItems of the item chosen in the action dialog, or -1 so that a 5002 result
     * appends images instead of replacing one.
     */
    int editPosition;
    /**
     * Number of media items found by the last loadContent; saveRecord uses it only for statistics.
     */
    private int contentImgCount;
    /**
     * An entry whose mDataSource is null is the add-image tile: a tap on it calls addImg, and it
     * is skipped when content is built or the list is rebuilt.
     */
    public final ArrayListObservable<ImgItemViewModel> bImgItems = new ArrayListObservable<ImgItemViewModel>(ImgItemViewModel.class);

    public final StringObservable bTitle = new StringObservable();
    public final StringObservable bContent = new StringObservable();
    public final StringObservable bDate = new StringObservable();
    /**
     * Starts as the "unset" string, which bAddressClick compares against to tell whether an
     * address is shown.
     */
    public final StringObservable bAddress = new StringObservable(getString(R.string.add_show_address_un_set));
    public final StringObservable bMilestoneStr = new StringObservable();
    public final StringObservable bMilestoneIconSrc = new StringObservable();
    /**
     * Layout flags that loadContent resets on each load, then changes for album content.
     */
    public final BooleanObservable bHasTitle = new BooleanObservable(false);
    public final BooleanObservable bHasContent = new BooleanObservable(true);
    public final BooleanObservable bIsHideInput = new BooleanObservable(true);
    public final BooleanObservable bHasDate = new BooleanObservable(true);
    public final BooleanObservable bHasMilestone = new BooleanObservable(true);
    public final BooleanObservable bIsNew = new BooleanObservable(false);
    /**
     * Share choices; the constructor reads them from preferences only when the content is an
     * album, so otherwise saving shares nothing unless the user turns one on.
     */
    public final BooleanObservable bIsChoiceQzone = new BooleanObservable(false);
    public final BooleanObservable bIsChoiceFriend = new BooleanObservable(false);
    public final BooleanObservable bIsChoiceWeibo = new BooleanObservable(false);

    public final BooleanObservable bCanEditImg = new BooleanObservable(false);
    /**
     * Flips the Qzone choice and stores it so later records start the same way; turning it off
     * also tracks 105, and each direction reports its own event code.
     */
    public final ClickCommand bQzoneClick = new ClickCommand() {
        @Override
        public void onClick(View itemView) {
            bIsChoiceQzone.set(!bIsChoiceQzone.get());
            AppPreferences.getInstance().setRecordShareQzone(bIsChoiceQzone.get());
            if (!bIsChoiceQzone.get()) {
                UserTrackModel.getInstance().track(105);
                EventReporter.trackRecordEdit(6);
            } else {
                EventReporter.trackRecordEdit(5);
            }
        }
    };
    /**
     * Same toggle, store and report pattern as bQzoneClick, for the friend share.
     */
    public final ClickCommand bFriendClick = new ClickCommand() {
        @Override
        public void onClick(View itemView) {
            bIsChoiceFriend.set(!bIsChoiceFriend.get());
            AppPreferences.getInstance().setRecordShareFriend(bIsChoiceFriend.get());
            if (!bIsChoiceFriend.get()) {
                UserTrackModel.getInstance().track(105);
                EventReporter.trackRecordEdit(4);
            } else {
                EventReporter.trackRecordEdit(3);
            }
        }
    };
    /**
     * Same toggle, store and report pattern as bQzoneClick, for the Weibo share.
     */
    public final ClickCommand bWeiboClick = new ClickCommand() {
        @Override
        public void onClick(View itemView) {
            bIsChoiceWeibo.set(!bIsChoiceWeibo.get());
            AppPreferences.getInstance().setRecordShareWeibo(bIsChoiceWeibo.get());
            if (!bIsChoiceWeibo.get()) {
                UserTrackModel.getInstance().track(105);
                EventReporter.trackRecordEdit(8);
            } else {
                EventReporter.trackRecordEdit(7);
            }
        }
    };

    //编辑图片菜单事件响应
    public final ClickCommand bOnEditClickCommand = new ClickCommand() {
        @Override
        public void onClick(View view) {
            // editPosition can be -1 or point past the end after the list changed, so the bounds
            // are checked before the item is read.
            if (editPosition >= 0 && editPosition < bImgItems.size()) {
                ImgItemViewModel imgItemViewModel = bImgItems.get(editPosition);
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(imgItemViewModel.mDataSource.getImgUrl());
                // editPosition is left set, so the 5002 result replaces this item instead of
                // adding a new one.
                Navigator.openImgEffect(getContext(), paths, 5002);
            }
            // Finishing the dialog fires its dismiss listener, which clears the field.
            if (dialog != null) {
                dialog.finish();
            }
            EventReporter.trackRecordEdit(15);
        }
    };
    //编辑图片删除事件
    public final ClickCommand bOnEditDeleteClickCommand = new ClickCommand() {

        @Override
        public void onClick(View view) {
            if (editPosition >= 0 && editPosition < bImgItems.size()) {
                // After removal the list is rebuilt without the add tile and applied, so the
                // record's time slots are rechecked; with no images left and a phone-taken date,
                // applyImgItems moves the time into the custom slot.
                bImgItems.remove(editPosition);
                ArrayList<ImgItemViewModel> imgItems = new ArrayList<ImgItemViewModel>();
                for (ImgItemViewModel item : bImgItems) {
                    if (item.mDataSource != null) {
                        imgItems.add(item);
                    }
                }
                applyImgItems(imgItems);
            }
            if (dialog != null) {
                dialog.finish();
            }
            EventReporter.trackRecordEdit(16);
        }
    };
    //编辑图片浏览
    public final ClickCommand bOnEditBrowseClickCommand = new ClickCommand() {

        @Override
        public void onClick(View view) {
            // Only real media are passed to the viewer, each with its cover URL, size and a video
            // flag taken from the "video" class.
            ArrayList<AddImgModel.BitmapInfo> items = new ArrayList<AddImgModel.BitmapInfo>();
            for (ImgItemViewModel item : bImgItems) {
                if (item.mDataSource != null) {
                    AddImgModel.BitmapInfo info = new AddImgModel.BitmapInfo(item.bCoverUrl.get(), item.mDataSource.getImgW(), item.mDataSource.getImgH());
                    info.setVideo("video".equals(item.mDataSource.getClazz()));
                    items.add(info);
                }
            }
            // editPosition is the start index, counted in bImgItems.
            browseImages(items, editPosition);
            if (dialog != null) {
                dialog.finish();
            }
            EventReporter.trackRecordEdit(14);
        }
    };

    //编辑图片取消事件响应
    public final ClickCommand bOnEditCancelClickCommand = new ClickCommand() {
        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.finish();
            }
        }
    };

    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null checks keep a tap on an empty or missing row harmless; the 58 track still runs.
            ImgItemViewModel model = (ImgItemViewModel) parent.getItemAtPosition(position);
            if (model != null) {
                // Cleared first so that neither an add nor the album editor's result overwrites an
                // earlier chosen item.
                editPosition = -1;
                if (model.mDataSource == null) {
                    addImg();
                    EventReporter.trackRecordEdit(13);
                } else if (model.bCanPlay.get()) {
                    currentItem = model;
                    Navigator.openMagazineMake(getContext(), 2001, record.getTitle(), record.getData(), false);
                    EventReporter.trackRecordEdit(11);
                } else {
                    if ("video".equals(model.mDataSource.getClazz())) {
                        EventReporter.trackRecordEdit(18);
                    }
                    // 删除图片/编辑图片/浏览图片/取消
                    bCanEditImg.set(!"video".equals(model.mDataSource.getClazz()));
                    editPosition = position;
                    // Any earlier dialog is closed before a new one is bound, so that only one is
                    // tracked.
                    if (dialog != null) {
                        dialog.finish();
                    }
                    dialog = bindDialogViewModel(EDIT_IMG_DIALOG, RecordEditViewModel.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RecordEditViewModel.this.dialog = null;
                        }
                    });
                    dialog.show();
                    EventReporter.trackRecordEdit(12);
                }
            }
            UserTrackModel.getInstance().track(58);
        }
    };

    public final ClickCommand bAddImgClickCommand = new ClickCommand() {
        @Override
        public void onClick(View view) {
            // -1 makes the picked images append to the list.
            editPosition = -1;
            addImg();
        }
    };
    public final ClickCommand bAddressClick = new ClickCommand() {
        @Override
        public void onClick(View view) {
            // Works as a toggle: a shown address is replaced by the "unset" string, otherwise the
            // stored location's address is restored. With no location, or a blank address, the
            // text stays unset, though event 9 is still reported.
            if (!CallbackDispatcher
                    .getString2(R.string.add_show_address_un_set).equals(
                            bAddress.get())) {
                bAddress.set(CallbackDispatcher
                        .getString2(R.string.add_show_address_un_set));
                EventReporter.trackRecordEdit(10);
            } else {
                if (location != null && !TextUtils.isEmpty(location.getAddress())) {
                    bAddress.set(location.getAddress());
                }
                EventReporter.trackRecordEdit(9);
            }
        }
    };
    public final ClickCommand bDateChoiceClick = new ClickCommand() {
        @Override
        public void onClick(View view) {
            // The record holds three time values, indexed 0 to 2; all are passed to the time
            // picker, whose result comes back as 101.
            long[] timeInfos = record.getTimeInfoValues();
            RecordSelectTimeViewModel.RecordSelectTime info = new RecordSelectTimeViewModel.RecordSelectTime(timeInfos[0],
                    timeInfos[1], timeInfos[2]);

            // The cast needs the context to be an Activity.
            Navigator.openRecordSelectTime((Activity) getContext(), info, 101);

            UserTrackModel.getInstance().track(56);
            EventReporter.trackRecordEdit(2);
        }
    };
    public final ClickCommand bMilestoneChoiceClick = new ClickCommand() {
        @Override
        public void onClick(View view) {
            // Opens the milestone picker with the current milestone id and first flag; the choice
            // comes back as 102.
            Navigator.openRecordSelectMilestoneDialog((Activity) getContext(),
                    102, record.getThId(), record.isFirst());

            UserTrackModel.getInstance().track(57);
            EventReporter.trackRecordEdit(1);
        }
    };
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private RecordSyncModel recordModel = new RecordSyncModel();
    RecordInfo record;
    /**
     * Hash of the mix HTML at load, or 0 when there is none; showFinishTipDialog compares against
     * it to detect unsaved edits.
     */
    private int contentCode;
    /**
     * Computed once in the constructor, from the milestone the record already had.
     */
    private boolean hasMilestone;

    public RecordEditViewModel(Context context, FragmentHost fragment, RecordInfo record, AddHtmlView htmlView, boolean isNew) {
        super(context, fragment, htmlView);
        this.record = record;
        // A null record is replaced by a new empty RecordInfo, so later code never checks for
        // null.
        if (this.record == null) {
            this.record = new RecordInfo();
        }

        // getDay returns a millisecond value, which DateFormat can format. This text is replaced
        // when loadContent calls applyImgItems, which calls updateDateText.
        bDate.set(dateFormat.format(this.record.getDay()));
        // Taken before anything is edited, so it stands for the saved state.
        contentCode = this.record.getMix() != null ? this.record.getMix().hashCode() : 0;

        // Must be set before loadContent, because album handling reads bIsNew to decide which
        // sections to hide.
        bIsNew.set(this.record.isNewRecord());
        bTitle.set(this.record.getTitle());

        setLocation(this.record.getLocationInfo());

        loadContent(this.record.getMix());

        // hasAlbum is only known after loadContent, so this check must follow it.
        if (hasAlbum) {
            bIsChoiceFriend.set(AppPreferences.getInstance().isRecordShareFriend());
            bIsChoiceQzone.set(AppPreferences.getInstance().isRecordShareQzone());
            bIsChoiceWeibo.set(AppPreferences.getInstance().isRecordShareWeibo());
        }
        if (isNew) {
            // A new record opens the milestone picker right away, by running the click command
            // with no view.
            bMilestoneChoiceClick.onClick(null);
        }

        hasMilestone = !TextUtils.isEmpty(this.record.getThId()) || !TextUtils.isEmpty(this.record.getThName());

        if (hasMilestone) {
            EventReporter.trackNewUserPath(8);
        }
    }

    /**
     * indexOfDay picks the prefix: 0 adds the phone-time label, 2 adds the short custom label, and
     * any other index leaves only the space before the date.
     */
    private void updateDateText() {
        int index = record.indexOfDay();
        String prefix = "";
        if (index == 0) {
            prefix = getString(R.string.record_time_phone);
        } else if (index == 2) {
            prefix = getString(R.string.record_time_custom_short);
        }
        bDate.set(prefix + " "
                + dateFormat.format(new Date(record.getDay())));
    }

    /**
     * With no milestone name, the text is cleared and the default icon shown. Otherwise the icon
     * comes from the milestone id, and the name gets the "first" label in front when isFirst is
     * set.
     */
    private void updateMilestoneText() {
        if (TextUtils.isEmpty(record.getThName())) {
            bMilestoneStr.set(null);
            bMilestoneIconSrc.set(BitmapUtil.getResourceUri(R.drawable.ic_home_item_milestone));
        } else {
            bMilestoneIconSrc.set(RecordMilestoneModel
                    .getMilestoneIcon(record.getThId()));
            bMilestoneStr
                    .set((record.isFirst() ? getString(R.string.record_milestone_first)
                            : "")
                            + record.getThName());
        }
    }

    /**
     * Returns true when the prompt is shown. A saved record (id other than -1) prompts when the
     * hash of the current HTML differs from contentCode; a new one prompts when any content
     * exists. Title changes are not part of the HTML and do not count.
     */
    private boolean showFinishTipDialog() {
        boolean result = false;
        String html = buildContentText();
        int currentCode = !TextUtils.isEmpty(html) ? html.hashCode() : 0;
        if (record.getId() != -1 ? (contentCode != currentCode) : (html != null && html.length() != 0)) {
            CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(FINISH_TIP_DIALOG, null);
            dialogViewModel
                    .setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

                        @Override
                        public void onClick(View v, BaseDialogViewModel dialogVM) {
                            // This button only closes the prompt, leaving the editor open.
                            dialogVM.finish();
                        }
                    });
            dialogViewModel
                    .setCancelBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

                        @Override
                        public void onClick(View v, BaseDialogViewModel dialogVM) {
                            // This button closes the prompt and the editor without saving, then
                            // reports event 17.
                            dialogVM.finish();
                            RecordEditViewModel.this.finish();
                            EventReporter.trackRecordEdit(17);
                        }
                    });
            dialogViewModel.show();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // The base class handles back first; only if it does not consume it is the unsaved-changes
        // prompt tried.
        return super.onBackPressed() ? true : showFinishTipDialog();
    }

    /**
     * Empty content or a missing title, where one is required, stops the save with a toast.
     * Otherwise saving is delegated to saveRecord(String), and tracking code 115 records a
     * non-empty title left unchanged.
     */
    public void saveRecord() {
        String text = buildContentText();
        //没有任何内容
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortResToast(getContext(),
                    R.string.tip_add_record_empty);
        } else {
            UserTrackModel.getInstance().track(116);
            //没有标题
            if (bHasTitle.get() && TextUtils.isEmpty(bTitle.get())) {
                ToastUtils.showShortResToast(getContext(),
                        R.string.tip_add_record_title_empty);
            } else {
                if (bHasTitle.get() && record != null && !TextUtils.isEmpty(record.getTitle()) && record.getTitle().equals(bTitle.get())) {
                    UserTrackModel.getInstance().track(115);
                }
                saveRecord(text);
                EventReporter.trackRecordEdit(0);
            }
        }
    }

    @Override
    protected ImageHandler createImageHandler(int isfirst) {
        return ImageHandler.newInstance(isfirst, false, true);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int result, Intent data) {
        // Time picker result: the chosen time goes into the slot for its select type and also
        // becomes the record's day.
        if (101 == requestCode) {
            if (data != null && result == Activity.RESULT_OK) {
                RecordSelectTimeViewModel.RecordSelectTime timeInfo = (RecordSelectTimeViewModel.RecordSelectTime) data
                        .getSerializableExtra("RESULT_EXTRA_TIMEINFO");
                if (timeInfo != null) {
                    record.setTimeInfoAt(timeInfo.mSelectType,
                            timeInfo.mSelectTime);
                    record.setDay(timeInfo.mSelectTime);
                    updateDateText();
                }
            }
        } else if (102 == requestCode) {
            // The milestone result is read whatever the result code; a missing extra leaves the
            // record unchanged.
            RecordMilestoneInfo info = (RecordMilestoneInfo) (data != null ? data
                    .getSerializableExtra("EXTRA_MILESTONE") : null);
            if (info != null) {
                record.setThId(info.getId());
                record.setThName(info.getName());
                record.setFirst(info.isFirst() ? 1 : 0);
                updateMilestoneText();
            }
        } else if (requestCode == 5002) {
            // A single edited image coming back from the effect screen.
            if (result == Activity.RESULT_OK && data != null) {
                ArrayList<AddImgModel.BitmapInfo> items = (ArrayList<AddImgModel.BitmapInfo>) data
                        .getSerializableExtra("EXTRA_BITMAPINFO_LIST");
                if (items != null) {
                    // With a valid editPosition, the item's URL is replaced by the first returned
                    // bitmap. The old size is kept when the new width or height is not positive,
                    // and setDataSource refreshes the cover.
                    if (editPosition >= 0 && editPosition < bImgItems.size()) {
                        ImgItemViewModel albumItem = bImgItems.get(editPosition);
                        AddImgModel.BitmapInfo info = items.get(0);
                        albumItem.mDataSource.setImgUrl(info.mPath);
                        if (info.mWidth > 0 && info.mHeight > 0) {
                            albumItem.mDataSource.setImgW(info.mWidth);
                            albumItem.mDataSource.setImgH(info.mHeight);
                        }
                        albumItem.setDataSource(albumItem.mDataSource);
                    } else {
                        // isResult false keeps addImages from sending a single image back to the
                        // effect screen again.
                        addImages(items, false);
                    }
                }
            }
        } else if (requestCode == 2001) {
            // Album editor result. data is read without a null check, so RESULT_OK is expected to
            // come with an intent.
            if (result == Activity.RESULT_OK && currentItem != null) {
                String value = data.getStringExtra("value");
                record.setData(value);
                int imgs[] = null;
                String newUrl = null;
                boolean old = false;
                String imgNavNo = null;
                // The new album data is scanned for a cover: media of type 1 with source 2 or 3
                // qualify, unless their key appears as "no":key, in the page-dels JSON.
                LinkedHashMap<String, MixDataInfo.MediaData> map = RecordInfo.parseMediaMap(value);
                if (map != null) {
                    String txts = RecordInfo.extractPageDelsJson(value);
                    Boolean noNav;
                    if (txts == null) {
                        txts = "";
                    }
                    HashMap<String, Boolean> navCache = new HashMap<String, Boolean>();
                    for (Map.Entry<String, MixDataInfo.MediaData> s : map
                            .entrySet()) {
                        MixDataInfo.MediaData data2 = s.getValue();
                        String key = s.getKey();
                        if (data2.getType() == 1
                                && (data2.getSource() == 3 || data2.getSource() == 2)) {
                            noNav = navCache.get(key);
                            if (noNav == null) {
                                // Looked up once per key and kept in navCache.
                                noNav = txts.indexOf("\"no\":" + key
                                        + ",") != -1;
                                navCache.put(key, noNav);
                            }
                            if (!noNav) {
                                // If the current cover is still among the qualifying media, old
                                // stops the cover from changing.
                                if (data2.getSrc().equals(currentItem.bCoverUrl.get())) {
                                    old = true;
                                }
                                // 取编号最小的图片作为封面
                                if (imgNavNo == null || Integer.valueOf(imgNavNo) >= Integer.valueOf(key)) {
                                    newUrl = data2.getSrc();
                                    imgNavNo = key;
                                    imgs = new int[]{data2.getWidth(), data2.getHeight()};
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(newUrl) && !old) {
                    // A missing or zero size is read from the image: from the local path, or for
                    // http URLs from the image cache entry. If that also fails, the cover is left
                    // as it was.
                    if (imgs == null || imgs[0] == 0 || imgs[1] == 0) {
                        if (!newUrl.startsWith("http://")) {
                            imgs = BitmapUtil.getRawImageSize(newUrl);
                        } else {
                            imgs = BitmapUtil.getRawImageSize(TimeImageCache.cacheDir().getImageCacheKey(newUrl));
                        }
                    }
                    if (imgs != null) {
                        // The shown cover gets the URL after getImageUrl, while the data source
                        // keeps the raw URL.
                        currentItem.bCoverUrl.set(getImageUrl(newUrl));
                        currentItem.mDataSource.setImgUrl(newUrl);
                        currentItem.mDataSource.setImgW(imgs[0]);
                        currentItem.mDataSource.setImgH(imgs[1]);
                    }
                }
            }
        } else {
            super.onActivityResult(activity, requestCode, result, data);
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        // Reads the keys written by onSaveState, then rebinds the visible fields from the restored
        // record before the base class restores its own state.
        record = (RecordInfo) state.getSerializable("mRecordInfo");
        location = (Location) state.getSerializable("mLocationInfo");
        contentCode = state.getInt("mContentCode");
        editPosition = state.getInt("mEditPosition");
        bIsNew.set(record.isNewRecord());//是否是本地新建的日志
        bTitle.set(record.getTitle());
        bDate.set(dateFormat.format(record.getDay()));
        setLocation(record.getLocationInfo());
        super.onRestoreState(state);
    }

    /**
     * A null location or blank address leaves the shown address text as it is.
     */
    public void setLocation(Location location) {
        this.location = location;
        if (this.location != null && !TextUtils.isEmpty(this.location.getAddress())) {
            bAddress.set(this.location.getAddress());
        }
    }

    @Override
    protected void onImagesAdded(ArrayList<AddImgModel.BitmapInfo> items) {
        addImages(items, true);
    }

    protected void addImages(ArrayList<AddImgModel.BitmapInfo> items, boolean isResult) {
        if (items != null) {
            // A single picked image first goes to the effect screen, request 5002. Its result
            // comes back through addImages with isResult false, and is appended because
            // editPosition is -1 in the add flows.
            if (items.size() == 1 && isResult && !items.get(0).isVideo()) {
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(items.get(0).mPath);
                Navigator.openImgEffect(getContext(), paths, 5002);
            } else {
                ArrayList<ImgItemViewModel> imgItemViewModels = new ArrayList<RecordEditViewModel.ImgItemViewModel>();
                if (items != null) {
                    // lastDay starts from time slot 0 and becomes the latest date-taken among
                    // local files, both existing and new.
                    long lastDay = record.getTimeInfo(0);
                    for (ImgItemViewModel model : bImgItems) {
                        if (model.mDataSource != null) {
                            lastDay = updateMaxDuration(model, lastDay);
                            imgItemViewModels
                                    .add(model);
                        }
                    }
                    // Remembers whether the list had no real media before this add.
                    boolean isEmpty = imgItemViewModels.isEmpty();
                    for (AddImgModel.BitmapInfo info : items) {
                        MixDataInfo dataInfo = new MixDataInfo();
                        dataInfo.setImgUrl(info.mPath);
                        dataInfo.setImgW(info.mWidth);
                        dataInfo.setImgH(info.mHeight);
                        if (info.isVideo()) {
                            dataInfo.setClazz("video");
                            dataInfo.setDataUrl(info.mPath);
                            dataInfo.setDuration(info.mDuration);
                            dataInfo.setSize(info.mSize);
                        } else {
                            dataInfo.setClazz("img");
                        }
                        ImgItemViewModel model = new ImgItemViewModel(dataInfo);
                        lastDay = updateMaxDuration(model, lastDay);
                        imgItemViewModels.add(model);
                    }
                    if (!imgItemViewModels.isEmpty() && (record.indexOfDay() == 0 || isEmpty)) {//只有手机拍摄的图片才会修改时间  如果是从空记录开始添加图片也要修改时间
                        // Otherwise a custom date chosen by the user is kept; slot 0 is still
                        // updated below.
                        record.setDay(lastDay);
                    }
                    record.setTimeInfoAt(0, lastDay);
                }
                applyImgItems(imgItemViewModels);
            }
        }
    }

    private void applyImgItems(ArrayList<ImgItemViewModel> imgItemViewModels) {
        long lastDay = record.getTimeInfo(0);
        // When the date came from photos and none remain, the photo time moves to slot 2, the day
        // keeps that time and slot 0 is cleared.
        if (record.indexOfDay() == 0 && imgItemViewModels.isEmpty()) {//空图片的时候直接给一个拍摄时间
            record.setTimeInfoAt(2, lastDay);
            record.setDay(lastDay);
            record.setTimeInfoAt(0, 0);
        }
        // Replaces the whole observable list, then refreshes the date and milestone text, which
        // may have changed.
        bImgItems.setAll(imgItemViewModels);
        updateDateText();
        updateMilestoneText();
    }

    private long updateMaxDuration(ImgItemViewModel item, long duration) {
        if (item != null && item.mDataSource != null
                && item.mDataSource.getImgUrl() != null) {
            String filePath = item.mDataSource.getImgUrl();
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                long dateTaken = FileUtil
                        .getImageDateTakenMillis(filePath);
                if (duration < dateTaken) {
                    duration = dateTaken;
                }
            }
        }
        return duration;
    }

    @Override
    public void onSaveState(Bundle state) {
        state.putSerializable("mRecordInfo", record);
        state.putSerializable("mLocationInfo", location);
        state.putInt("mContentCode", contentCode);
        state.putInt("mEditPosition", editPosition);

        super.onSaveState(state);
    }

    @Override
    protected void replaceImages(ArrayList<AddImgModel.BitmapInfo> imgs) {
        HashMap<String, ImgItemViewModel> imgItemViewModels = new HashMap<String, RecordEditViewModel.ImgItemViewModel>();
        for (ImgItemViewModel model : bImgItems) {
            if (model.mDataSource != null) {
                imgItemViewModels.put(model.bCoverUrl.get(), model);
            }
        }
        long lastDay = record.getTimeInfo(0);
        ArrayList<ImgItemViewModel> imgItemViewModels2 = new ArrayList<RecordEditViewModel.ImgItemViewModel>();
        for (AddImgModel.BitmapInfo info : imgs) {
            ImgItemViewModel model = imgItemViewModels.get(info.mPath);
            if (model != null) {
                lastDay = updateMaxDuration(model, lastDay);
                imgItemViewModels2.add(model);
            }
        }
        // Unlike addImages, the day is set only for a phone-taken date, not when the list was
        // empty.
        if (!imgItemViewModels2.isEmpty() && record.indexOfDay() == 0) {
            record.setDay(lastDay);
        }
        record.setTimeInfoAt(0, lastDay);
        applyImgItems(imgItemViewModels2);
    }

    @Override
    public void onStart() {

    }

    @Override
    protected int getMaxImgCount() {
        return maxImgCount;
    }

    @Override
    protected void loadContent(String html) {
        ArrayList<ImgItemViewModel> imgItemViewModels = new ArrayList<RecordEditViewModel.ImgItemViewModel>();
        StringBuffer contentStr = new StringBuffer();
        bContent.set(null);

        bHasTitle.set(false);
        bHasContent.set(true);
        bHasDate.set(true);
        bHasMilestone.set(true);
        hasAlbum = false;
        maxImgCount = 100;
        if (!TextUtils.isEmpty(html)) {
            ArrayList<MixDataInfo> list = MixDataInfo.fromHtml(html);
            for (int i = 0; i < list.size(); i++) {
                MixDataInfo data = list.get(i);
                if (!TextUtils.isEmpty(data.getText())) {
                    if (contentStr.length() > 0) {
                        contentStr.append("\n");
                    }
                    contentStr.append(data.getText());
                } else if (!TextUtils.isEmpty(data.getImgUrl())) {
                    // An album shows the title field and allows one image. In a new record it also
                    // hides the content, date and milestone sections.
                    if ("album".equals(data.getClazz())) {
                        hasAlbum = true;
                        maxImgCount = 1;
                        bHasTitle.set(true);
                        if (bIsNew.get()) {
                            bHasContent.set(false);
                            bHasDate.set(false);
                            bHasMilestone.set(false);
                        }
                    } else if ("video".equals(data.getClazz())) {
                        // A video also allows only one image. A later plain image does not raise
                        // the limit back to 100.
                        maxImgCount = 1;
                    }
                    imgItemViewModels.add(new ImgItemViewModel(data));
                }
            }
            bContent.set(contentStr.toString());
        }
        applyImgItems(imgItemViewModels);
        // Counted after applyImgItems, from the parsed items, so the add tile is never included.
        contentImgCount = imgItemViewModels.size();
    }

    @Override
    public void onStop() {

    }

    @Override
    protected int getRemainingImgCount() {
        // The add tile does not use a slot: with a limit of 100, three media and a trailing tile
        // (size 4), it gives 100 - 4 + 1 = 97.
        return bImgItems.size() > 0 && bImgItems.get(bImgItems.size() - 1).mDataSource == null ? getMaxImgCount() - bImgItems.size() + 1 : getMaxImgCount() - bImgItems.size();
    }

    /**
     * Copies the title (null when the title field is hidden) and the content into the record, and
     * builds a ShareEntity only if a share target is chosen. On success it shows a toast based on
     * the network and share state, then finishes; on failure the screen stays open. Statistics are
     * reported either way.
     */
    public void saveRecord(String content) {
        if (record != null) {
            if (bHasTitle.get()) {
                record.setTitle(bTitle.get());
            } else {
                record.setTitle(null);
            }
            record.setMix(content);
            boolean isNeedShare = bIsChoiceFriend.get() || bIsChoiceQzone.get() || bIsChoiceWeibo.get();
            ShareEntity entity = null;
            if (isNeedShare) {
                entity = new ShareEntity();
                entity.isNeedFriend = bIsChoiceFriend.get();
                entity.isNeedWeibo = bIsChoiceWeibo.get();
                entity.isNeedQzone = bIsChoiceQzone.get();

                String authorUid = record.getAuthorUid();
                BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(authorUid, record.getBabyId());
                String babyName = babyInfo != null ? babyInfo.getName() : "";
                String age = "";
                // Album shares use the record title and a summary naming the baby and the author's
                // family relation. They fall back to the default summary when the name, the member
                // or the relation is missing. Type 17 marks this kind.
                if (hasAlbum) {
                    entity.title = getString(
                            R.string.record_share_baby_album_title_pre,
                            new Object[]{record.getTitle()});
                    BabyFamilyMember member = BabyFamilyManager.getInstance().getMember(record.getBabyId(), authorUid);
                    if (TextUtils.isEmpty(babyName)
                            || member == null) {
                        entity.summary = getString(R.string.record_share_default_baby_album);
                    } else {
                        String relation = RelationUtils.getFamilyRelationName(member.getRelation(), member.getName());
                        if (TextUtils.isEmpty(relation)) {
                            entity.summary = getString(R.string.record_share_default_baby_album);
                        } else {
                            entity.summary = getString(
                                    R.string.record_share_baby_album, new Object[]{babyName + relation});
                        }
                    }
                    entity.type = 17;
                } else {

                    // Other records share the baby's name and current age, each with a default
                    // text when empty. Type 15 marks this kind.
                    if (babyInfo != null) {
                        age = DateUtil.formatAge(babyInfo.getBrithday(), System.currentTimeMillis());
                    }
                    if (TextUtils.isEmpty(babyName)) {
                        entity.title = getString(R.string.record_share_default_baby_name);
                    } else {
                        entity.title = getString(R.string.record_share_title,
                                new Object[]{babyName});
                    }
                    if (TextUtils.isEmpty(age)) {
                        entity.summary = getString(R.string.record_share_default_baby_age);
                    } else {
                        entity.summary = getString(R.string.record_share_content, new Object[]{age});
                    }

                    entity.type = 15;
                }
            }

            if (recordModel.saveAndShareRecord(record, entity)) {
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    if (isNeedShare) {
                        ToastUtils.showShortResToast(getContext(),
                                R.string.tip_add_record_in_bg_has_share);
                    } else {
                        ToastUtils.showShortResToast(getContext(),
                                R.string.tip_add_record_in_bg);
                    }
                } else {
                    ToastUtils.showShortResToast(getContext(),
                            R.string.tip_add_record_in_bg_not_net);
                }
                finish();
            } else {
                ToastUtils.showShortResToast(getContext(),
                        R.string.tip_save_failure);
            }
            //数据统计
            if (contentImgCount > 0) {
                if (hasAlbum) {
                    EventReporter.trackAddRecordPath(7);
                    EventReporter.trackNewUserPath(12);
                } else {
                    EventReporter.trackAddRecordPath(4);
                }
            }
            //数据统计
            if (hasMilestone) {
                EventReporter.trackNewUserPath(9);
            }
        }
    }

    @Override
    protected String buildContentText() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(bContent.get())) {
            buffer.append(MixDataInfo.contentHtml(bContent.get()));
        }
        for (ImgItemViewModel model : bImgItems) {
            if (model.mDataSource != null) {
                buffer.append(MixDataInfo.toHtml(model.mDataSource));
            }
        }
        return buffer.toString();
    }

    /**
     * Row model for bImgItems, using the outer class's getImageUrl for covers.
     */
    public class ImgItemViewModel {
        public MixDataInfo mDataSource;
        public final StringObservable bCoverUrl = new StringObservable();
        public final BooleanObservable bCanPlay = new BooleanObservable(false);
        public final BooleanObservable bIsAlbum = new BooleanObservable(false);

        public ImgItemViewModel(MixDataInfo src) {
            setDataSource(src);
        }

        /**
         * A null source makes this row the add-image tile. Play and album flags are set only for
         * the "album" class, and mDataSource is assigned last.
         */
        public void setDataSource(MixDataInfo src) {
            if (src != null) {
                bCoverUrl.set(RecordEditViewModel.this.getImageUrl(src.getImgUrl()));
                bCanPlay.set("album".equals(src.getClazz()));
                bIsAlbum.set("album".equals(src.getClazz()));
            } else {
                bCoverUrl.set(BitmapUtil.getResourceUri(R.drawable.ic_add_image));
            }
            this.mDataSource = src;
        }
    }
}
