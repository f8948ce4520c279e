// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.viewAttributes;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import gueei.binding.Binder;
import gueei.binding.listeners.ViewMulticastListener;

import java.util.Arrays;
import java.util.List;

/**
 * The stock view events, each firing the bound command with these arguments:
 * onClick, onLongClick, onGainFocus, onLostFocus (view);
 * onItemClicked, onItemLongClicked, onItemSelected on an AdapterView (parent, view, position, id);
 * onItemSelected on a ViewPager (pager, position);
 * onItemClicked on an ExpandableListView: a group's tap (parent, view, groupPosition, id);
 * onChildClick on an ExpandableListView (parent, view, groupPosition, childPosition, id);
 * onCheckedChange (button, isChecked); onTextChanged (textView, text, start, before, count);
 * onEditorAction (textView, actionId, keyEvent); onScrollStateChanged (listView, scrollState).
 * Events whose listener returns a boolean report handled when a command is bound.
 */
public class StockEvents extends ViewEventAttribute<View> implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,
		ViewPager.OnPageChangeListener, View.OnFocusChangeListener, TextWatcher,
		CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		TextView.OnEditorActionListener, AbsListView.OnScrollListener {
	private static final List<String> NAMES = Arrays.asList("onClick", "onLongClick",
			"onGainFocus", "onLostFocus", "onItemClicked", "onItemLongClicked", "onItemSelected",
			"onChildClick", "onCheckedChange", "onTextChanged", "onEditorAction",
			"onScrollStateChanged");

	static ViewEventAttribute<View> create(View view, String name) {
		if (!NAMES.contains(name))
			return null;
		boolean adapterView = view instanceof AdapterView;
		if ((name.equals("onClick") || name.equals("onLongClick")) && adapterView
				|| name.startsWith("onItem") && !adapterView
						&& !(name.equals("onItemSelected") && view instanceof ViewPager)
				|| name.equals("onChildClick") && !(view instanceof ExpandableListView)
				|| name.equals("onCheckedChange") && !(view instanceof CompoundButton)
				|| (name.equals("onTextChanged") || name.equals("onEditorAction"))
						&& !(view instanceof TextView)
				|| name.equals("onScrollStateChanged") && !(view instanceof AbsListView))
			return null;
		return new StockEvents(view, name);
	}

	private StockEvents(View view, String name) {
		super(view, name);
	}

	@Override
	protected void registerToListener(View view) {
		String name = getAttributeName();
		if (name.equals("onClick"))
			view.setOnClickListener(this);
		else if (name.equals("onLongClick"))
			view.setOnLongClickListener(this);
		else if (name.equals("onGainFocus") || name.equals("onLostFocus"))
			listen(view, FocusMulticast.class, this);
		else if (name.equals("onItemClicked") && view instanceof ExpandableListView)
			((ExpandableListView) view).setOnGroupClickListener(this);
		else if (name.equals("onItemClicked"))
			((AdapterView<?>) view).setOnItemClickListener(this);
		else if (name.equals("onItemLongClicked"))
			((AdapterView<?>) view).setOnItemLongClickListener(this);
		else if (name.equals("onItemSelected") && view instanceof ViewPager)
			listen(view, PageChangeMulticast.class, this);
		else if (name.equals("onItemSelected"))
			listen(view, ItemSelectedMulticast.class, this);
		else if (name.equals("onChildClick"))
			((ExpandableListView) view).setOnChildClickListener(this);
		else if (name.equals("onCheckedChange"))
			listen(view, CheckedMulticast.class, this);
		else if (name.equals("onTextChanged"))
			((TextView) view).addTextChangedListener(this);
		else if (name.equals("onEditorAction"))
			((TextView) view).setOnEditorActionListener(this);
		else if (name.equals("onScrollStateChanged"))
			((AbsListView) view).setOnScrollListener(this);
	}

	public void onClick(View v) {
		invokeCommand(v);
	}

	public boolean onLongClick(View v) {
		return invokeCommand(v);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == getAttributeName().equals("onGainFocus"))
			invokeCommand(v);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invokeCommand(parent, view, position, id);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return invokeCommand(parent, view, position, id);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invokeCommand(parent, view, position, id);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onPageSelected(int position) {
		invokeCommand(getView(), position);
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
		return invokeCommand(parent, v, group, id);
	}

	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		return invokeCommand(parent, v, group, child, id);
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		invokeCommand(button, isChecked);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		invokeCommand(getView(), s, start, before, count);
	}

	public void afterTextChanged(Editable s) {
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return invokeCommand(v, actionId, event);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		invokeCommand(view, scrollState);
	}

	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void listen(View view, Class<? extends ViewMulticastListener> type, Object listener) {
		Binder.getMulticastListenerForView(view, (Class<ViewMulticastListener>) type).register(
				listener);
	}

	public static class FocusMulticast extends ViewMulticastListener<View.OnFocusChangeListener>
			implements View.OnFocusChangeListener {
		public void registerToView(View v) {
			v.setOnFocusChangeListener(this);
		}

		public void onFocusChange(View v, boolean hasFocus) {
			for (View.OnFocusChangeListener l : listeners)
				l.onFocusChange(v, hasFocus);
		}
	}

	public static class DateChangedMulticast extends
			ViewMulticastListener<DatePicker.OnDateChangedListener> implements
			DatePicker.OnDateChangedListener {
		public void registerToView(View v) {
			((DatePicker) v).setOnDateChangedListener(this);
		}

		public void onDateChanged(DatePicker picker, int year, int month, int day) {
			for (DatePicker.OnDateChangedListener l : listeners)
				l.onDateChanged(picker, year, month, day);
		}
	}

	public static class CheckedMulticast extends
			ViewMulticastListener<CompoundButton.OnCheckedChangeListener> implements
			CompoundButton.OnCheckedChangeListener {
		public void registerToView(View v) {
			((CompoundButton) v).setOnCheckedChangeListener(this);
		}

		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			for (CompoundButton.OnCheckedChangeListener l : listeners)
				l.onCheckedChanged(button, isChecked);
		}
	}

	public static class ItemSelectedMulticast extends
			ViewMulticastListener<AdapterView.OnItemSelectedListener> implements
			AdapterView.OnItemSelectedListener {
		public void registerToView(View v) {
			((AdapterView<?>) v).setOnItemSelectedListener(this);
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			for (AdapterView.OnItemSelectedListener l : listeners)
				l.onItemSelected(parent, view, position, id);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			for (AdapterView.OnItemSelectedListener l : listeners)
				l.onNothingSelected(parent);
		}
	}

	public static class PageChangeMulticast extends
			ViewMulticastListener<ViewPager.OnPageChangeListener> implements
			ViewPager.OnPageChangeListener {
		public void registerToView(View v) {
			((ViewPager) v).setOnPageChangeListener(this);
		}

		public void onPageSelected(int position) {
			for (ViewPager.OnPageChangeListener l : listeners)
				l.onPageSelected(position);
		}

		public void onPageScrolled(int position, float offset, int offsetPixels) {
			for (ViewPager.OnPageChangeListener l : listeners)
				l.onPageScrolled(position, offset, offsetPixels);
		}

		public void onPageScrollStateChanged(int state) {
			for (ViewPager.OnPageChangeListener l : listeners)
				l.onPageScrollStateChanged(state);
		}
	}
}
