// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import gueei.binding.Binder.InflateResult;
import gueei.binding.viewAttributes.templates.Layout;

import java.util.Collection;
import java.util.List;

/**
 * itemSource and itemTemplate of an AdapterView (ListView, GridView, Spinner, ...) or a
 * ViewPager: once both are set, each item of the source list is shown as the template inflated
 * and bound to that item; the list's onLoad(position) is called as each row is shown, and an
 * observable list refreshes the view when it changes.
 */
class ItemsBinding extends ViewAttribute<View, Object> {
	private static final int ADAPTER_KEY = 0x02fe0002;
	private static final int ROW_KEY = 0x02fe0003;
	private static final int LAYOUT_KEY = 0x02fe0004;
	private Object value;

	static ViewAttribute<?, ?> create(View view, String name) {
		if (!name.equals("itemSource") && !name.equals("itemTemplate"))
			return null;
		if (view instanceof ViewPager
				|| view instanceof AdapterView && !(view instanceof ExpandableListView))
			return new ItemsBinding(view, name);
		return null;
	}

	private ItemsBinding(View view, String name) {
		super(Object.class, view, name);
	}

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return BindingType.OneWay;
	}

	@Override
	public Object get() {
		return value;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		value = newValue;
		View view = getView();
		Object source = Binder.getAttributeForView(view, "itemSource").get();
		int layoutId = layoutOf(view.getContext(),
				Binder.getAttributeForView(view, "itemTemplate").get());
		Rows old = (Rows) view.getTag(ADAPTER_KEY);
		if (old != null)
			old.dispose();
		if (!(source instanceof List) || layoutId <= 0)
			return;
		Rows rows = new Rows(view, (List<?>) source, layoutId);
		view.setTag(ADAPTER_KEY, rows);
		if (view instanceof ViewPager)
			((ViewPager) view).setAdapter(rows.pages);
		else
			setAdapter((AdapterView<?>) view, rows.list);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void setAdapter(AdapterView view, BaseAdapter adapter) {
		view.setAdapter(adapter);
	}

	/**
	 * The row view for items[position]: the list's onLoad(position) is called, then the
	 * template is inflated (or convertView reused) and bound to the item.
	 */
	static View bindRow(List<?> items, int position, int layoutId, View convertView,
			ViewGroup parent) {
		if (items instanceof IObservableCollection)
			((IObservableCollection<?>) items).onLoad(position);
		InflateResult row = convertView != null ? (InflateResult) convertView.getTag(ROW_KEY)
				: null;
		if (row == null || !Integer.valueOf(layoutId).equals(convertView.getTag(LAYOUT_KEY))) {
			row = Binder.inflateView(parent.getContext(), layoutId, parent, false);
			row.rootView.setTag(ROW_KEY, row);
			row.rootView.setTag(LAYOUT_KEY, Integer.valueOf(layoutId));
		}
		return Binder.bindView(parent.getContext(), row, items.get(position));
	}

	static int layoutOf(Context context, Object template) {
		if (template instanceof Layout)
			return ((Layout) template).getDefaultLayoutId();
		if (template instanceof Integer)
			return (Integer) template;
		if (template instanceof CharSequence)
			return Utility.resolveLayoutResource(template.toString(), context);
		return 0;
	}

	private static class Rows implements CollectionObserver, Runnable {
		final View view;
		final List<?> items;
		final int layoutId;

		Rows(View view, List<?> items, int layoutId) {
			this.view = view;
			this.items = items;
			this.layoutId = layoutId;
			if (items instanceof IObservableCollection)
				((IObservableCollection<?>) items).subscribe(this);
		}

		void dispose() {
			if (items instanceof IObservableCollection)
				((IObservableCollection<?>) items).unsubscribe(this);
		}

		View bindRow(int position, View convertView, ViewGroup parent) {
			return ItemsBinding.bindRow(items, position, layoutId, convertView, parent);
		}

		public void onCollectionChanged(IObservableCollection<?> collection,
				CollectionChangedEventArg args, Collection<Object> initiators) {
			AttributeBinder.runOnMainThread(this);
		}

		public void run() {
			list.notifyDataSetChanged();
			pages.notifyDataSetChanged();
		}

		final BaseAdapter list = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return bindRow(position, convertView, parent);
			}
		};

		final PagerAdapter pages = new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = bindRow(position, null, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
	}
}
