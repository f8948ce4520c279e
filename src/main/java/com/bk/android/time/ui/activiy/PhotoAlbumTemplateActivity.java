/*
 * Lets the user pick an album template grouped by type. A tab strip over a pager with no page
 * views lists the types from the type-list model, and the value stored for the chosen tab becomes
 * the template model's category. Choosing a template opens the magazine editor with request code
 * 2001. When it returns OK, a record is built from the editor's output and the template's icon and
 * size, topped up from the RecordInfo passed to start, and handed to the share screen before this
 * activity finishes.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PhotoAlbumType;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.PhotoAlbumTypeListViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.PhotoAlbumTemplateViewModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.ui.widget.viewpager.ObservablePagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class PhotoAlbumTemplateActivity extends BaseAppActivity implements ViewPager.OnPageChangeListener, PhotoAlbumTypeListViewModel.LoadDataListener, PhotoAlbumTemplateViewModel.OnSelectTemplateListener
{
	private PhotoAlbumTypeListViewModel typeListModel;
	private PhotoAlbumTemplateViewModel templateModel;
	private View loadView;
	private ArrayList<PhotoAlbumType> albumTypes;
	private PagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	private String selectedTypeId;
	private PhotoAlbumTemplate selectedTemplate;
	private RecordInfo recordInfo;

	/**
	 * Copies author, creation time, location, mix flag and the custom time info from the incoming
	 * record onto the built one. The built title is kept unless it is empty. With no incoming
	 * record the argument is returned unchanged.
	 */
	private RecordInfo fillRecordInfo(RecordInfo info) {
		if (recordInfo != null) {
			if (TextUtils.isEmpty(info.getTitle())) {
				info.setTitle(recordInfo.getTitle());
			}
			
			info.setAuthorUid(recordInfo.getAuthorUid());
			// The stored time is divided by 1000 with integer division, so 12000 becomes 12 and
			// 12999 also becomes 12.
			info.setCreateTime(recordInfo.getCreateTime() / 1000);
			info.setLocationStr(recordInfo.getLocationStr());
			info.setMix(recordInfo.getMix());
			info.setTimeInfoAt(RecordInfo.TIMEINFO_CUSTOM, recordInfo.getTimeInfo(RecordInfo.TIMEINFO_CUSTOM));
		}
		
		return info;
	}
	
	/**
	 * The "RecordInfo" extra key must match the key read in onCreate; a null info only means
	 * fillRecordInfo later copies nothing.
	 */
	public static void start(Context content,RecordInfo info)
	{
		Intent intent = new Intent(content, PhotoAlbumTemplateActivity.class);
		intent.putExtra("RecordInfo",info);
		content.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.record_album_template_tip);
		
		typeListModel = new PhotoAlbumTypeListViewModel(this, this, this);
		
		// This is null when the activity was started without the extra.
		recordInfo = (RecordInfo) getIntent().getSerializableExtra("RecordInfo");
		templateModel = new PhotoAlbumTemplateViewModel(this, this, this);
		
		// Both models are bound to this layout, and it must be set before the findViewById calls
		// below, which look up its views.
		setContentView(bindView(R.layout.uniq_album_template_list_lay, templateModel,typeListModel));
		
		templateModel.loadDetail();
		
		setTitle(R.string.record_album_template_tip);
		loadView = findViewById(R.id.load_lay);
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter holds the same albumTypes list that onDataLoaded refills in place, so the
		// pager sees new types without a new adapter.
		pager.setOffscreenPageLimit(1);
		albumTypes = new ArrayList<PhotoAlbumType>();
		pagerAdapter = new TypePagerAdapter(albumTypes);
		pager.setAdapter(pagerAdapter);
		tabIndicator = ((TabPageIndicator) findViewById(R.id.indicator));
		tabIndicator.setViewPager(pager);
		// The listener is registered through the indicator, so onPageSelected runs whenever a tab
		// or page is chosen.
		tabIndicator.setOnPageChangeListener(this);
		
		// The type load starts only after the list, adapter and indicator exist, because
		// onDataLoaded writes to all three.
		typeListModel.loadDetail();
		
		RecordGuideManager.markShown();

		EventReporter.trackNewUserPath(11);
		setLeftButtonVisible(true);
		setTitleText("我的影集", 0, 0);
	}
	
	/**
	 * Until any type has loaded, the base activity's loading view is used; after that, only the
	 * layout's own load_lay is hidden.
	 */
	@Override
	public void hideLoadView() {
		if (!typeListModel.hasAlbumTypes()) {
			super.hideLoadView();
		} else {
			loadView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirrors hideLoadView: the base loading view before types exist, load_lay afterwards.
	 */
	@Override
	public void showLoadView() {
		if (!typeListModel.hasAlbumTypes()) {
			super.showLoadView();
		} else {
			loadView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both models are told they are done after the base finish has run.
		templateModel.onDetailLoaded();
		typeListModel.onDetailLoaded();
	}
	

	/**
	 * Refills the shared list, refreshes the pager and tabs, then selects the previously chosen
	 * type again if it is still present.
	 */
	@Override
	public void onDataLoaded(ArrayList<PhotoAlbumType> list) {
		albumTypes.clear();
		albumTypes.addAll(list);
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.a();
		
		int defaultIndex = 0;
		if (null != selectedTypeId)
		{
			defaultIndex = typeListModel.indexOfAlbumType(selectedTypeId);
		}
		// indexOfAlbumType gives -1 when the saved id is no longer in the list, so selection falls
		// back to the first tab.
		if (-1 == defaultIndex)
		{
			defaultIndex = 0;
		}
		tabIndicator.setCurrentItem(defaultIndex);
		// Selecting the page the pager already shows need not raise a selection callback, so for
		// index 0 the category is pushed directly. For any other index, such as 2, the code relies
		// on the callback from setCurrentItem.
		if (defaultIndex == 0)
		{
			onPageSelected(defaultIndex);
		}
		
		// The tabs show only with two or more types; zero or one type hides them.
		if (albumTypes.size() > 1) {
			tabIndicator.setVisibility(View.VISIBLE);
		}else {
			tabIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!isLeft){
			Navigator.openRecordAlbumList(this);
			return true;
		}
		return super.onMenuClick(isLeft);
	}
	
	
	/**
	 * Pages carry no views (isViewFromObject is always false), so the pager only drives tab titles
	 * and selection.
	 */
	class TypePagerAdapter extends ObservablePagerAdapter {

		private ArrayList<PhotoAlbumType> types;
		
		public TypePagerAdapter(ArrayList<PhotoAlbumType> list) {
			types = list;
		}
		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return types != null ? types.size() : 0;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every old page is reported as removed, so notifyDataSetChanged rebuilds all pages
			// after a reload.
			return POSITION_NONE;
		}

		// The pages hold no views (the templates show in the grid below), so a page is its type.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return types.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return types != null ? types.get(position).getName() : "";
		}
	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// The value is kept so that a later onDataLoaded can restore this tab, and it is also set
		// as the template category.
		selectedTypeId = typeListModel.getAlbumTitle(position);
		templateModel.setCategory(selectedTypeId);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onTemplateSelected(PhotoAlbumTemplate template) {
		// The template is kept for onActivityResult, which reads its icon and size when the editor
		// returns.
		selectedTemplate = template;
		Navigator.openMagazineMake(this, 2001, template.getId(), template.getContent(), true);
		UserTrackModel.getInstance().track(81);
		EventReporter.trackClickMagazineTemplet(template.getId(), template.getTitle());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2001) {
			if (resultCode == Activity.RESULT_OK && selectedTemplate != null) {
				String icon = selectedTemplate.getIcon();
				int rtRatio = selectedTemplate.getWidth();
				int btRatio = selectedTemplate.getHeight();
				// The editor's "value" and "title" extras are combined with the template's icon
				// and its width and height.
				RecordInfo result = RecordSyncModel.buildRecordInfo(data.getStringExtra("value"), data.getStringExtra("title"),
						icon, rtRatio, btRatio);
				
				// A null record ends handling, and this activity stays open.
				if (result == null) {
					return;
				}
				result = fillRecordInfo(result);
				Navigator.openRecordMagazineShare(this, result);
				// The activity closes only after the share screen has been opened.
				finish();
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
