/*
 * Shows a photo magazine in a page-turning AlbumReadView and lets the user view, preview, edit and
 * share it. start() packs the magazine JSON (or a digits-only template id), the title and a
 * MagazineConfigure into the Intent. onCreate reads them back, chooses a plain or data-bound
 * layout, and calls initViews to wire the reader and its controls. An int mode (1, 2, 3 or 4) set
 * by setMode decides which controls, title-bar text, editing state and music icon are shown, and
 * onMenuClick and onBackPressed branch on the same value. Page thumbnails parsed from the magazine
 * JSON fill a grid through a list shared with PageAdapter, and a static field lets each freshly
 * created instance finish the previous one.
 */
package com.bk.android.time.ui.widget.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.EditorActionListener;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordCommentViewModel;
import com.bk.android.time.model.record.RecordDetailsViewModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.AsyncImageView;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.util.NetworkUtil;

import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂志界面
 */
public class MagazineActivity extends BaseAppActivity implements BaseAddHtmlViewModel.AddHtmlView,
        RecordCommentViewModel.RecordCommentView {
    /**
     * Most recently created instance. onCreate finishes a different older instance only on a fresh
     * start, not on state restore; finish clears the field only when it still points at this
     * instance.
     */
    private static Activity activeInstance;

    /**
     * Last JSON passed to parseMagazineData, kept even if parsing failed.
     */
    String magazineData;
    /**
     * magazineJson holds either a digits-only template id or magazine JSON. loadMagazine(...,
     * true) replaces an id with the template's JSON.
     */
    String title, magazineJson;
    /**
     * Reader state restored from the "mAlbumSaveState" bundle entry written in
     * onSaveInstanceState; null on a fresh start.
     */
    HashMap<String, String> albumSaveState;
    /**
     * Current screen mode assigned only through setMode; onMenuClick, onBackPressed and
     * updateMusic branch on it.
     */
    int mode;

    ImageView turnPageTipIv;
    Animation turnPageTipAnim;
    View endLayout;

    ImageView musicIv;

    private AsyncImageView headIcon;

    private View editLayout;

    private TextView nameView;

    private boolean isRecommendEdited;

    private RecordCommentViewModel commentViewModel;
    private RecordDetailsViewModel detailsViewModel;
    private InputMethodManager hide;

    AlbumReadView albumReadView;
    TextView pageNumView;
    private GridView pageGridView;
    private PageAdapter pageAdapter;
    private HtmlTextView htmlView;

    /**
     * Same list instance is handed to PageAdapter, so parseMagazineData only needs
     * notifyDataSetChanged after refilling it.
     */
    private ArrayList<PageImage> pageImages = new ArrayList<PageImage>();
    /**
     * Page JSON keyed by each page's "no" value; with duplicate numbers the last entry wins.
     */
    HashMap<Integer, String> pageJsonMap = new HashMap<Integer, String>();

    private View makeButton, printButton, makeIv, showCommentView;
    /**
     * Tracked so that Back in mode 4 closes the page grid before any exit handling.
     */
    private boolean pageGridVisible;

    Animation musicAnim;
    MagazineConfigure configure;

    String musicPath;
    /**
     * Read by updateMusic: true starts playback and the icon animation, false leaves playback to
     * resume() and stops the icon animation.
     */
    boolean autoPlayMusic;

    CommentPanel recordPresenter;
    boolean initialized = false;

    /**
     * Must run after configure and magazineJson are set in onCreate, because the first branch
     * reads both and every later method assumes these views are found.
     */
    private void initViews() {
        albumReadView = (AlbumReadView) findViewById(R.id.album_read_view);
        // A digits-only value is a template id that has to be fetched first; anything else is
        // already magazine JSON for the reader. onCreate rejects empty strings, so an empty value
        // never reaches this check.
        if (TextUtils.isDigitsOnly(magazineJson)) {
            loadMagazine(magazineJson, true);
        } else {
            albumReadView.restoreState(0, magazineJson, configure.isNewCreate, albumSaveState);
        }
        endLayout = findViewById(R.id.end_lay);

        headIcon = (AsyncImageView) findViewById(R.id.head_icon_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        makeButton = findViewById(R.id.make_btn);
        printButton = findViewById(R.id.print_btn);
        SystemConfig supportConfig = ApiClient.getSystemConfig();
        // Print button is hidden by the layout unless the server config allows album printing.
        if (supportConfig != null && supportConfig.isSupportAlbumPrint()) {
            printButton.setVisibility(View.VISIBLE);
        }
        // Viewing an existing saved record (not new, not editing, real id): enable the photo
        // layout and fill the end page with the current user's icon and name.
        if (!configure.isNewCreate && !configure.isEditModel && configure.mRecordId != -1) {
            albumReadView.setPhotoLayoutEnabled(true);
            headIcon.setImageUrl(UserData.getUserIcon());
            nameView.setText(UserData.getName());
            endLayout.setTag(true);
        }

        makeButton.setOnClickListener(new CloseClickListener(this));
        printButton.setOnClickListener(new ShareClickListener(this));

        editLayout = findViewById(R.id.edit_lay);
        pageNumView = (TextView) findViewById(R.id.page_num);
        makeIv = findViewById(R.id.make_iv);
        musicIv = (ImageView) findViewById(R.id.music_iv);
        musicAnim = AnimationUtils.loadAnimation(this, R.anim.magazie_music_play);
        musicAnim.setInterpolator(new LinearInterpolator());

        turnPageTipIv = (ImageView) findViewById(R.id.turn_page_tip_iv);
        turnPageTipAnim = AnimationUtils.loadAnimation(this, R.anim.magazine_turn_page_tip);
        turnPageTipAnim.setInterpolator(new DecelerateInterpolator());

        showCommentView = findViewById(R.id.show_comment);
        showCommentView.setOnClickListener(new PlayClickListener(this));

        pageGridView = (GridView) findViewById(R.id.page_data_gv);

        pageAdapter = new PageAdapter(this, pageImages);
        pageGridView.setAdapter(pageAdapter);
        pageGridView.setOnItemClickListener(new PageItemClickListener(this));

        findViewById(R.id.music_tv).setOnClickListener(new ShareEditClickListener(this));
        findViewById(R.id.preview_tv).setOnClickListener(new PageTurnClickListener(this));
        findViewById(R.id.pages_tv).setOnClickListener(new ShowBarClickListener(this));

        findViewById(R.id.page_control_left).setOnLongClickListener(new PrevPageLongClickListener(this));
        findViewById(R.id.page_control_left).setOnClickListener(new PrevPageClickListener(this));
        findViewById(R.id.page_control_right).setOnLongClickListener(new LongCloseClickListener(this));
        findViewById(R.id.page_control_right).setOnClickListener(new ControlClickListener(this));
        findViewById(R.id.delete_page_iv_click).setOnClickListener(new DeletePageClickListener(this));

        makeIv.setOnClickListener(new EditModeClickListener(this));

        musicIv.setOnClickListener(new ToggleBarClickListener(this));
        albumReadView.setPageStateListener(new MagazinePageStateListener(this));

        htmlView = (HtmlTextView) findViewById(R.id.html_tv);
        htmlView.setFill(false);
        htmlView.setEnabled(true);

        // commentViewModel exists only for the data-bound layout that onCreate uses for saved
        // records outside edit mode.
        if (commentViewModel != null) {
            commentViewModel.setShowHeader(false);
            commentViewModel.onStart();
            commentViewModel.setAutoFocus(false);
        }

        // hideSoftInput and showSoftInput check this manager for null, so calls made before this
        // point do nothing.
        hide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        hideSoftInput();

        // A recommended magazine opened for editing is treated as new. isRecommendEdited later
        // makes finishWithResult open the share screen instead of returning a result.
        if (configure.isRecommend) {
            RecordGuideManager.dismissGuide();
            if (configure.isEditModel) {
                isRecommendEdited = true;
                configure.isNewCreate = true;
            }
        }

        showTitleBar(false);
        // The comment panel exists only outside edit mode and only when the record has a server
        // id; loadComments and onBackPressed check it for null.
        if (!configure.isEditModel) {
            if (!TextUtils.isEmpty(configure.mRecordNetId)) {
                recordPresenter = new CommentPanel(this, this, configure.mRecordNetId, configure.mBabyId);
                recordPresenter.setListener(new MusicControlListener(this));
            }
        }
        // All edit controls start hidden; setMode and setEditing reveal the ones the chosen mode
        // needs.
        hideEditControls();
    }


    private void hideEditControls() {
        editLayout.setVisibility(View.GONE);
        makeIv.setVisibility(View.GONE);
        findViewById(R.id.page_control_left).setVisibility(View.GONE);
        findViewById(R.id.page_control_right).setVisibility(View.GONE);
        findViewById(R.id.space_view).setVisibility(View.GONE);
        findViewById(R.id.delete_page_iv).setVisibility(View.GONE);
        pageNumView.setVisibility(View.GONE);
    }

    /**
     * Modes 1 and 2 hide the edit bar and stop editing. Mode 1 also hides the edit icon and shows
     * a "want make" button for recommended magazines or a share button for saved records. Mode 4
     * shows the edit bar and enables editing, while mode 3 is a non-editing preview with a done
     * button. Each branch ends by recomputing the music state.
     */
    void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 2 || this.mode == 1) {
            setRightButtonVisible(false);
            editLayout.setVisibility(View.GONE);
            setEditing(false);
            if (this.mode == 1) {
                makeIv.setVisibility(View.GONE);
                // Recommended takes priority over a saved record id: a recommended magazine with
                // an id still shows "want make", not share.
                if (configure.isRecommend) {
                    setRightButtonVisible(true);
                    setTitleText(getString(R.string.btn_text_want_make), 0, 0);
                } else if (configure.mRecordId != -1) {
                    setRightButtonVisible(true);
                    setTitleText(getString(R.string.btn_text_share), 0, 0);
                }
            }
            setTitle(title);
        } else {
            setRightButtonVisible(true);
            if (this.mode == 4) {
                editLayout.setVisibility(View.VISIBLE);
                setTitleText(getString(R.string.btn_text_bitch_photo), 0, 0);
                setTitle(R.string.btn_text_edit);

                setEditing(true);
            } else if (this.mode == 3) {
                editLayout.setVisibility(View.GONE);
                setTitleText(getString(R.string.btn_text_done), 0, 0);
                setTitle(R.string.btn_text_preview);
                setEditing(false);

                // Entering preview is reported both to EventReporter and to UserTrackModel.
                EventReporter.trackMagazineMakeAction(4);
                UserTrackModel.getInstance().track(86);
            }
        }
        updateMusic();
    }

    /**
     * A null requestCode starts the screen without expecting a result. A non-Activity context
     * cannot start an activity for a result and needs FLAG_ACTIVITY_NEW_TASK, so the requestCode
     * is ignored there.
     */
    public static void start(Context context, Integer requestCode, String title, String json, MagazineConfigure config) {
        final Intent intent = new Intent(context, MagazineActivity.class);
        intent.putExtra("extra_name_magazine_data", json);
        intent.putExtra("extra_name_title", title);
        intent.putExtra("configure", config);
        if (context instanceof Activity) {
            if (requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // Entry event codes: editing a new recommended magazine 6, editing a new own magazine 0,
        // editing an existing one 2, viewing a recommended one 3, viewing otherwise 1. Editing a
        // recommended magazine that is not new sends nothing, and a null config sends nothing.
        if (config != null) {
            if (config.isEditModel) {
                if (config.isRecommend) {
                    if (config.isNewCreate) {
                        EventReporter.trackMagazineEnter(6);
                    }
                } else {
                    if (config.isNewCreate) {
                        EventReporter.trackMagazineEnter(0);
                    } else {
                        EventReporter.trackMagazineEnter(2);
                    }
                }
            } else {
                if (config.isRecommend) {
                    EventReporter.trackMagazineEnter(3);
                } else {
                    EventReporter.trackMagazineEnter(1);
                }
            }
        }
    }

    /**
     * When the template cannot be loaded (null) nothing changes. processData true swaps the id for
     * the template's JSON and title and rebuilds the reader. False only parses the template's
     * pages into the thumbnail grid and leaves magazineJson as it was.
     */
    private void loadMagazine(String templateId, boolean processData) {
        TemplateDataCallback templateCallback = new TemplateDataCallback(this, processData);
        PhotoAlbumTemplate template = templateCallback.loadTemplate(templateId);
        if (template != null) {
            if (processData) {
                magazineJson = template.getContent();
                title = template.getTitle();
                albumReadView.restoreState(0, magazineJson, configure.isNewCreate, albumSaveState);
            } else {
                parseMagazineData(template.getContent());
            }
        }
    }

    /**
     * A plain edit with no expand data returns "value" and "title" to the caller as RESULT_OK. A
     * recommended-and-edited magazine, or one carrying expand data, is instead built into a
     * RecordInfo and handed to the share screen. The activity finishes in every case, including
     * when buildRecordInfo returns null.
     */
    final void finishWithResult(String result, String title) {
        if (!isRecommendEdited && configure.mExpandData == null) {
            Intent data = new Intent();
            data.putExtra("value", result);
            data.putExtra("title", title);
            setResult(RESULT_OK, data);
        } else {
            RecordInfo info = RecordSyncModel.buildRecordInfo(result, title, null, 0, 0);
            if (info != null) {
                if (configure.mExpandData != null) {
                    // Expand data only fills the title when the built record has none, but the
                    // remaining fields overwrite whatever buildRecordInfo set.
                    if (TextUtils.isEmpty(info.getTitle())) {
                        info.setTitle(configure.mExpandData.getTitle());
                    }
                    info.setThId(configure.mExpandData.getThId());
                    info.setThName(configure.mExpandData.getThName());
                    info.setFirst(configure.mExpandData.getFirst());
                    info.setDay(configure.mExpandData.getDay());
                    info.setTimeInfoAt(2, configure.mExpandData.getTimeInfo(2));
                }
                Navigator.openRecordMagazineShare(this, info);
            }
        }
        finish();
    }

    private void setEditing(boolean editing) {
        albumReadView.setEdit(editing);
        // Page-jump animation is turned off while editing and back on otherwise.
        albumReadView.setGotoPageAnimEnabled(!editing);
        if (editing) {
            findViewById(R.id.page_control_left).setVisibility(View.VISIBLE);
            findViewById(R.id.page_control_right).setVisibility(View.VISIBLE);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_page_iv).setVisibility(View.VISIBLE);
            pageNumView.setVisibility(View.VISIBLE);
            makeIv.setVisibility(View.GONE);
            turnPageTipIv.setVisibility(View.GONE);
            turnPageTipIv.clearAnimation();
        } else {
            findViewById(R.id.page_control_left).setVisibility(View.GONE);
            findViewById(R.id.page_control_right).setVisibility(View.GONE);
            findViewById(R.id.space_view).setVisibility(View.GONE);
            findViewById(R.id.delete_page_iv).setVisibility(View.GONE);
            pageNumView.setVisibility(View.GONE);
            // Leaving edit mode shows the edit icon, but setMode(1) hides it again right after
            // this call.
            makeIv.setVisibility(View.VISIBLE);
        }
    }

    final void setPageGridVisible(boolean visible) {
        pageGridVisible = visible;
        if (pageGridVisible) {
            pageGridView.setVisibility(View.VISIBLE);
            setRightButtonVisible(false);
            setTitle("添加新页面");
        } else {
            pageGridView.setVisibility(View.GONE);
            setRightButtonVisible(true);
            setTitle(R.string.btn_text_edit);
        }
    }

    /**
     * Picks the starting mode from configure. A new edit goes to mode 2 with music autoplay and
     * parses magazineJson directly. An existing edit goes to mode 4 without autoplay and reloads
     * the template by the "id" inside magazineJson, only to fill the page grid. Anything else is
     * view mode 1, which loads comments.
     */
    final void initMode() {
        if (configure.isEditModel) {
            if (configure.isNewCreate) {
                setMode(2);
                autoPlayMusic = true;
                parseMagazineData(magazineJson);
            } else {
                setMode(4);
                autoPlayMusic = false;
                loadMagazine(parseMagazineId(magazineJson), false);
            }
            showCommentView.setVisibility(View.GONE);
        } else {
            setMode(1);
            autoPlayMusic = true;
            loadComments();
        }
    }

    /**
     * Both collections are cleared before parsing so repeated calls never duplicate thumbnails.
     * Example: {"pageimglist":[{"no":1,"src":"a.jpg"}],"pages":[{"no":1}]} yields one thumbnail
     * (pageNo 1, src "a.jpg") and pageJsonMap {1: "{\"no\":1}"}. Entries without "no" get 0 from
     * optInt.
     */
    void parseMagazineData(String json) {
        pageImages.clear();
        pageJsonMap.clear();
        magazineData = json;
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray pages = jo.optJSONArray("pages");
            JSONArray pageImgList = jo.optJSONArray("pageimglist");
            if (pageImgList != null) {
                for (int i = 0; i < pageImgList.length(); i++) {
                    JSONObject page = pageImgList.optJSONObject(i);
                    if (page != null) {
                        int pageNo = page.optInt("no");
                        String src = page.optString("src");
                        pageImages.add(new PageImage(pageNo, src));
                    }
                }
            }
            if (pages != null) {
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject page = pages.optJSONObject(i);
                    if (page != null) {
                        int pageNo = page.optInt("no");
                        pageJsonMap.put(pageNo, page.toString());
                    }
                }
            }
            pageAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the JSON has no "id" key (optString default) and null when the string is not
     * valid JSON.
     */
    private String parseMagazineId(String json) {
        String id = null;
        try {
            JSONObject jo = new JSONObject(json);
            id = jo.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Only records the path and hands it to the reader; the music icon and playback change on the
     * next updateMusic call, such as in onResume.
     */
    private void setMusic(String path) {
        musicPath = path;
        albumReadView.setMusicPath(musicPath);
    }

    class PageImage {
        public String src;
        public int pageNo;

        public PageImage(int pageNo, String src) {
            this.pageNo = pageNo;
            this.src = src;
        }
    }

    private class PageAdapter extends BaseAdapter {
        private ArrayList<PageImage> pages;
        private Context context;

        public PageAdapter(Context context, ArrayList<PageImage> pages) {
            this.context = context;
            this.pages = pages;
        }

        /**
         * Positions at or past the end yield null rather than throwing.
         */
        public PageImage getPage(int pos) {
            return pages != null && pages.size() > pos ? pages.get(pos) : null;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getPage(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell pages apart; clicks must go by
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PageViewHolder holder;
            if (convertView == null) {
                holder = new PageViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.uniq_magazine_new_page_item_lay, null);
                holder.cover = (AsyncImageView) convertView.findViewById(R.id.cover_aiv);
                holder.pageNoView = (TextView) convertView.findViewById(R.id.page_no);

                holder.cover.setDefaultImgRes(R.drawable.default_icon);
                convertView.setTag(holder);
            } else {
                holder = (PageViewHolder) convertView.getTag();
            }
            // getView is only called for positions below getCount, so page is not null here.
            PageImage page = getPage(position);
            holder.cover.setImageUrl(page.src);
            // Label shows the grid position plus one, not the page's own "no"; position 0 shows
            // "1".
            holder.pageNoView.setText("" + (position + 1));
            return convertView;
        }

        private class PageViewHolder {
            public AsyncImageView cover;
            public TextView pageNoView;
        }
    }

    private void loadComments() {
        // Comments are loaded only in view mode and only when the comment panel was created for a
        // record with a server id.
        if (!configure.isEditModel && recordPresenter != null && !TextUtils.isEmpty(configure.mRecordNetId)) {
            recordPresenter.loadComments();
        }
    }


    /**
     * Turns a viewed recommended magazine into a new edit. The configure flags are flipped first
     * so that restoreState and initMode both see isNewCreate, which makes initMode pick mode 2 and
     * parse magazineJson.
     */
    void switchToEdit() {
        isRecommendEdited = true;
        configure.isEditModel = true;
        configure.isNewCreate = true;
        albumReadView.restoreState(0, magazineJson, configure.isNewCreate, albumSaveState);

        initMode();
        EventReporter.trackMagazineEnter(4);
    }

    /**
     * && binds tighter than ||, so the icon is hidden when the mode is not 1, 2 or 3 (for example
     * mode 4) or when no music path is set. Otherwise the icon is shown, and autoPlayMusic decides
     * between starting resumable playback or calling resume() and stopping the icon spin.
     */
    final void updateMusic() {
        if (mode != 3 && mode != 1 && mode != 2 || TextUtils.isEmpty(musicPath)) {
            SimpleAudioPlayerManager.getInstance().resume();
            // clearAnimation is only called once the music animation has been started.
            if (musicAnim.hasStarted()) {
                musicIv.clearAnimation();
            }
            musicIv.setVisibility(View.GONE);
        } else {
            musicIv.setVisibility(View.VISIBLE);
            if (autoPlayMusic) {
                SimpleAudioPlayerManager.getInstance().playResumable(musicPath, true);
                // Posted so the icon work runs after the view has been laid out and shown.
                musicIv.post(new MusicIconRunnable(this));
            } else {
                SimpleAudioPlayerManager.getInstance().resume();
                if (musicAnim.hasStarted()) {
                    musicIv.clearAnimation();
                }
            }
        }
    }

    private void confirmBeforeEdit() {
        final Runnable editRunnable = new LoadAlbumRunnable(this);
        // When the reader reports images not yet ready, a two-button dialog is shown. Its
        // cancel-button callback receives editRunnable, and its confirm callback is
        // ExitDialogCallBack; otherwise the runnable runs at once.
        if (!albumReadView.allImagesReady()) {
            CommonDialogViewModel vm = DialogFactory.createTwoButtonDialog(this,
                    "影集中还有照片未替换，是否继续编辑？", "编辑", "忽略", new ExitDialogCallBack(this));
            vm.setCancelBtnClickCallBack(new DialogConfirmCallBack(this, editRunnable));
            vm.show();
        } else {
            editRunnable.run();
        }
    }

    private void shareRecord() {
        // Only a record that already has a server id can be shared; an unsynced one is uploaded
        // instead when online, with a toast either way.
        RecordInfo info = RecordSyncModel.loadRecord(configure.mRecordId);
        if (!TextUtils.isEmpty(info.getNetId())) {
            ShareEntity entity = new ShareEntity();
            String authorUid = info.getAuthorUid();
            BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(authorUid, info.getBabyId());
            String babyName = "";
            if (babyInfo != null) {
                babyName = babyInfo.getName();
            }

            entity.title = getString(R.string.record_share_baby_album_title_pre, info.getTitle());
            BabyFamilyMember member = BabyFamilyManager.getInstance().getMember(info.getBabyId(), authorUid);
            // Default summary is used when the baby's name is unknown, the author is not a family
            // member, or no relation name results; otherwise the baby name and relation text are
            // joined into the summary string.
            if (TextUtils.isEmpty(babyName) || member == null) {
                entity.summary = getString(R.string.record_share_default_baby_album);
            } else {
                String relationText = RelationUtils.getFamilyRelationName(member.getRelation(), member.getDisplayName());
                if (TextUtils.isEmpty(relationText)) {
                    entity.summary = getString(R.string.record_share_default_baby_album);
                } else {
                    entity.summary = getString(R.string.record_share_baby_album,
                            babyName + relationText);
                }
            }

            entity.type = 17;
            entity.id = info.getNetId();
            entity.webUrl = ShareEntity.buildAlbumUrl(info.getNetId());
            // Only the first mix item with a non-empty image URL supplies the share image; if none
            // has one, imgUrls stays unset.
            for (MixDataInfo inf : MixDataInfo.fromHtml(info.getMix())) {
                if (!TextUtils.isEmpty(inf.getImgUrl())) {
                    entity.imgUrls = new ArrayList<String>();
                    entity.imgUrls.add(inf.getImgUrl());
                    break;
                }
            }
            ShareDialogViewModel vm = new ShareDialogViewModel(this, entity);
            // The WXShareDialog is created for vm and not kept; the dialog is then shown through
            // vm.
            new WXShareDialog(this, vm);
            vm.setCancelable(true);
            vm.setCanceledOnTouchOutside(true);
            vm.show();
        } else {
            if (NetworkUtil.isNetworkConnected(this)) {
                ToastUtils.showShortResToast(this, R.string.tip_sync_post_share);
                new RecordSyncModel().uploadRecord(configure.mRecordId);
            } else {
                ToastUtils.showShortResToast(this, R.string.tip_on_net);
            }
        }
    }

    @Override
    public void showRecordInfo(RecordInfo info) {
        commentViewModel.setRecordInfo(info);
    }

    @Override
    public void showComment(RecordComment comment) {
        commentViewModel.setComment(comment);
    }

    @Override
    public void showSending() {
    }

    @Override
    public void refreshHint() {
    }

    public void feedUrl(String text) {
        htmlView.setHtml(text);
    }

    public void feedImage(String url, int height, int width) {
        htmlView.insertImageAtCursor(url, height, width);
    }

    @Override
    public boolean onMenuClick(boolean isFastDoubleClick) {
        if (!isFastDoubleClick) {
            if (mode == 4) {
                albumReadView.startReplaceImages();
            } else if (mode == 3) {
                confirmBeforeEdit();
                EventReporter.trackMagazineMakeAction(6);
            } else if (mode == 1) {
                if (configure.isRecommend) {
                    if (!isRecommendEdited) {
                        switchToEdit();
                    }
                } else if (configure.mRecordId != -1) {
                    shareRecord();
                }
            }
        }
        return super.onMenuClick(isFastDoubleClick);
    }

    public void showSoftInput() {
        if (hide != null) {
            htmlView.requestFocus();
            hide.showSoftInput(htmlView, 0);
        }
    }

    @Override
    public void hideSoftInput() {
        if (hide != null && hide.isActive(htmlView)) {
            hide.hideSoftInputFromWindow(htmlView.getWindowToken(), 0);
        }
    }

    public void at(String text) {
        htmlView.insertHtmlAtCursor(text);
    }

    /**
     * New magazines must pass through the title dialog; TitleRequiredCallBack receives the save
     * runnable. Existing magazines save at once with the title given here.
     */
    public void confirmTitle(String value, String title) {
        MagazineTitleSettingViewModel vm = new MagazineTitleSettingViewModel();
        vm.bTitle.set(title);
        final Runnable exec = new SaveTitleRunnable(this, value, vm);
        if (configure.isNewCreate) {
            CommonDialogViewModel dialog = DialogFactory.createDialogWithObject(this, R.layout.uniq_magazine_title_setting_lay,
                    vm, new TitleRequiredCallBack(this, vm, exec));
            // The dialog is attached after it is created because creating it needs vm;
            // TitleEditorActionListener reads this field to confirm the dialog from the keyboard.
            vm.setDialog(dialog);
            dialog.show();
        } else {
            exec.run();
        }
    }

    @Override
    public void fillComment(RecordComment comment) {
        if (recordPresenter != null) {
            recordPresenter.addComment(comment);
        }
    }

    /**
     * Binding model for the title dialog layout: bTitle holds the edited text and
     * bOnEditorActionCommand handles the keyboard action.
     */
    public static class MagazineTitleSettingViewModel {
        CommonDialogViewModel dialog;
        public final StringObservable bTitle = new StringObservable();
        public final EditorActionListener bOnEditorActionCommand = new TitleEditorActionListener(this);

        public void setDialog(CommonDialogViewModel dialog) {
            this.dialog = dialog;
        }
    }

    @Override
    public String getHtmlContent() {
        return htmlView.getHtml();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An older instance is finished only on a fresh launch; during state restore the previous
        // reference is simply replaced.
        if (activeInstance != null && !activeInstance.equals(this)) {
            if (savedInstanceState == null) {
                activeInstance.finish();
            }
        }
        activeInstance = this;

        if (savedInstanceState != null) {
            try {
                // Unchecked cast of the bundle value; any failure is logged and albumSaveState
                // stays null.
                albumSaveState = (HashMap<String, String>) savedInstanceState.getSerializable("mAlbumSaveState");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        configure = (MagazineConfigure) getIntent().getSerializableExtra("configure");
        title = getIntent().getStringExtra("extra_name_title");
        String json = getIntent().getStringExtra("extra_name_magazine_data");
        // Without magazine data the screen shows an error toast and finishes before any views are
        // set up.
        if (!TextUtils.isEmpty(json)) {
            magazineJson = json;
            // Edits and unsaved magazines (record id -1) use the plain layout. A saved record in
            // view mode binds the layout to details and comment view models and starts loading the
            // record detail.
            if (configure.isEditModel || configure.mRecordId == -1) {
                setContentView(R.layout.uniq_magazine_lay);
            } else {
                commentViewModel = new RecordCommentViewModel(this, this, this, this);
                RecordInfo info = new RecordInfo();
                info.setId(configure.mRecordId);
                detailsViewModel = new RecordDetailsViewModel(this, this, info,
                        false, false, this);
                setContentView(bindView(R.layout.uniq_magazine_lay,
                        new Object[]{null, detailsViewModel, detailsViewModel.getHeaderViewModel(), commentViewModel}));
                detailsViewModel.loadDetail();
            }
            initViews();
            // Keeps the screen on while the magazine is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ToastUtils.showShortToast(this, "数据格式出错啦，请反馈给助手君！");
            finish();
        }

    }

    @Override
    public void finish() {
        // Helpers are stopped after super.finish(). activeInstance is cleared only if it still
        // refers to this instance, so a newer instance already stored there is left alone.
        super.finish();
        if (commentViewModel != null) {
            commentViewModel.onStop();
        }
        if (detailsViewModel != null) {
            detailsViewModel.onDetailLoaded();
        }
        if (activeInstance != null && activeInstance.equals(this)) {
            activeInstance = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads into albumSaveState.
        outState.putSerializable("mAlbumSaveState", albumReadView.getSaveInstanceState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Refreshes the current page and calls the player's resume() when the screen leaves the
        // foreground.
        albumReadView.refreshPage();
        SimpleAudioPlayerManager.getInstance().resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reader is re-initialised before updateMusic so music state matches the current mode and
        // path.
        albumReadView.init();
        updateMusic();
    }

    @Override
    public void onBackPressed() {
        // Mode 4 closes the page grid first. Otherwise it reports action 7 and asks before
        // discarding edits; with no edits it calls loadAlbumAsync and finishes. Mode 3 returns to
        // mode 4 and reports action 5. Mode 1 lets Back close a visible comment panel before
        // leaving.
        if (mode == 4) {
            if (pageGridVisible) {
                setPageGridVisible(false);
            } else {
                EventReporter.trackMagazineMakeAction(7);
                if (albumReadView.isDataModified()) {
                    CommonDialogViewModel vm = DialogFactory.createTwoButtonDialog(this, "您已编辑过影集，确定放弃制作？",
                            "放弃", getString(R.string.btn_text_cancel), new ExitConfirmCallBack(this));
                    vm.show();
                } else {
                    albumReadView.loadAlbumAsync();
                    finish();
                }
            }
        } else if (mode == 3) {
            setMode(4);
            EventReporter.trackMagazineMakeAction(5);
        } else if (mode == 1) {
            if (recordPresenter != null) {
                boolean consume = recordPresenter.isShowing();
                if (consume) {
                    recordPresenter.hide();
                    return;
                }
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reader sees every activity result first. Only request 6001 with RESULT_OK is handled
        // here and updates the music path from "value"; all other results also reach super.
        albumReadView.onActivityResultHandled(requestCode, resultCode, data);
        if (requestCode == 6001
                && resultCode == RESULT_OK) {
            if (data != null) {
                setMusic(data.getStringExtra("value"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
