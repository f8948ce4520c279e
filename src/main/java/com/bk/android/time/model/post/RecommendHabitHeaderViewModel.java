/*
 * Drives the header banner of a habit feed. It requests a subject list through a
 * ModelRequestHelper, turns each SubjectInfo into a bindable item, and advances the banner three
 * seconds later on the main handler. loadDetail starts the request and onPause stops it. The
 * request callbacks route only this helper's key to loadSubjects and pass every other key to the
 * base class. Selecting an item re-arms the timer, clicking one opens a destination chosen by the
 * subject's type, two tab commands report tag changes to the constructor's listener, and
 * onDetailLoaded cancels any pending advance.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.model.lightweight.ModelRequestHelper;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecommendHabitHeaderViewModel extends AbsHeaderViewModel {
    
    /**
     * Position the bound banner should scroll to; autoScrollTask and resetScrollPosition are the
     * only code here that writes it.
     */
    public final IntegerObservable bSubjectScrollToPosition = new IntegerObservable();
    
    /**
     * True while the hottest tab is active; the two tab commands flip it and call the listener
     * only when it actually changes.
     */
    public final BooleanObservable bIsHottest = new BooleanObservable(true);
    
    public final ArrayListObservable<HeaderSubjectItem> bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(
            HeaderSubjectItem.class);
    
    /**
     * True when the banner holds zero or one item, recomputed after each subject result.
     */
    public final BooleanObservable bIsSingle = new BooleanObservable(true);
    
    /**
     * Main-thread handler that runs autoScrollTask, so position changes happen on the UI thread.
     */
    private Handler handler = App.getMainHandler();
    
    public final ItemSelectedCommand bOnSubjectItemSelectedCommand = new ItemSelectedCommand() {
        
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each selection restarts the three-second countdown; autoScrollTask does not re-post
            // itself, so further advances depend on this callback and on resetScrollPosition.
            scheduleAutoScroll(position);
        }
    };
    
    public final ItemClickCommand bOnSubjectItemClickCommand = new ItemClickCommand() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openSubjectItem(position);
        }
    };
    
    public final ClickCommand bOnHottestClickCommand = new ClickCommand() {
        
        @Override
        public void onClick(View view) {
            // The guard keeps repeated taps on the active tab from sending tag "1" to the listener
            // again.
            if (!bIsHottest.get()) {
                tagChangeListener.onTagChanged("1");
                bIsHottest.set(true);
            }
        }
    };
    
    public final ClickCommand bOnLatestClickCommand = new ClickCommand() {
        
        @Override
        public void onClick(View view) {
            if (bIsHottest.get()) {
                tagChangeListener.onTagChanged("2");
                bIsHottest.set(false);
            }
        }
    };
    
    // Advances the subject banner by one item, wrapping back to the first.
    private Runnable autoScrollTask = new Runnable() {
        
        @Override
        public void run() {
            if (bSubjectItems != null) {
                // Example with 4 items: position 3 wraps to 0, while position 1 moves to 2.
                if (bSubjectScrollToPosition.get() == bSubjectItems.size() - 1) {
                    bSubjectScrollToPosition.set(0);
                } else {
                    bSubjectScrollToPosition.set(bSubjectScrollToPosition.get() + 1);
                }
            }
        }
    };
    
    private HeaderSubjectItem createSubjectItem(SubjectInfo dataSource, int position) {
        HeaderSubjectItem item = new HeaderSubjectItem();
        item.mDataSource = dataSource;
        
        item.bTitle.set(dataSource.getName());
        item.bCoverUrl.set(dataSource.getIconUrl());
        
        return item;
    }
    
    // Restarts the auto-scroll timer.
    private void scheduleAutoScroll(int nextPosition) {
        // Removing first leaves at most one pending task, so rapid selections don't stack several
        // advances.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 3000);
    }
    
    /**
     * Bindable banner entry; mDataSource keeps the SubjectInfo that openSubjectItem reads on
     * click.
     */
    public class HeaderSubjectItem {
        public SubjectInfo mDataSource;
        
        public final StringObservable bTitle = new StringObservable();
        
        public final StringObservable bCoverUrl = new StringObservable();
    }
    
    private ModelRequestHelper requestHelper;
    
    public RecommendHabitHeaderViewModel(Context context, FragmentHost fragmentHost,
            Integer feedLevel, TagChangeListener listener) {
        super(context, fragmentHost, feedLevel);
        // The helper is built for the habit subject type and reports to this view model, whose
        // request overrides filter by its key.
        requestHelper = new ModelRequestHelper(SubjectListRequest.TYPE_HABIT);
        requestHelper.setListener(this);
        tagChangeListener = listener;
    }
    
    private void loadSubjects(SubjectData data) {
        // Null data, a null payload or an empty list leaves the current items untouched, but
        // bIsSingle is still recomputed below.
        if (data != null && data.getData() != null) {
            // The payload is cast to RecommendHeaderInfo, so the request must deliver that type
            // inside SubjectData.
            RecommendHeaderInfo headerInfo = (RecommendHeaderInfo) data.getData();
            ArrayList<SubjectInfo> subjectList = headerInfo.getList();
            if (subjectList != null && !subjectList.isEmpty()) {
                ArrayListObservable<HeaderSubjectItem> allSubjects = new ArrayListObservable<HeaderSubjectItem>(
                        HeaderSubjectItem.class);
                for (int i = 0; i < subjectList.size(); i++) {
                    allSubjects.add(createSubjectItem(subjectList.get(i), i));
                }
                
                // Built in a separate list and swapped in with one setAll, so bound views see a
                // single replacement.
                bSubjectItems.setAll(allSubjects);
                
                // New content restarts the banner at the first item with a fresh countdown.
                resetScrollPosition();
            }
        }
        bIsSingle.set(bSubjectItems.size() <= 1);
    }
    
    public void resetScrollPosition() {
        bSubjectScrollToPosition.set(0);
        scheduleAutoScroll(bSubjectScrollToPosition.get());
    }
    
    public void stopAutoScroll(){
        handler.removeCallbacks(autoScrollTask);
    }
    
    TagChangeListener tagChangeListener;
    
    public interface TagChangeListener {
        void onTagChanged(String tagId);
    }
    
    private void openSubjectItem(int position) {
        // Out-of-range positions are ignored before any lookup or tracking.
        if (position < 0 || position >= bSubjectItems.size())
            return;
        SubjectInfo dataSource = bSubjectItems.get(position).mDataSource;
        
        // Dispatches on the subject type: 3 or 4 opens a News built from the subject's fields, 5 a
        // news list, 1 a subject list task, 9 a post by id, 8 the post list of a BoardInfo
        // carrying that id, and 7 the subject URL through an ACTION_VIEW intent.
        if (dataSource.getType() == 3 || dataSource.getType() == 4) {
            News newsInfo = new News();
            newsInfo.setId(dataSource.getId());
            newsInfo.setTitle(dataSource.getName());
            newsInfo.setIcon(dataSource.getIconUrl());
            newsInfo.setUrl(dataSource.getUrl());
            newsInfo.setContent(dataSource.getDesc());
            Navigator.openNewsAndTrack(getContext(), newsInfo, 6);
        } else if (dataSource.getType() == 5) {
            Navigator.openNewsList(getContext(), dataSource.getName(), dataSource.getId());
        } else if (dataSource.getType() == 1) {
            Navigator.openSubjectListTask(getContext(), dataSource.getId(), dataSource.getName());
        } else if (dataSource.getType() == 9) {
            Navigator.openPostById(getContext(), dataSource.getId());
        } else if (dataSource.getType() == 8) {
            BoardInfo info = new BoardInfo();
            info.setId(dataSource.getId());
            Navigator.openPostList(getContext(), info);
        } else if (dataSource.getType() == 7) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(dataSource.getUrl()));
            // Any exception from starting the activity, such as no app able to handle the URL, is
            // swallowed.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }

        // Runs for every in-range click, including types that open nothing.
        EventReporter.trackBanner(1, dataSource.getName());
    }
    
    @Override
    protected boolean isRetryable(String key) {
        // This helper's requests are never retried; other keys follow the base rule.
        if (requestHelper.isOwnRequest(key)) {
            return false;
        }
        return super.isRetryable(key);
    }
    
    @Override
    public boolean onRequestStart(String key, int itemCount) {
        if (requestHelper.isOwnRequest(key)) {
            // Returns true without the base handling only while the banner is still empty; once
            // items exist, start events go to the base class.
            if (bSubjectItems.isEmpty()) {
                return true;
            }
        }
        return super.onRequestStart(key, itemCount);
    }
    
    @Override
    public boolean onRequestResult(String key, Object returnData, DataResult<?> result) {
        if (requestHelper.isOwnRequest(key)) {
            // Handled fully here; the base class never sees this helper's results.
            loadSubjects((SubjectData) returnData);
            return true;
        }
        return super.onRequestResult(key, returnData, result);
    }
    
    @Override
    public boolean onRequestEnd(String key, int itemCount) {
        if (requestHelper.isOwnRequest(key)) {
            // Mirrors onRequestStart: the base end handling is skipped only while no items have
            // loaded.
            if (bSubjectItems.isEmpty()) {
                return true;
            }
        }
        return super.onRequestEnd(key, itemCount);
    }
    
    @Override
    public void loadDetail() {
        super.loadDetail();
        // Base loading runs first, then the subject request starts.
        requestHelper.start();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        requestHelper.stop();
    }
    
    @Override
    public void onDetailLoaded() {
        super.onDetailLoaded();
        // Cancels the pending banner advance; it resumes on the next selection or
        // resetScrollPosition call.
        stopAutoScroll();
    }
}
