// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * itemSource (the groups), itemTemplate (group layout), childItemSource (the name of each
 * group's public field holding its children, given as a quoted literal, e.g. 'bChildItems') and
 * childItemTemplate (child layout) of an ExpandableListView. Rows are bound like ItemsBinding's,
 * with onLoad called on the group list and on each child list. Every group shows expanded.
 */
class ExpandableItemsBinding extends ViewAttribute<View, Object> {
	private static final int ADAPTER_KEY = 0x02fe0005;
	private Object value;

	static ViewAttribute<?, ?> create(View view, String name) {
		if (view instanceof ExpandableListView
				&& (name.equals("itemSource") || name.equals("itemTemplate")
						|| name.equals("childItemSource") || name.equals("childItemTemplate")))
			return new ExpandableItemsBinding(view, name);
		return null;
	}

	private ExpandableItemsBinding(View view, String name) {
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

	private Object valueOf(String name) {
		return Binder.getAttributeForView(getView(), name).get();
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		value = newValue;
		ExpandableListView view = (ExpandableListView) getView();
		Object groups = valueOf("itemSource");
		Object childField = valueOf("childItemSource");
		int groupLayout = ItemsBinding.layoutOf(view.getContext(), valueOf("itemTemplate"));
		int childLayout = ItemsBinding.layoutOf(view.getContext(), valueOf("childItemTemplate"));
		Groups old = (Groups) view.getTag(ADAPTER_KEY);
		if (old != null)
			old.dispose();
		if (!(groups instanceof List) || childField == null || groupLayout <= 0
				|| childLayout <= 0)
			return;
		Groups adapter = new Groups(view, (List<?>) groups, childField.toString(), groupLayout,
				childLayout);
		view.setTag(ADAPTER_KEY, adapter);
		view.setAdapter(adapter);
		adapter.expandAll();
	}

	private static class Groups extends BaseExpandableListAdapter implements CollectionObserver,
			Runnable {
		final ExpandableListView view;
		final List<?> groups;
		final String childField;
		final int groupLayout;
		final int childLayout;
		final HashSet<IObservableCollection<?>> watched = new HashSet<IObservableCollection<?>>();

		Groups(ExpandableListView view, List<?> groups, String childField, int groupLayout,
				int childLayout) {
			this.view = view;
			this.groups = groups;
			this.childField = childField;
			this.groupLayout = groupLayout;
			this.childLayout = childLayout;
			watch(groups);
		}

		private void watch(Object list) {
			if (list instanceof IObservableCollection && watched.add((IObservableCollection<?>) list))
				((IObservableCollection<?>) list).subscribe(this);
		}

		void dispose() {
			for (IObservableCollection<?> c : watched)
				c.unsubscribe(this);
			watched.clear();
		}

		List<?> children(int groupPosition) {
			Object group = groups.get(groupPosition);
			Object list = null;
			try {
				Field field = group.getClass().getField(childField);
				field.setAccessible(true);
				list = field.get(group);
			} catch (Exception e) {
				// a group without that field has no children
			}
			if (list instanceof IObservable)
				list = ((IObservable<?>) list).get();
			watch(list);
			return list instanceof List ? (List<?>) list : Collections.emptyList();
		}

		public int getGroupCount() {
			return groups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return children(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return children(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			return ItemsBinding.bindRow(groups, groupPosition, groupLayout, convertView, parent);
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			return ItemsBinding.bindRow(children(groupPosition), childPosition, childLayout,
					convertView, parent);
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void onCollectionChanged(IObservableCollection<?> collection,
				CollectionChangedEventArg args, Collection<Object> initiators) {
			AttributeBinder.runOnMainThread(this);
		}

		public void run() {
			notifyDataSetChanged();
			expandAll();
		}

		void expandAll() {
			for (int i = 0; i < groups.size(); i++)
				view.expandGroup(i);
		}
	}
}
