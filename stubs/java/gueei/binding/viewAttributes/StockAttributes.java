// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.viewAttributes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import gueei.binding.BindingType;
import gueei.binding.ViewAttribute;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The attributes every stock view offers, by name:
 * View: visibility (Boolean true = VISIBLE, false or null = GONE, or an Integer visibility), enabled,
 * selected, clickable, background (drawable/colour resource, colour value or Drawable),
 * backgroundColor, and the events in {@link StockEvents};
 * TextView: text (two-way on an EditText), html (a String shown as formatted HTML), hint, textColor,
 * drawableLeft/Top/Right/Bottom;
 * CompoundButton: checked (two-way); ImageView: src / source (resource, Drawable, Bitmap, Uri or
 * file path); ProgressBar: progress, max, secondaryProgress;
 * AdapterView and ViewPager: selectedPosition / selectedItem (two-way) (itemSource and
 * itemTemplate: ItemsBinding);
 * AbsListView: scrollToPosition, smoothScrollToPosition;
 * DatePicker: year, month (from 0), day (two-way).
 */
public class StockAttributes extends ViewAttribute<View, Object> {
	private static final List<String> NAMES = Arrays.asList("visibility", "enabled", "selected",
			"clickable", "background", "backgroundColor", "text", "html", "hint", "textColor",
			"drawableLeft", "drawableTop", "drawableRight", "drawableBottom", "checked", "src",
			"source", "progress", "max", "secondaryProgress", "selectedPosition", "selectedItem",
			"scrollToPosition", "smoothScrollToPosition", "year", "month", "day");

	public static ViewAttribute<?, ?> create(View view, String name) {
		ViewAttribute<?, ?> event = StockEvents.create(view, name);
		if (event != null)
			return event;
		int kind = NAMES.indexOf(name);
		if (kind < 0 || !fits(view, name))
			return null;
		return new StockAttributes(view, name);
	}

	private static boolean fits(View view, String name) {
		if (name.equals("checked"))
			return view instanceof CompoundButton;
		if (name.equals("text") || name.equals("html") || name.equals("hint") || name.equals("textColor")
				|| name.startsWith("drawable"))
			return view instanceof TextView;
		if (name.equals("src") || name.equals("source"))
			return view instanceof ImageView;
		if (name.equals("progress") || name.equals("max") || name.equals("secondaryProgress"))
			return view instanceof ProgressBar;
		if (name.startsWith("selected") && !name.equals("selected"))
			return view instanceof AdapterView || view instanceof ViewPager;
		if (name.endsWith("ToPosition"))
			return view instanceof AbsListView;
		if (name.equals("year") || name.equals("month") || name.equals("day"))
			return view instanceof DatePicker;
		return true;
	}

	private final String name;

