/*
 * Tab host whose content frame is replaced by a swipeable pager, keeping tabs and pages in step.
 * The caller's ViewTitlePagerAdapter is wrapped by TabPagerAdapter, which passes every pager
 * callback to it. The wrapper also builds one tab per page from the adapter's titles and indicator
 * views, and reports primary page changes to the tab change listener. Tab changes move the pager
 * without animation through notifyTabChanged. Page scroll events go to the caller's listener and,
 * when present, to a SlideTabWidget.
 */
package com.bk.android.ui.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.ui.widget.ClickableTabHost;
import com.bk.android.ui.widget.BaseTabHost;

public class ViewPagerTabHost extends ClickableTabHost {
	/**
	 * Pager whose swiping can be switched off. While slideEnabled is false it neither intercepts
	 * nor handles touches, so pages change only through tab selection or setCurrentItem.
	 */
	private class LockablePager extends NestedViewPager {

		private boolean slideEnabled = true;

		public LockablePager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return !slideEnabled ? false : super.onInterceptTouchEvent(event);
		}

		public void setSlideEnabled(boolean enable) {
			this.slideEnabled = enable;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return !slideEnabled ? false : super.onTouchEvent(event);
		}

		@Override
		public void setVisibility(int visibility) {
			// Visibility changes are ignored; the pager always stays as it is.
		}
	}

	/**
	 * Adapter given to the pager once, so the caller's adapter can be swapped underneath it. With
	 * no delegate it reports zero pages and falls back to the PagerAdapter defaults.
	 */
	class TabPagerAdapter extends ViewTitlePagerAdapter {
		ViewTitlePagerAdapter delegate;

		BaseTabHost tabHost;
		private DataSetObserver observer = null;
		/**
		 * Last position passed to setPrimaryItem; it starts at -1 so the first primary page always
		 * fires the listener.
		 */
		private int primaryPosition = -1;

		public TabPagerAdapter(BaseTabHost tabHost) {
			super();
			this.tabHost = tabHost;
			observer = new AdapterDataObserver(this, ViewPagerTabHost.this);
		}

		public ViewTitlePagerAdapter getDelegate() {
			return delegate;
		}

		/**
		 * Moves the observer from the old delegate to the new one, then calls notifyDataSetChanged
		 * on the new delegate, which reaches the observer through ObservablePagerAdapter. With
		 * null there is nothing to observe, so the tabs are cleared and the wrapper notifies the
		 * pager itself.
		 */
		public void setDelegate(ViewTitlePagerAdapter delegate) {
			if (this.delegate != null) {
				this.delegate.unregisterObserver(observer);
			}
			this.delegate = delegate;
			if (this.delegate != null) {
				this.delegate.registerObserver(observer);
				this.delegate.notifyDataSetChanged();
			} else {
				updateTabs(this.delegate);
				notifyDataSetChanged();
			}
		}

		/**
		 * Selects tab 0 before clearing, then adds one tab per page, tagged with its title and
		 * using its indicator view; three pages give three tabs.
		 */
		void updateTabs(ViewTitlePagerAdapter adapter) {
			if (tabHost != null) {
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				if (adapter != null) {
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						tabHost.addTab(tabHost.newTabSpec(adapter.getTitle(i))
								.setIndicator(adapter.getView2(i))
								.setContent(new TabViewFactory(this)));
					}
				}
			}
		}

		@Override
		public int getCount() {
			return null != delegate ? delegate.getCount() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return null != delegate ? delegate.isViewFromObject(arg0, arg1)
					: false;
		}

		@Override
		public Parcelable saveState() {
			return (null != delegate) ? delegate.saveState() : super
					.saveState();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			if (null != delegate) {
				delegate.startUpdate(container);
			} else {
				super.startUpdate(container);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return (null != delegate) ? delegate.instantiateItem(container,
					position) : super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (null != delegate) ? delegate.getPageTitle(position) : super
					.getPageTitle(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (null != delegate) {
				delegate.destroyItem(container, position, object);
			} else {
				super.destroyItem(container, position, object);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return (null == delegate) ? super.getItemPosition(object) : delegate
					.getItemPosition(object);
		}

		@Override
		public View getView2(int position) {
			return (null == delegate) ? null : delegate.getView2(position);
		}

		@Override
		public String getTitle(int position) {
			return (null == delegate) ? null : delegate.getTitle(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			if (null != delegate) {
				delegate.restoreState(state, loader);
			} else {
				super.restoreState(state, loader);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			if (null != delegate) {
				delegate.setPrimaryItem(container, position, object);
				// Fires only when the primary position changes, since a ViewPager calls
				// setPrimaryItem repeatedly for the same page; it passes the delegate's title,
				// which is also that page's tab tag.
				if (null != tabChangeListener
						&& position != this.primaryPosition) {
					tabChangeListener.onTabChanged(delegate.getTitle(position));
				}
				primaryPosition = position;

			} else {
				super.setPrimaryItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (null != delegate) {
				delegate.finishUpdate(container);
			} else {
				super.finishUpdate(container);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Set through setOnTabChangedListener and fired from the wrapper adapter when the primary page
	 * changes.
	 */
	private BaseTabHost.OnTabChangedListener tabChangeListener;
	private LockablePager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabPagerAdapter pagerAdapter;
	private FrameLayout tabContent;
	private SlideTabWidget tabWidget;

	public ViewPagerTabHost(Context context) {
		super(context);
	}

	public ViewPagerTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		super.onInit();
		pagerAdapter = new TabPagerAdapter(this);
		viewPager = new LockablePager(getContext());
		// Gives the pager an id, which fragment adapters here use as the container id when they
		// add fragments.
		viewPager.setId(viewPager.hashCode());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeForwarder(this));
		// Keeps one page on each side of the current one alive.
		setOffscreenPageLimit(1);
	}

	protected void selectTab(int position) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		super.setCurrentTab(position);
	}

	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
		if (null != tabWidget) {
			tabWidget.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	protected void notifyTabChanged(String tabId) {
		super.notifyTabChanged(tabId);
		int position = getCurrentTab();
		// Moves without animation, so a tab tap jumps straight to its page.
		viewPager.setCurrentItem(position, false);
	}

	@Override
	public void setupTabs() {
		super.setupTabs();

		View tabs = this.findViewById(android.R.id.tabs);
		if (tabs instanceof SlideTabWidget)
			tabWidget = (SlideTabWidget) tabs;

		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		// The pager takes the content frame's place at the same child index and with its layout
		// params. The index is looked up in the frame's own parent, which need not be this host.
		if ((tabContent.getParent() != null)) {
			ViewGroup parent = (ViewGroup) tabContent.getParent();
			int idx = -1;
			for (int i = 0; i < parent.getChildCount(); ++i) {
				if (tabContent.equals(parent.getChildAt(i))) {
					idx = i;
					break;
				}
			}
			// The frame is removed before the pager is added, so the saved index names the slot
			// the frame held.
			parent.removeView(tabContent);
			parent.addView(viewPager, idx, tabContent.getLayoutParams());
		}
	}

	protected void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void init() {
		// Detaches the wrapper from the pager. setAdapter on this host only changes the delegate,
		// so the pager shows no pages until its adapter is set again.
		viewPager.setAdapter(null);
	}

	public ViewTitlePagerAdapter getAdapter() {
		// Returns the caller's adapter, not the wrapper that the pager holds.
		return (null != pagerAdapter) ? pagerAdapter.getDelegate() : null;
	}

	public int getOffscreenPageLimit() {
		return viewPager.getOffscreenPageLimit();
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return pageChangeListener;
	}

	@Override
	public FrameLayout getTabContentView() {
		return tabContent;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setAdapter(ViewTitlePagerAdapter adapter) {
		// Sets up the tabs when the base host reports no content view yet, so the pager is in the
		// layout before the delegate's pages are built.
		if (super.getTabContentView() == null) {
			setupTabs();
		}
		pagerAdapter.setDelegate(adapter);
	}

	public void setCanSlide(boolean canSlide) {
		if (null != viewPager) {
			viewPager.setSlideEnabled(canSlide);
		}
	}

	public void setOffscreenPageLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	@Override
	public void setOnTabChangedListener(
			BaseTabHost.OnTabChangedListener onTabChangedListener) {
		this.tabChangeListener = onTabChangedListener;
	}
}
