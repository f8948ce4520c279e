/*
 * Backs the discover screen with bindable observables and click commands, all built in the
 * constructor, and each command holds a back reference to this model. loadDetail starts
 * subjectLoader. When the header request result arrives, onRequestResult turns the subject list
 * into HeaderSubjectItem rows, resets the carousel to position 0 and posts the auto-scroll task on
 * a Handler. Pending messages in the shared MessageModel drive three tip flags, and the listen,
 * news and print commands clear those by marking their messages read. Opening the coin screen
 * passes through runDeferred twice, once for the entry task and once for the open task.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class DiscoverViewModel extends BaseNetDataViewModel{

	public ClickCommand bNewsClickCommend;
	public ItemClickCommand bOnSubjectItemClickCommand;
	public ItemSelectedCommand bOnSubjectItemSelectedCommand;
	/**
	 * Replaced as a whole through setAll, and only when a non-empty subject list arrives, so an
	 * empty or failed result keeps the earlier rows.
	 */
	public ArrayListObservable<HeaderSubjectItem> bSubjectItems;
	/**
	 * Read and advanced by DiscoverAutoScrollTask, and set back to 0 by resetScrollPosition after
	 * each new subject list.
	 */
	public IntegerObservable bSubjectScrollToPosition;
	public ClickCommand bCoinClickCommand;
	public ClickCommand bHabitClickCommand;
	public ClickCommand bTribeClickCommand;
	public ClickCommand bStoreClickCommand;
	public ClickCommand bPrintClickCommand;
	public BooleanObservable bIsPrintTipShow;
	public BooleanObservable bIsNewsTipShow;
	public BooleanObservable bIsHottest;
	public BooleanObservable bIsListenTipShow;
	public ClickCommand bListenClickCommand;
	/**
	 * Starts true and is recomputed on every subject result: true for 0 or 1 items, false for 2 or
	 * more.
	 */
	public BooleanObservable bIsSingle;
	private ModelRequestHelper subjectLoader;

	/**
	 * One carousel row; mDataSource is kept so that openSubjectItem can route a tap by the
	 * subject's type.
	 */
	public class HeaderSubjectItem {
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public SubjectInfo mDataSource;
	}

	/**
	 * Created by the public constructor with the no-argument Handler constructor, so it is bound
	 * to the looper of the thread that builds the model.
	 */
	private Handler handler;
	/**
	 * A single shared instance, so removeCallbacks can find and cancel any pending post of it.
	 */
	private Runnable autoScrollTask;

	/**
	 * Copies only the name and icon URL into observables; the position argument plays no part in
	 * the result.
	 */
	private HeaderSubjectItem createHeaderItem(SubjectInfo data, int position) {
		HeaderSubjectItem item = new HeaderSubjectItem();
		item.mDataSource = data;
		item.bTitle.set(data.getName());
		item.bCoverUrl.set(data.getIconUrl());
		return item;
	}

	/**
	 * Removing the task before posting it leaves at most one pending run. For example, selections
	 * at 0 s and 2 s make the task run once, at 5 s.
	 */
	void scheduleAutoScroll(int i) {
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 3 * 1000);
	}

	/**
	 * Casts the payload to RecommendHeaderInfo. A null payload, a null list or an empty list
	 * leaves the rows and scroll position untouched, but bIsSingle is still recomputed.
	 */
	private void loadSubjects(SubjectData mData) {
		ArrayListObservable<HeaderSubjectItem> temp = null;
		if (mData != null && mData.getData() != null) {
			ArrayList<SubjectInfo> list = ((RecommendHeaderInfo) mData.getData()).getList();
			if (list != null && !list.isEmpty()) {
				temp = new ArrayListObservable<HeaderSubjectItem>(
						HeaderSubjectItem.class);
				for (int i = 0; i < list.size(); i++) {
					temp.add(createHeaderItem(list.get(i), i));
				}
			}
		}
		if (temp != null) {
			bSubjectItems.setAll(temp);
			resetScrollPosition();
		}
		bIsSingle.set(bSubjectItems.size() <= 1);
	}

	/**
	 * Positions outside 0..size-1 do nothing at all, not even the tracking call. Types 3 and 4
	 * build a News from the subject fields, 5 opens a filtered news list, 1 opens subject detail,
	 * 9 opens a subject page, 8 opens a board that has only its id set, and 7 sends an ACTION_VIEW
	 * intent for the subject's URL.
	 */
	void openSubjectItem(int i) {
		if (i >= 0 && i < bSubjectItems.size()) {
			HeaderSubjectItem item = bSubjectItems.get(i);
			SubjectInfo info = item.mDataSource;
			if (info.getType() == 3 || info.getType() == 4) {
				News news = new News();
				news.setId(info.getId());
				news.setTitle(info.getName());
				news.setIcon(info.getIconUrl());
				news.setUrl(info.getUrl());
				news.setContent(info.getDesc());
				Navigator.openNews(getContext(), news, 6);
			} else if (info.getType() == 5) {
				Navigator.openNewsList(getContext(), info.getName(), info.getId());
			} else if (info.getType() == 1) {
				Navigator.openSubjectDetail(getContext(),info.getId(), info.getName());
			} else if (info.getType() == 9) {
				Navigator.openSubjectPage(getContext(),info.getId());
			} else if(info.getType() == 8){
				BoardInfo boardInfo = new BoardInfo();
				boardInfo.setId(info.getId());
				Navigator.openBoard(getContext(), boardInfo);
			} else if(info.getType() == 7){
				Intent intent=new Intent();      
		        intent.setAction("android.intent.action.VIEW");   
				Uri content_url = Uri.parse(info.getUrl());  
				intent.setData(content_url);  
				// Any exception from startActivity is caught here, so the tracking call after the
				// branches still runs.
				try {
					getContext().startActivity(intent);
				} catch (Exception e) {
				}
			}
			// Runs for every in-range position, including types that match no branch and open
			// nothing.
			EventReporter.trackTopicClick(1,info.getName());
		}
	}
	/**
	 * The MessageModel singleton, assigned in the public constructor. The listen, news and print
	 * commands also use it directly to mark messages read.
	 */
	MessageModel tipDataSource;


	/**
	 * Each flag is true while a pending message with that id (6 news, 7 listen, 11 print) exists.
	 */
	private void updateTipVisibility() {
		bIsNewsTipShow.set(tipDataSource.getPendingMessage(6) != null );
		bIsListenTipShow.set(tipDataSource.getPendingMessage(7) != null);
		bIsPrintTipShow.set(tipDataSource.getPendingMessage(11) != null);
	}

	@Override
	protected boolean isRetryable(String key){
		// Header subject requests are never retried; every other key follows the base class rule.
		if (subjectLoader.isHeaderRequest(key)) {
			return false;
		}
		return super.isRetryable(key);
	}

	
	@Override
	public boolean onRequestStart(String key,int count) {
		return false;
	}
	@Override
	public boolean onModelAttached(String key, DataModel mModel) {
		// Tips are recomputed only for events from tipDataSource that carry this group key, and
		// every event still goes on to the base class.
		if (mModel.equals(tipDataSource)) {
			if ("ACTION_MESSAGE_DATA_GROUP_KEY".equals(key)) {
				updateTipVisibility();
			}
		}
		return super.onModelAttached(key, mModel);
	}
	@Override
	public boolean onRequestResult(String key, Object data,
			DataResult<?> mDataErrorMsg) {
		// Returning true for the header request keeps the base class from handling that result as
		// well.
		if (subjectLoader.isHeaderRequest(key)){
			loadSubjects((SubjectData)data);
			return true;
		}
		return super.onRequestResult(key, data, mDataErrorMsg);
	}
	/**
	 * Sets the position back to 0 and restarts the three-second countdown. It runs after every
	 * non-empty subject load.
	 */
	public void resetScrollPosition(){
		bSubjectScrollToPosition.set(0);
		scheduleAutoScroll(bSubjectScrollToPosition.get());
	}
	@Override
	public boolean onRequestEnd(String key,int error){
		return false;
	}
	/**
	 * Passes nulls to the base class and leaves the handler, observables and commands unset, so
	 * methods that use them need the public constructor.
	 */
	protected DiscoverViewModel(){
		super(null,null);
	}

	/**
	 * Builds the handler and scroll task first, then the observables, then the commands with their
	 * back references, and registers this model as a listener last.
	 */
	public DiscoverViewModel(Context context, FragmentHost host) {
		super(context, host);
		handler = new Handler();
		DiscoverAutoScrollTask scrollTask = new DiscoverAutoScrollTask();
		scrollTask.viewModel = this;
		autoScrollTask = scrollTask;
		bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(HeaderSubjectItem.class);
		bSubjectScrollToPosition = new IntegerObservable(0);
		bIsPrintTipShow = new BooleanObservable(false);
		bIsNewsTipShow = new BooleanObservable(false);
		bIsHottest = new BooleanObservable(false);
		bIsListenTipShow = new BooleanObservable(false);
		bIsSingle = new BooleanObservable(true);
		DiscoverSubjectSelectedCommand selected = new DiscoverSubjectSelectedCommand();
		selected.viewModel = this;
		bOnSubjectItemSelectedCommand = selected;
		DiscoverSubjectClickCommand subjectClick = new DiscoverSubjectClickCommand();
		subjectClick.viewModel = this;
		bOnSubjectItemClickCommand = subjectClick;
		DiscoverHabitClickCommand habit = new DiscoverHabitClickCommand();
		habit.viewModel = this;
		bHabitClickCommand = habit;
		DiscoverTribeClickCommand tribe = new DiscoverTribeClickCommand();
		tribe.viewModel = this;
		bTribeClickCommand = tribe;
		DiscoverPrintClickCommand print = new DiscoverPrintClickCommand();
		print.viewModel = this;
		bPrintClickCommand = print;
		DiscoverListenClickCommand listen = new DiscoverListenClickCommand();
		listen.viewModel = this;
		bListenClickCommand = listen;
		DiscoverStoreClickCommand store = new DiscoverStoreClickCommand();
		store.viewModel = this;
		bStoreClickCommand = store;
		DiscoverCoinClickCommand coin = new DiscoverCoinClickCommand();
		coin.viewModel = this;
		bCoinClickCommand = coin;
		DiscoverNewsClickCommand news = new DiscoverNewsClickCommand();
		news.viewModel = this;
		bNewsClickCommend = news;
		// Registering this model lets the loader's results reach onRequestResult, where
		// isHeaderRequest picks them out.
		subjectLoader = new ModelRequestHelper(SubjectListRequest.TYPE_DISCOVER);
		subjectLoader.addListener(this);
		tipDataSource = MessageModel.getInstance();
		// Registering on the singleton lets its events reach onModelAttached, which refreshes the
		// tip flags.
		tipDataSource.addListener(this);
	}
	@Override
	public void loadDetail() {
		subjectLoader.start();
	}

	/**
	 * Cancels only a pending run; nothing is posted again until the next selection or the next
	 * subject reset.
	 */
	public void stopAutoScroll(){
		handler.removeCallbacks(autoScrollTask);
	}
	@Override
	public void onDetailLoaded() {
		stopAutoScroll();
	}
	public void onCoinClick(){
		runDeferred(new DiscoverCoinEntryTask(this));
	}
	@Override
	protected boolean hasNetwork() {
		return true;
	}
	/**
	 * reportPageOpen is called right after DiscoverOpenCoinTask is queued, whether or not that
	 * task has run yet.
	 */
	public void openCoin(){
		runDeferred(new DiscoverOpenCoinTask(this));
		EventReporter.reportPageOpen(0);
	}
}