	private StockAttributes(View view, String name) {
		super(Object.class, view, name);
		this.name = name;
		if (name.equals("text") && view instanceof EditText) {
			((TextView) view).addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					notifyChanged();
				}
			});
		} else if (name.equals("checked")) {
			StockEvents.listen(view, StockEvents.CheckedMulticast.class,
					new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton b, boolean isChecked) {
							notifyChanged();
						}
					});
		} else if (name.startsWith("selected") && view instanceof AdapterView) {
			StockEvents.listen(view, StockEvents.ItemSelectedMulticast.class,
					new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
							notifyChanged();
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		} else if (view instanceof DatePicker) {
			StockEvents.listen(view, StockEvents.DateChangedMulticast.class,
					new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker picker, int year, int month, int day) {
							notifyChanged();
						}
					});
		} else if (name.startsWith("selected") && view instanceof ViewPager) {
			StockEvents.listen(view, StockEvents.PageChangeMulticast.class,
					new ViewPager.SimpleOnPageChangeListener() {
						public void onPageSelected(int position) {
							notifyChanged();
						}
					});
		}
	}

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		if (name.equals("text") && CharSequence.class.isAssignableFrom(type))
			return BindingType.TwoWay;
		if (name.equals("checked") || name.startsWith("selected") && !name.equals("selected")
				|| getView() instanceof DatePicker)
			return BindingType.TwoWay;
		return BindingType.OneWay;
	}

	@Override
	public Object get() {
		View view = getView();
		if (name.equals("text"))
			return ((TextView) view).getText().toString();
		if (name.equals("checked"))
			return ((CompoundButton) view).isChecked();
		if (name.startsWith("selected") && view instanceof AdapterView)
			return ((AdapterView<?>) view).getSelectedItemPosition();
		if (name.startsWith("selected") && view instanceof ViewPager)
			return ((ViewPager) view).getCurrentItem();
		if (view instanceof DatePicker)
			return name.equals("year") ? ((DatePicker) view).getYear() : name.equals("month")
					? ((DatePicker) view).getMonth() : ((DatePicker) view).getDayOfMonth();
		return null;
	}

	@Override
	protected void doSetAttributeValue(Object v) {
		View view = getView();
		if (name.equals("visibility")) {
			if (v == null || v instanceof Boolean)
				view.setVisibility(v != null && (Boolean) v ? View.VISIBLE : View.GONE);
			else if (v instanceof Integer)
				view.setVisibility((Integer) v);
		} else if (name.equals("enabled")) {
			view.setEnabled(isTrue(v));
		} else if (name.equals("selected")) {
			view.setSelected(isTrue(v));
		} else if (name.equals("clickable")) {
			view.setClickable(isTrue(v));
		} else if (name.equals("background")) {
			if (v instanceof Integer && isResource(view, (Integer) v))
				view.setBackgroundResource((Integer) v);
			else if (v instanceof Integer)
				view.setBackgroundColor((Integer) v);
			else if (v instanceof Drawable || v == null)
				view.setBackgroundDrawable((Drawable) v);
		} else if (name.equals("backgroundColor")) {
			if (v instanceof Integer)
				view.setBackgroundColor((Integer) v);
		} else if (name.equals("text")) {
			CharSequence text = v == null ? "" : v instanceof CharSequence ? (CharSequence) v
					: String.valueOf(v);
			TextView tv = (TextView) view;
			if (!(tv instanceof EditText) || !tv.getText().toString().equals(text.toString()))
				tv.setText(text);
		} else if (name.equals("html")) {
			CharSequence html = v == null ? "" : Html.fromHtml(v.toString(), Html.FROM_HTML_MODE_COMPACT);
			int end = html.length();
			while (end > 0 && Character.isWhitespace(html.charAt(end - 1)))
				end--;
			((TextView) view).setText(html.subSequence(0, end));
		} else if (name.equals("hint")) {
			((TextView) view).setHint(v == null ? null : v.toString());
		} else if (name.equals("textColor")) {
			TextView tv = (TextView) view;
			if (v instanceof Integer && isResource(view, (Integer) v))
				tv.setTextColor(view.getResources().getColorStateList((Integer) v));
			else if (v instanceof Integer)
				tv.setTextColor((Integer) v);
		} else if (name.startsWith("drawable")) {
			TextView tv = (TextView) view;
			Drawable[] d = tv.getCompoundDrawables();
			int index = Arrays.asList("drawableLeft", "drawableTop", "drawableRight",
					"drawableBottom").indexOf(name);
			d[index] = toDrawable(view, v);
			if (d[index] != null)
				d[index].setBounds(0, 0, d[index].getIntrinsicWidth(),
						d[index].getIntrinsicHeight());
			tv.setCompoundDrawables(d[0], d[1], d[2], d[3]);
		} else if (name.equals("checked")) {
			boolean checked = isTrue(v);
			if (((CompoundButton) view).isChecked() != checked)
				((CompoundButton) view).setChecked(checked);
		} else if (name.equals("src") || name.equals("source")) {
			ImageView iv = (ImageView) view;
			if (v instanceof Bitmap)
				iv.setImageBitmap((Bitmap) v);
			else if (v instanceof Uri)
				iv.setImageURI((Uri) v);
			else if (v instanceof String && ((String) v).length() > 0)
				iv.setImageURI(((String) v).contains("://") ? Uri.parse((String) v)
						: Uri.fromFile(new File((String) v)));
			else
				iv.setImageDrawable(toDrawable(view, v));
		} else if (name.equals("progress") || name.equals("max")
				|| name.equals("secondaryProgress")) {
			int n = v instanceof Number ? ((Number) v).intValue() : 0;
			ProgressBar bar = (ProgressBar) view;
			if (name.equals("progress"))
				bar.setProgress(n);
			else if (name.equals("max"))
				bar.setMax(n);
			else
				bar.setSecondaryProgress(n);
		} else if (name.startsWith("selected") && v instanceof Integer) {
			int position = (Integer) v;
			if (view instanceof ViewPager) {
				if (((ViewPager) view).getCurrentItem() != position)
					((ViewPager) view).setCurrentItem(position);
			} else if (((AdapterView<?>) view).getSelectedItemPosition() != position) {
				((AdapterView<?>) view).setSelection(position);
			}
		} else if (name.equals("scrollToPosition") && v instanceof Integer) {
			((AbsListView) view).setSelection((Integer) v);
		} else if (name.equals("smoothScrollToPosition") && v instanceof Integer) {
			((AbsListView) view).smoothScrollToPosition((Integer) v);
		} else if (view instanceof DatePicker && v instanceof Integer && !v.equals(get())) {
			DatePicker picker = (DatePicker) view;
			picker.updateDate(name.equals("year") ? (Integer) v : picker.getYear(),
					name.equals("month") ? (Integer) v : picker.getMonth(),
					name.equals("day") ? (Integer) v : picker.getDayOfMonth());
		}
	}

	private static boolean isTrue(Object v) {
		return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
	}

	/** An Integer that names an existing resource rather than a colour value. */
	private static boolean isResource(View view, int value) {
		int pkg = value >>> 24;
		if (pkg != 0x7f && pkg != 0x01)
			return false;
		try {
			view.getResources().getResourceTypeName(value);
			return true;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	private static Drawable toDrawable(View view, Object v) {
		if (v instanceof Drawable)
			return (Drawable) v;
		if (v instanceof Integer && (Integer) v != 0)
			return view.getResources().getDrawable((Integer) v);
		return null;
	}
}
