/*
 * Lets the user step through a list of images from the launching intent and decorate each one.
 * Each image can get a subtitle style, a date line, a day counter since the baby's birthday, a
 * header photo and patterns. Each image's settings live in an ItemData in itemDataMap. The fields
 * dayTime, birthdayTime, headerUrl and subtitleModelIndex hold only the shown item, so
 * saveCurrentItem copies them back before displayItem loads another. setupSubtitleLayoutAnimated
 * inflates the chosen subtitle layout and wires its views to the text input, date dialogs and
 * image pickers. The right menu button saves the shown item and starts ImageLoadThread with a
 * waiting dialog; the map and the current position are kept across instance-state saving.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.PhotoPattern;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.ImgEffectViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.DateDialog;
import com.bk.android.time.ui.widget.PatternGroupView;
import com.bk.android.time.ui.widget.QuickImageView;
import com.bk.android.time.ui.widget.imgedit.ImgEffectEditView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImgEffectActivity extends BaseAppActivity {
    private FrameLayout effectContainer;
    QuickImageView headerImageView;
    TextView subtitleView;
    private ImgEffectEditView imgEffectEditView;
    private ImgEffectViewModel imgEffectViewModel;
    private View leftArrowView;
    private View rightArrowView;
    ViewGroup contentLayout;
    PatternGroupView patternView;
    AddImgModel addImgModel;

    /**
     * Frame animations taken from view backgrounds of the inflated subtitle layout; stopAnimations
     * stops and clears them before each rebuild.
     */
    private AnimationDrawable subtitleAnimation, highlightAnimation;

    /**
     * Subtitle style of the shown item, reduced modulo 5; 0 means no subtitle layout is inflated.
     */
    private int subtitleModelIndex;
    /**
     * Date for the parent-and-time line and the birthday for the day counter, both in epoch
     * milliseconds for the shown item; 0 means unset, which setupSubtitleLayoutAnimated replaces
     * with now or the chosen baby's birthday.
     */
    long dayTime;
    long birthdayTime;

    private EmptyDataModelListener changeListener;
    String headerUrl;
    /**
     * Used both to print dates and to parse today's text and the stored baby birthday, so those
     * two are read as local dates at midnight.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    ArrayList<String> imageUrls;
    /**
     * Per-image state keyed by position in imageUrls; replaced as a whole by the saved map when
     * the activity is recreated.
     */
    HashMap<Integer, ItemData> itemDataMap = new HashMap<Integer, ItemData>();

    /**
     * -1 means no item has been shown yet, which makes saveCurrentItem do nothing.
     */
    int currentIndex = -1;

    /**
     * 更新效果到内存
     */
    private void saveCurrentItem() {
        // Skipped before the first display so nothing is written; otherwise the entry for
        // currentIndex must exist, which onCreate ensures by creating one per URL.
        if (currentIndex != -1) {
            ItemData itemData = itemDataMap.get(currentIndex);
            if (subtitleView != null)
                itemData.mSubtitle = subtitleView.getText().toString();
            itemData.mSubtitleModelIndex = this.subtitleModelIndex;
            // 移动一次要把x和y偏移迁移了
            itemData.mEffectImgMoveX = imgEffectEditView.getMoveX();
            itemData.mEffectImgMoveY = imgEffectEditView.getMoveY();
            itemData.mPatternList = patternView.getPatternList();
            itemData.mSetDayTime = dayTime;
            itemData.mSetBirthdayTime = birthdayTime;
            // Stores the boolean returned by initHelper as mIsMove, which hasCustomEffect reads.
            itemData.mIsMove = imgEffectEditView.initHelper();
            itemData.mHeaderUrl = headerUrl;
        }
    }

    /**
     * Shows an item with the subtitle layout's animations started.
     */
    void showItem(int index) {
        displayItem(index, false);
    }

    /**
     * Saves the outgoing item before currentIndex changes, then loads the target item's state into
     * the views; bIsNoAnimation true keeps the background animations stopped.
     */
    void displayItem(int index, boolean bIsNoAnimation) {
        saveCurrentItem();
        currentIndex = index;
        // 箭头显示
        if (imageUrls.size() == 1) {
            leftArrowView.setVisibility(View.GONE);
            rightArrowView.setVisibility(View.GONE);
        } else {
            if (currentIndex == 0) {
                leftArrowView.setVisibility(View.GONE);
            } else {
                leftArrowView.setVisibility(View.VISIBLE);
            }
            if (currentIndex == imageUrls.size() - 1) {
                rightArrowView.setVisibility(View.GONE);
            } else {
                rightArrowView.setVisibility(View.VISIBLE);
            }
        }

        ItemData itemData = itemDataMap.get(currentIndex);
        // 照片
        imgEffectEditView.setImageUrl(toFullUrl(itemData.mImgUrl));
        imgEffectEditView.setInitialOffset(itemData.mEffectImgMoveX,
                itemData.mEffectImgMoveY);

        // Restored before the layout is rebuilt because setupSubtitleLayoutAnimated reads these to
        // fill the date line, the day counter and the header image; the subtitle text is set only
        // after the rebuild, which replaces subtitleView with the newly inflated view.
        dayTime = itemData.mSetDayTime;
        birthdayTime = itemData.mSetBirthdayTime;
        headerUrl = itemData.mHeaderUrl;

        // 效果
        setupSubtitleLayoutAnimated(itemData.mSubtitleModelIndex,
                bIsNoAnimation);

        // 字
        if (subtitleView != null)
            subtitleView.setText(itemData.mSubtitle);
        // Tells the view model which style index is selected, passing no pattern.
        imgEffectViewModel.selectSubtitle(itemData.mSubtitleModelIndex, (PhotoPattern) null);

        // patterns
        patternView.setPatternList(itemData.mPatternList);
    }

    /**
     * Shows the whole days from babyDateTime to the date in todayText as up to five digit views,
     * tvDay1 for ten-thousands down to tvDay5 for units, hiding leading zeros. Nothing changes
     * unless a birthday is set, todayText is non-empty and all five views exist; a parse failure
     * is caught and also leaves the views as they were.
     */
    final void updateDayCounters(long babyDateTime, String todayText,
            TextView tvDay1, TextView tvDay2, TextView tvDay3, TextView tvDay4,
            TextView tvDay5) {
        final boolean bHasBirthday = babyDateTime > 0;
        final boolean bHasToday = !TextUtils.isEmpty(todayText);

        try {
            boolean br1 = tvDay1 != null;
            if (bHasBirthday & bHasToday & br1
                    & tvDay2 != null & tvDay3 != null
                    & tvDay4 != null & tvDay5 != null) {
                long dayTime = dateFormat.parse(todayText).getTime();
                // 86400000 is milliseconds per day; the division truncates toward zero, so a
                // birthday after today gives digits of zero or below and every digit view is
                // hidden.
                int addDays = (int) ((dayTime - babyDateTime)
                        / 86400000L);

                int day1 = addDays / 10000;
                // Becomes true at the first nonzero digit, after which every lower digit is shown
                // even when zero. For 1205 days the ten-thousands view is hidden and 1, 2, 0, 5
                // are shown; for 45 days only 4 and 5 appear; for 0 days all five views are
                // hidden.
                boolean hasShow2Day = false;
                if (day1 > 0) {
                    tvDay1.setText(day1 + "");
                    tvDay1.setVisibility(View.VISIBLE);
                    hasShow2Day = true;
                } else {
                    tvDay1.setVisibility(View.GONE);
                }

                // 千位数
                int day2 = (addDays - day1 * 10000) / 1000;
                if (!hasShow2Day) {
                    if (day2 > 0) {
                        hasShow2Day = true;
                        tvDay2.setText(day2 + "");
                        tvDay2.setVisibility(View.VISIBLE);
                    } else {
                        tvDay2.setVisibility(View.GONE);
                    }
                } else {
                    tvDay2.setText(day2 + "");
                    tvDay2.setVisibility(View.VISIBLE);
                }

                // 百位数
                int day3 = (addDays - day1 * 10000 - day2 * 1000) / 100;
                if (!hasShow2Day) {
                    if (day3 > 0) {
                        hasShow2Day = true;
                        tvDay3.setText(day3 + "");
                        tvDay3.setVisibility(View.VISIBLE);
                    } else {
                        tvDay3.setVisibility(View.GONE);
                    }
                } else {
                    tvDay3.setText(day3 + "");
                    tvDay3.setVisibility(View.VISIBLE);
                }

                // 十位数
                int day4 = (addDays - day1 * 10000 - day2 * 1000 - day3 * 100)
                        / 10;
                if (!hasShow2Day) {
                    if (day4 > 0) {
                        hasShow2Day = true;
                        tvDay4.setText(day4 + "");
                        tvDay4.setVisibility(View.VISIBLE);
                    } else {
                        tvDay4.setVisibility(View.GONE);
                    }
                } else {
                    tvDay4.setText(day4 + "");
                    tvDay4.setVisibility(View.VISIBLE);
                }

                // 个位数
                int day5 = (addDays - day1 * 10000 - day2 * 1000 - day3 * 100
                        - day4 * 10);
                if (!hasShow2Day) {
                    if (day5 > 0) {
                        hasShow2Day = true;
                        tvDay5.setText(day5 + "");
                        tvDay5.setVisibility(View.VISIBLE);
                    } else {
                        tvDay5.setVisibility(View.GONE);
                    }
                } else {
                    tvDay5.setText(day5 + "");
                    tvDay5.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 效果Item的对象
     */
    public static class ItemData implements Serializable {
        /**
         * Serializable so the whole itemDataMap can be stored in the instance-state Bundle.
         */
        private static final long serialVersionUID = -1898853358868919904L;

        public String mImgUrl;
        public String mSubtitle;
        public int mSubtitleModelIndex;
        public int mEffectImgMoveX;
        public int mEffectImgMoveY;
        /**
         * Null or empty when the image has no patterns.
         */
        public ArrayList<PatternGroupView.PatternInfo> mPatternList;
        /**
         * Same meaning as the activity's dayTime and birthdayTime; 0 means unset.
         */
        public long mSetDayTime;
        public long mSetBirthdayTime;
        public boolean mIsMove = false;// 是否移过
        public String mHeaderUrl;

        public ItemData(String url) {
            mImgUrl = url;
        }

        /**
         * True when the style is not 0, at least one pattern exists, or mIsMove is set.
         */
        public boolean hasCustomEffect() {
            if(mSubtitleModelIndex!=0){
                return true;
            }
            if(mPatternList!=null&&!mPatternList.isEmpty()){
                return true;
            }
            return mIsMove;
        }
    }

    /**
     * Passes the URL list as EXTRA_URL; the result-returning start is used only when a request
     * code is given and the context is an Activity, since startActivityForResult needs one.
     */
    public static void start2(Context context, ArrayList<String> data,
            Integer requestCode) {
        Intent intent = new Intent(context, ImgEffectActivity.class);
        intent.putStringArrayListExtra("EXTRA_URL", data);
        if (requestCode == null || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent,
                    requestCode.intValue());
        }
    }

    /**
     * Fills the line from the effect_parent_and_time string with the title and the date formatted
     * as yyyy-MM-dd; a missing view is ignored.
     */
    void setParentAndTime(TextView parentAndTimeView, long dateTime,
            String title) {
        if (parentAndTimeView != null) {
            parentAndTimeView.setText(getString(
                    R.string.effect_parent_and_time, title,
                    dateFormat.format(new Date(dateTime))));
        }
    }

    private void setSubtitle(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    String toFullUrl(String url) {
        if (!url.startsWith("file://") && !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("android.resource://")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * 加载Layout
     */
    void setupSubtitleLayout(int subtitleModelIndex) {
        // Always starts the rebuilt layout's animations.
        setupSubtitleLayoutAnimated(subtitleModelIndex, false);
    }

    /**
     * 加载Layout
     */
    private void setupSubtitleLayoutAnimated(int subtitleModelIndex,
            boolean bIsNoAnimation) {
        // Stops the old background animations before the views holding them are removed.
        stopAnimations();

        effectContainer.removeAllViews();
        // Cleared so isControlsVisible treats a layout without a header image as ready.
        headerImageView = null;

        // The stored style is reduced modulo 5, but the layout is picked from the raw argument,
        // and any value other than 2, 3 or 4 uses layout 1.
        this.subtitleModelIndex = subtitleModelIndex % 5;

        int resId = R.layout.uniq_img_effect_subtitle_1_lay;
        if (subtitleModelIndex == 1) {
            resId = R.layout.uniq_img_effect_subtitle_1_lay;
        } else if (subtitleModelIndex == 2) {
            resId = R.layout.uniq_img_effect_subtitle_2_lay;
        } else if (subtitleModelIndex == 3) {
            resId = R.layout.uniq_img_effect_subtitle_3_lay;
        } else if (subtitleModelIndex == 4) {
            resId = R.layout.uniq_img_effect_subtitle_4_lay;
        }
        // Style 0 leaves the container empty, so that item has no subtitle, date or counter views.
        if (this.subtitleModelIndex != 0) {
            // Reports usage event 50 each time a styled layout is inflated.
            UserTrackModel.getInstance().track(50);
            View layout = LayoutInflater.from(activity).inflate(resId, null);
            effectContainer.addView(layout);

            subtitleView = (TextView) layout.findViewById(R.id.subtitle_tv);
            if (subtitleView != null) {
                // Tapping the subtitle opens InputActivity seeded with the current text and
                // limited to UserData.MAX_SHOW_LEN; the completed value replaces the subtitle.
                subtitleView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        final TextView inputSubtitleView = (TextView) v;
                        InputActivity.startSingle(activity, inputSubtitleView
                                .getText().toString(),
                                getString(R.string.effect_subtitle_hint),
                                getString(R.string.effect_subtitle_title),
                                getString(R.string.effect_subtitle_title),
                                UserData.MAX_SHOW_LEN, 0, 0,
                                getString(R.string.questions_title),
                                new InputActivity.InputListener() {

                                    @Override
                                    public void onComplete(String value) {
                                        setSubtitle(value);
                                    }
                                }, false);
                    }
                });
            }

            subtitleAnimation = (AnimationDrawable) subtitleView
                    .getBackground();

            // The user's relation label for the currently chosen baby, used as the title of the
            // date line and as the parent-say text.
            final String babyInfo = BabyFamilyManager
                    .getInstance()
                    .getRelationLabel(
                            BabyInfoManager.getInstance().getChosenBabyId(
                                    UserData.getUserId()), UserData.getUserId());

            final TextView parentAndTimeView = (TextView) layout
                    .findViewById(R.id.parent_and_time_tv);
            // Captured once per inflation; the birthday dialog's callback reuses it, so the
            // counter measures against the day the layout was built.
            final String todayText = dateFormat.format(new Date());
            if (parentAndTimeView != null) {
                // An unset date defaults to now; the dialog callback writes the picked date into
                // dayTime so saveCurrentItem keeps it.
                if (dayTime == 0) {
                    dayTime = System.currentTimeMillis();
                }
                setParentAndTime(parentAndTimeView, dayTime, babyInfo);
                parentAndTimeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DateDialog(v.getContext(),
                                getString(R.string.effect_date_title),
                                dayTime,
                                new DateDialog.DateSelectListener() {
                                    @Override
                                    public void onDateSelected(
                                            long dateTime) {
                                        dayTime = dateTime;
                                        setParentAndTime(parentAndTimeView,
                                                dateTime, babyInfo);
                                    }
                                }).show();
                    }
                });
                // highlightAnimation is reassigned for each of the date line, the header image's
                // parent and date_lay that exists, so only the last one found is started.
                highlightAnimation = (AnimationDrawable) parentAndTimeView
                        .getBackground();
            }

            TextView parentSayView = (TextView) layout
                    .findViewById(R.id.parent_say_tv);
            if (parentSayView != null) {
                parentSayView.setText(babyInfo);
            }

            // 设置默认用户图片
            headerImageView = (QuickImageView) layout
                    .findViewById(R.id.header_img);
            if (headerImageView != null) {
                // A header chosen for this item takes precedence; otherwise the user's own icon is
                // shown, drawn as a circle.
                if (!TextUtils.isEmpty(headerUrl)) {
                    headerImageView.setImageUrl(toFullUrl(headerUrl));
                } else {
                    headerImageView.setImageUrl(toFullUrl(UserData
                            .getUserIcon()));
                }
                headerImageView.setCircle(true);
                headerImageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        final ArrayList<String> picUrls = new ArrayList<String>();
                        picUrls.add(UserData.getCover());

                        final String[] items = new String[] {
                                getString(R.string.change_head),
                                getString(R.string.change_head1) };
                        // The first list entry opens the gallery picker and the second the camera,
                        // both through addImgModel, whose result is first offered to addImgModel
                        // in onActivityResult.
                        final AlertDialog dialog = DialogFactory
                                .createListViewDialog(activity,
                                        getString(R.string.alert_select),
                                        items, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                if (which == 0) {
                                                    addImgModel.startGalleryPick(activity);
                                                } else {
                                                    addImgModel.startCapture(activity);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                        if (dialog != null)
                            dialog.show();
                    }
                });
                highlightAnimation = (AnimationDrawable) ((View) headerImageView
                        .getParent()).getBackground();
            }
            final TextView tvDay1 = (TextView) layout.findViewById(R.id.day_1_tv);
            final TextView tvDay2 = (TextView) layout.findViewById(R.id.day_2_tv);
            final TextView tvDay3 = (TextView) layout.findViewById(R.id.day_3_tv);
            final TextView tvDay4 = (TextView) layout.findViewById(R.id.day_4_tv);
            final TextView tvDay5 = (TextView) layout.findViewById(R.id.day_5_tv);

            BabyInfo babyInfo1 = null;

            babyInfo1 = BabyInfoManager.getInstance().getChosenBaby(
                    UserData.getUserId());
            // Falls back to the chosen baby's stored birthday when the item has none; a missing
            // baby or an unparseable date leaves it 0, and then the counter is left untouched.
            if (birthdayTime == 0) {
                try {
                    birthdayTime = dateFormat.parse(babyInfo1.getBrithday())
                            .getTime();
                } catch (Exception e) {

                }
            }

            View highlightView = layout.findViewById(R.id.date_lay);
            if (highlightView != null) {
                highlightView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Read at click time so the dialog opens on the latest birthday, including
                        // one picked earlier from this dialog.
                        final long babyDateTime = birthdayTime;
                        new DateDialog(v.getContext(),
                                getString(R.string.effect_birthday_title),
                                babyDateTime,
                                new DateDialog.DateSelectListener() {
                                    @Override
                                    public void onDateSelected(
                                            long dateTime) {
                                        birthdayTime = dateTime;
                                        updateDayCounters(dateTime, todayText,
                                                tvDay1, tvDay2, tvDay3, tvDay4,
                                                tvDay5);
                                    }
                                }).show();
                    }
                });
                highlightAnimation = (AnimationDrawable) highlightView
                        .getBackground();
            }
            // Draws the counter once now; later changes come from the birthday dialog callback.
            updateDayCounters(birthdayTime, todayText, tvDay1, tvDay2, tvDay3,
                    tvDay4, tvDay5);
            // Every caller in this class passes false, so the animations are started on each
            // rebuild.
            if (!bIsNoAnimation) {
                if (subtitleAnimation != null) {
                    subtitleAnimation.start();
                }
                if (highlightAnimation != null) {
                    highlightAnimation.start();
                }
            }
        }
    }

    /**
     * 所有组件是否已经就绪
     */
    final boolean isControlsVisible() {
        // Ready means the edited photo has loaded, the header image is absent, has no URL or has
        // loaded, and the patterns are valid.
        final boolean bIsEditVisible = imgEffectEditView.isImageReady();
        final boolean bIsHeaderImgValid = headerImageView == null
                || TextUtils.isEmpty(headerImageView.getImgUrl())
                || headerImageView.isImageReady();
        final boolean bIsPatternVisible = patternView.isPatternValid();
        final boolean bControlVisible = bIsEditVisible && bIsHeaderImgValid
                && bIsPatternVisible;
        return bControlVisible;
    }

    /**
     * References are cleared so the next layout animates only the drawables it supplies itself.
     */
    private void stopAnimations() {
        if (subtitleAnimation != null) {
            subtitleAnimation.stop();
            subtitleAnimation = null;
        }
        if (highlightAnimation != null) {
            highlightAnimation.stop();
            highlightAnimation = null;
        }
    }

    /**
     * The left button keeps the base behaviour; the right one commits the edits and always returns
     * true.
     */
    @Override
    public boolean onMenuClick(boolean isLeft) {
        boolean flag = false;
        if (isLeft) {
            flag = super.onMenuClick(isLeft);
        } else {
            // Reports event 14, then saves the shown item so on-screen edits are in itemDataMap
            // before ImageLoadThread runs with the shown waiting dialog.
            EventReporter.trackImageEditAction(14);
            // 提交处理
            saveCurrentItem();

            final CommonDialogViewModel progress = DialogFactory
                    .createWaitingDialog(this);
            progress.show();

            UserTrackModel.getInstance().track(49);
            new ImageLoadThread(this, progress).start();
            flag = true;
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // addImgModel gets the result first; only if it does not consume it does request 2000 with
        // RESULT_OK set the subtitle from the value extra. Every other case, including one
        // addImgModel handled, goes to the superclass.
        if (!addImgModel.onActivityResult(activity, requestCode,
                resultCode, data) && requestCode == 2000
                && resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            setSubtitle(value);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after the base class has handled the back press.
        EventReporter.trackImageEditAction(15);
    }

    /**
     * Builds one ItemData per incoming URL, wires the style selector and the arrows, squares the
     * preview area and shows either the saved item or the first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tip_img_edit);
        setLeftButtonVisible(true);
        setTitleText("\u786e\u5b9a", 0, 0);

        imageUrls = getIntent().getStringArrayListExtra("EXTRA_URL");
        // With no URLs there is nothing to edit, so the activity closes before any view or model
        // is set up; onDestroy checks imgEffectViewModel for null for this reason.
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
        } else {
            for (int i = 0; i < imageUrls.size(); i++) {
                String item = imageUrls.get(i);
                if (item != null && item.indexOf("http://") != -1
                        && item.indexOf("_min.") != -1) {
                    // 网络图片处理
                    item = item.replace("_min.", ".");
                }
                itemDataMap.put(i, new ItemData(item));
            }

            // Screen width in pixels, used for both sides of the content area so the preview is
            // square.
            final int sideLen = getResources().getDisplayMetrics().widthPixels;

            // ImgEffectRecordListener is registered on addImgModel so it is notified of that
            // model's changes.
            changeListener = new ImgEffectRecordListener(this);

            addImgModel = new AddImgModel(true);
            addImgModel.addListener(changeListener);

            imgEffectViewModel = new ImgEffectViewModel(activity, this);
            // Style 0 shows the pattern view and hides the subtitle container; any other style
            // hides patterns, passes resId to setPateercontentColor, clears the edit helper and
            // rebuilds the subtitle layout for that position.
            imgEffectViewModel.setSubtitleSelectListener(new ImgEffectViewModel.SubtitleSelectListener() {
                @Override
                public void onSubtitleSelected(int position,PhotoPattern patternModel, int resId) {
                    if(position==0){
                        patternView.setVisibility(View.VISIBLE);
                        effectContainer.setVisibility(View.GONE);
                        imgEffectEditView.initHelper();
                    }else{
                        patternView.setVisibility(View.GONE);
                        effectContainer.setVisibility(View.VISIBLE);
                        patternView.setPateercontentColor(resId);
                        imgEffectEditView.clearHelper();
                        setupSubtitleLayout(position);
                    }
                  
                }
            });
            // Binds the layout to imgEffectViewModel; the views looked up below exist only after
            // this call.
            setContentView(bindView(R.layout.uniq_img_effect_lay, new Object[] { imgEffectViewModel }));

            leftArrowView = findViewById(R.id.left_arr_btn);
            rightArrowView = findViewById(R.id.right_arr_btn);
            // Each arrow moves one item and is bounded by the list ends, even if clicked while
            // hidden.
            leftArrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex > 0) {
                        displayItem(currentIndex - 1, false);
                    }
                }
            });
            rightArrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex < imageUrls.size() - 1) {
                        displayItem(currentIndex + 1, false);
                    }
                }
            });

            // These lookups must come before showItem, since displayItem and the subtitle layout
            // use all of them.
            effectContainer = (FrameLayout) findViewById(R.id.effect_lay);
            contentLayout = (ViewGroup) findViewById(R.id.content_lay);
            imgEffectEditView = (ImgEffectEditView) findViewById(R.id.img_v);
            patternView = (PatternGroupView) this
                    .findViewById(R.id.pattern_v);

            imgEffectViewModel.load();

            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = sideLen;
            layoutParams.width = sideLen;
            contentLayout.setLayoutParams(layoutParams);

            // On recreation the saved map replaces the one just built from the intent; because
            // currentIndex is still -1, the save step in showItem writes nothing over the restored
            // data. A missing saved index falls back to 0.
            if (savedInstanceState != null) {
                addImgModel.restoreState(savedInstanceState);
                HashMap<Integer, ItemData> getItemDataMap = (HashMap<Integer, ItemData>) savedInstanceState
                        .getSerializable("EXTRA_NAME_ITEM_DATA");
                if (getItemDataMap != null) {
                    itemDataMap = getItemDataMap;
                }
                // 获取当前显示 Item
                int tarCurrentItem = savedInstanceState
                        .getInt("EXTRA_NAME_CURRENT_ITEM");
                showItem(tarCurrentItem);
            } else {
                showItem(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (imgEffectViewModel != null) {
            // Guarded because onCreate finishes early without creating the view model when no URLs
            // arrive.
            imgEffectViewModel.onDetailLoaded();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        addImgModel.saveState(savedInstanceState);
        // Copies the on-screen edits into the map first so the serialized map includes them.
        saveCurrentItem();
        savedInstanceState.putSerializable("EXTRA_NAME_ITEM_DATA",
                itemDataMap);
        savedInstanceState.putInt("EXTRA_NAME_CURRENT_ITEM", currentIndex);
    }
}
