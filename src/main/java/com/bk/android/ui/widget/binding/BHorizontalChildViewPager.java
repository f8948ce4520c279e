/*
 * Pager whose pages are built from a bound observable list and a bound item template; it also
 * exposes the current page and a page-selection command as bindable attributes. Setting either
 * itemSource or itemTemplate calls attachAdapter, which builds a PagerItemAdapter only once both
 * are present. The pager subscribes itself to the list, so a collection change re-sets the adapter
 * and restores the current page. Page events reach the attributes through one
 * PageChangeMulticastListener, which passes each callback on to every registered listener.
 */
package com.bk.android.ui.widget.binding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.ui.widget.FlowHorizontalChildViewPager;
import com.bk.android.ui.widget.viewpager.AbsViewPagerAdapter;

import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;
import gueei.binding.BindingType;
import gueei.binding.CollectionChangedEventArg;
import gueei.binding.CollectionObserver;
import gueei.binding.IBindableView;
import gueei.binding.IObservableCollection;
import gueei.binding.Utility;
import gueei.binding.ViewAttribute;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.listeners.ViewMulticastListener;
import gueei.binding.viewAttributes.ViewEventAttribute;
import gueei.binding.viewAttributes.templates.Layout;
import gueei.binding.viewAttributes.templates.SingleTemplateLayout;

import java.util.Collection;

