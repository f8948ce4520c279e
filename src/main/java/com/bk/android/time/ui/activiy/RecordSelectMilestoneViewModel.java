/*
 * Backs a milestone picker: the text in bContent is passed to RecordManager.searchMilestones, and
 * each returned milestone becomes an ItemViewModel row in bItems. The search reruns on every text
 * change. It also reruns on any data result whose key the manager handles; the constructor
 * registers this model as a manager listener so those results arrive. loadDetail only asks the
 * manager to load milestones. A row click either opens a new record prefilled with that milestone
 * (select mode) or hands the milestone back to the calling activity, and in both cases finishes
 * the screen.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.binding.command.OnTextChangedCommand;
import com.bk.android.time.R;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.record.RecordManager;
import com.bk.android.time.ui.ActivityContext;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordSelectMilestoneViewModel
        extends BaseNetDataViewModel {
    /**
     * Extra key for the returned RecordMilestoneInfo; the click handler writes the same literal,
     * so the two must stay equal.
     */
    public static final String EXTRA_MILESTONE = "EXTRA_MILESTONE";

    /**
     * Rows shown in the list; updateItems replaces them all at once with setAll rather than
     * editing them in place.
     */
    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable(RecordSelectMilestoneViewModel.ItemViewModel.class);
    /**
     * Search text bound to the input field, read as the query by updateItems.
     */
    public StringObservable bContent = new StringObservable();
    public final OnTextChangedCommand bOnTextChangedCommand = new OnTextChangedCommand() {
        @Override
        public void onTextChanged(EditText editText, CharSequence text, int start, int before, int count) {
            // Every text change reruns the whole search and replaces all rows.
            RecordSelectMilestoneViewModel.this.updateItems();
        }
    };
    public final OnItemClickCommand bOnItemClickCommand = new OnItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter item is an ItemViewModel built by updateItems, so its mDataSource is the
            // milestone behind the row.
            ItemViewModel item = (ItemViewModel) adapterView.getItemAtPosition(position);
            // In select mode the milestone's type, title and id seed a new RecordInfo for the
            // record screen; otherwise the milestone itself goes back to the caller.
            if (mSelectMode) {
                RecordInfo record = new RecordInfo();
                record.setMilestoneType(item.mDataSource.getType());
                record.setMilestoneTitle(item.mDataSource.getTitle());
                record.setMilestoneId(item.mDataSource.getId());
                ActivityLauncher.openRecord(RecordSelectMilestoneViewModel.this.getContext(), record);
            } else if ((RecordSelectMilestoneViewModel.this.getContext() instanceof Activity)) {
                Intent intent = new Intent();
                // The -1 passed below is Activity.RESULT_OK; a result is only set when the context
                // is an Activity.
                intent.putExtra("EXTRA_MILESTONE", item.mDataSource);
                ((Activity) RecordSelectMilestoneViewModel.this.getContext()).setResult(-1, intent);
            }
            // Runs on both branches, including when the context is not an Activity and no result
            // was set.
            RecordSelectMilestoneViewModel.this.finish();
        }
    };
    /**
     * Set once in the constructor; decides what a row click does.
     */
    boolean mSelectMode;
    private RecordManager mRecordManager;

    public RecordSelectMilestoneViewModel(Context context, ActivityContext activityContext, boolean selectMode) {
        super(context, activityContext);
        this.mRecordManager = RecordManager.getInstance();
        // Registration lets the manager's results reach onDataResult.
        this.mRecordManager.addListener(this);
        this.mSelectMode = selectMode;
    }

    /**
     * Rebuilds every row from the current search text; an empty search result leaves the list
     * empty.
     */
    final void updateItems() {
        String content = (String) this.bContent.get();
        List<RecordMilestoneInfo> milestones = this.mRecordManager.searchMilestones(content);
        ArrayList<ItemViewModel> items = new ArrayList();
        Iterator<RecordMilestoneInfo> iterator = milestones.iterator();
        while (iterator.hasNext()) {
            items.add(new ItemViewModel(this, (RecordMilestoneInfo) iterator.next()));
        }
        this.bItems.setAll(items);
    }

    @Override
    public boolean onDataResult(String key, Object data) {
        // Only keys the manager claims trigger a rebuild, but every result is still passed to the
        // superclass.
        if (this.mRecordManager.handlesKey(key)) {
            updateItems();
        }
        return super.onDataResult(key, data);
    }

    @Override
    public void loadDetail() {
        // Rows appear only when the load result comes back through onDataResult or when the user
        // types.
        this.mRecordManager.loadMilestones();
    }

    @Override
    public void onDetailLoaded() {
    }

    @Override
    protected boolean isShowLoading() {
        return false;
    }

    /**
     * One list row, holding the milestone and its display text, which is fixed when the row is
     * built.
     */
    public static class ItemViewModel {
        final RecordSelectMilestoneViewModel model;

        public StringObservable bContent;

        public RecordMilestoneInfo mDataSource;

        public ItemViewModel(RecordSelectMilestoneViewModel model, RecordMilestoneInfo record) {
            this.model = model;
            this.bContent = new StringObservable();
            this.mDataSource = record;
            // Tagged milestones get a prefix before their title
            StringBuilder text = new StringBuilder(String.valueOf(((this.mDataSource != null) && (this.mDataSource.isTagged())) ? RecordSelectMilestoneViewModel.getString(R.string.tag_time_line) : ""));
            // Example: a tagged milestone titled T shows as the tag_time_line string followed by
            // T, and an untagged one shows just T.
            this.bContent.set(text.append(this.mDataSource.getTitle()).toString());
        }
    }
}