public class BHorizontalChildViewPager extends
		FlowHorizontalChildViewPager
		implements CollectionObserver, IBindableView<BHorizontalChildViewPager> {

	public static class SelectedItemAttribute extends ViewAttribute implements
			ViewPager.OnPageChangeListener {

		public SelectedItemAttribute(BHorizontalChildViewPager view,
				String attribute) {
			super(Integer.class, view, attribute);
			// Registered with high priority on the shared multicast listener so the selected-item
			// value is refreshed ahead of listeners added with plain register.
			Binder.getMulticastListenerForView(view,
					PageChangeMulticastListener.class).registerWithHighPriority(
					this);
		}

		public Integer getSelectedItem() {
			return ((BHorizontalChildViewPager) getView()).getCurrentItem();
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			// Non-Integer values, including null, are ignored.
			if (newValue instanceof Integer) {
				((BHorizontalChildViewPager) getView())
						.setCurrentItem((Integer) newValue);
			}
		}

		@Override
		public Object get() {
			return getSelectedItem();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Tells bound models that the page changed; they then read the new index through
			// getSelectedItem.
			this.notifyChanged();
		}

	}

	public class ItemSourceAttribute extends
			ViewAttribute<BHorizontalChildViewPager, Object> {

		public ItemSourceAttribute(BHorizontalChildViewPager view, String attributeId) {
			super(Object.class, view, attributeId);
		}

		@Override
		public Object get() {
			return items;
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (getView() != null) {
				// A value that is not an ArrayListObservable leaves the previous list in place,
				// but attachAdapter still runs and rebuilds from it.
				if (newValue instanceof ArrayListObservable<?>)
					items = (ArrayListObservable<?>) newValue;
				attachAdapter();
			}
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			return BindingType.OneWay;
		}
	}

	public class ItemTemplateAttribute extends
			ViewAttribute {

		public ItemTemplateAttribute(BHorizontalChildViewPager view, String attributeId) {
			super(Layout.class, view, attributeId);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class type) {
			// Resource ids and layout names bind one way only; a Layout object may bind both ways,
			// and other types are not bound.
			if (Integer.class.isAssignableFrom(type)
					|| CharSequence.class.isAssignableFrom(type))
				return BindingType.OneWay;
			if (Layout.class.isAssignableFrom(type))
				return BindingType.TwoWay;
			return BindingType.NoBinding;
		}

		public Layout getLayout() {
			return layout;
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (getView() != null) {
				if (newValue instanceof Layout) {
					layout = (Layout) newValue;
				} else if (newValue instanceof Integer) {
					// Ids of zero or less are skipped, keeping the previous layout.
					if ((Integer) newValue > 0) {
						layout = new SingleTemplateLayout((Integer) newValue);
					}
				} else if (newValue instanceof CharSequence) {
					// The name is turned into a layout resource id; a result that is not positive
					// leaves the old layout in place.
					int res = Utility.resolveLayoutResource(
							newValue.toString(),
							((BHorizontalChildViewPager) getView()).getContext());
					if (res > 0) {
						layout = new SingleTemplateLayout(res);
					}
				}
				attachAdapter();
			}
		}

		@Override
		public Object get() {
			return getLayout();
		}

	}
	public static class PageChangeMulticastListener extends
			ViewMulticastListener<ViewPager.OnPageChangeListener> implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			for (ViewPager.OnPageChangeListener listener : listeners) {
				listener.onPageScrollStateChanged(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			for (ViewPager.OnPageChangeListener listener : listeners) {
				listener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			for (ViewPager.OnPageChangeListener listener : listeners) {
				listener.onPageSelected(arg0);
			}
		}

		@Override
		public void registerToView(View target) {
			// The multicast object becomes the pager's single page-change listener, so every other
			// listener has to register through it to get callbacks.
			if (target instanceof ViewPager)
				((ViewPager) target)
						.setOnPageChangeListener(this);
		}

	}

	public static class PageSelectedEventAttribute extends ViewEventAttribute
			implements ViewPager.OnPageChangeListener {

		public PageSelectedEventAttribute(BHorizontalChildViewPager view,
				String attribute) {
			super(view, attribute);
		}
		protected void registerPageListener(ViewPager view) {
			Binder.getMulticastListenerForView(view,
					PageChangeMulticastListener.class).register(this);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Runs the bound command with the pager and the selected page index as arguments.
			invokeCommand(getView(), arg0);
		}
		@Override
		protected void registerToListener(View view) {
			registerPageListener((ViewPager)view);
		}
	}

	/**
	 * Shared by the attribute setters and the adapter; the adapter reads layout and items only
	 * when it creates each page.
	 */
	private Layout layout;
	private PagerItemAdapter adapter;
	private ArrayListObservable<?> items;

	public BHorizontalChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void attachAdapter() {
		// Waits until both template and list are set, so itemSource and itemTemplate may be bound
		// in either order; each call subscribes to the list again and replaces the adapter.
		if (items != null && layout != null) {
			this.items.subscribe(this);
			adapter = new PagerItemAdapter();
			this.setAdapter(adapter);
		}
	}
	private class PagerItemAdapter extends
			AbsViewPagerAdapter {
		@Override
		public View createView(ViewGroup paramViewGroup, int position) {
			// Every page inflates the template's default layout afresh and binds it to the list
			// element at the same position, e.g. page 2 is bound to items.get(2).
			InflateResult result = Binder.inflateView(BHorizontalChildViewPager.this.getContext(),
					layout.getDefaultLayoutId(), null, false);
			return Binder.bindView(BHorizontalChildViewPager.this.getContext(), result, items.get(position));
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}

	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attribute) {
		if (attribute.equals("itemTemplate"))
			return new ItemTemplateAttribute(this, attribute);
		if (attribute.equals("itemSource"))
			return new ItemSourceAttribute(this, attribute);
		if (attribute.equals("selectedItem"))
			return new SelectedItemAttribute(this, attribute);
		if (attribute.equals("onPagerSelected"))
			return new PageSelectedEventAttribute(this, attribute);
		return null;
	}

	@Override
	public void onCollectionChanged(
			IObservableCollection<?> collection,
			CollectionChangedEventArg args,
			Collection<Object> initiators) {
		// Nothing is done before the first adapter exists.
		if(adapter != null) {
			int index = getCurrentItem();
			// Clamps the saved page to the last valid index, e.g. current page 4 with getCount()
			// returning 3 becomes 2.
			index = index > (getCount() - 1) ? (getCount() - 1) : index;
			// Setting the same adapter again makes the pager rebuild its pages from the changed
			// list; the clamped index is then reapplied so the view stays near the page it was
			// showing.
			this.setAdapter(adapter);
			setCurrentItem(index);
			// Drops child views that are still animating out from the replaced pages.
			clearDisappearingChildren();
		}
	}

}
