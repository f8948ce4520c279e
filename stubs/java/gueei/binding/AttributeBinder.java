// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import gueei.binding.observables.BooleanObservable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Binds one view to one model: each binding attribute of the view names a public field of the
 * model (or a dotted path, NOT(a boolean's path), a '@type/name' resource or a 'quoted' text).
 * A name the model lacks is skipped, so several models can be bound to one layout in turn.
 */
public class AttributeBinder {
	private static final AttributeBinder INSTANCE = new AttributeBinder();
	private static final Object NOT_FOUND = new Object();
	private static Handler mainHandler;

	public static AttributeBinder getInstance() {
		return INSTANCE;
	}

	public void bindView(Context context, View view, Object model) {
		if (model == null)
			return;
		Binder.ViewState state = Binder.getState(view, false);
		if (state == null)
			return;
		// templates before sources before the rest, so lists and pages exist when positions
		// arrive
		ArrayList<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>();
		for (int pass = 0; pass < 3; pass++) {
			for (Map.Entry<String, String> e : state.expressions.entrySet()) {
				String name = e.getKey();
				int order = name.endsWith("Template") ? 0 : name.endsWith("Source") ? 1 : 2;
				if (order == pass)
					entries.add(e);
			}
		}
		for (Map.Entry<String, String> e : entries) {
			Object value = resolve(context, model, e.getValue());
			if (value == NOT_FOUND)
				continue;
			ViewAttribute<?, ?> attr = Binder.getAttributeForView(view, e.getKey());
			if (attr != null)
				connect(attr, value);
		}
	}

	private static Object resolve(Context context, Object model, String expression) {
		String expr = expression == null ? "" : expression.trim();
		if (expr.length() == 0)
			return NOT_FOUND;
		if (expr.startsWith("@")) {
			if (expr.matches("@\\d+"))
				return Integer.valueOf(expr.substring(1));
			int id = Utility.resolveResource(expr, context);
			return id > 0 ? Integer.valueOf(id) : NOT_FOUND;
		}
		if (expr.startsWith("NOT(") && expr.endsWith(")")) {
			Object inner = resolve(context, model, expr.substring(4, expr.length() - 1));
			if (!(inner instanceof IObservable))
				return inner == NOT_FOUND ? NOT_FOUND : !Boolean.TRUE.equals(inner);
			final BooleanObservable not = new BooleanObservable(!Boolean.TRUE.equals(((IObservable<?>) inner).get()));
			((IObservable<?>) inner).subscribe(new Observer() {
				public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
					not.set(!Boolean.TRUE.equals(prop.get()));
				}
			});
			return not;
		}
		if (expr.length() > 1 && expr.charAt(0) == '\'' && expr.endsWith("'"))
			return expr.substring(1, expr.length() - 1);
		Object current = model;
		for (String part : expr.split("\\.")) {
			if (current == null)
				return NOT_FOUND;
			if (current instanceof IObservable<?> && current != model)
				current = ((IObservable<?>) current).get();
			if (current == null)
				return NOT_FOUND;
			try {
				Field field = current.getClass().getField(part);
				field.setAccessible(true);
				current = field.get(current);
			} catch (NoSuchFieldException e) {
				return NOT_FOUND;
			} catch (IllegalAccessException e) {
				return NOT_FOUND;
			}
		}
		return current;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void connect(ViewAttribute attr, Object value) {
		if (attr.link != null) {
			attr.link.detach();
			attr.link = null;
		}
		if (value instanceof IObservable) {
			IObservable obs = (IObservable) value;
			BindingType type = attr.AcceptThisTypeAs(obs.getType());
			if (type == BindingType.NoBinding)
				return;
			attr.link = new Link(attr, obs, type == BindingType.TwoWay);
			attr.link.push();
		} else {
			if (value != null && attr.AcceptThisTypeAs(value.getClass()) == BindingType.NoBinding)
				return;
			apply(attr, value);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void apply(ViewAttribute attr, Object value) {
		try {
			attr.set(value);
		} catch (RuntimeException e) {
			Log.w("Binder", "binding " + attr.getAttributeName() + " of " + attr.getView(), e);
		}
	}

	static void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		synchronized (AttributeBinder.class) {
			if (mainHandler == null)
				mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}

	/**
	 * A model observable tied to a view attribute: model changes are pushed to the view, and for a
	 * two-way binding the attribute's changes are written back.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static class Link implements Observer, Runnable {
		private final ViewAttribute attr;
		private final IObservable obs;
		private boolean busy;
		private boolean detached;
		private final Observer back = new Observer() {
			public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
				if (busy || detached)
					return;
				Object v = attr.get();
				if (v != null && !obs.getType().isInstance(v))
					return;
				busy = true;
				try {
					obs.set(v);
				} finally {
					busy = false;
				}
			}
		};

		Link(ViewAttribute attr, IObservable obs, boolean twoWay) {
			this.attr = attr;
			this.obs = obs;
			obs.subscribe(this);
			if (twoWay)
				attr.subscribe(back);
		}

		void detach() {
			detached = true;
			obs.unsubscribe(this);
			attr.unsubscribe(back);
		}

		void push() {
			busy = true;
			try {
				apply(attr, obs.get());
			} finally {
				busy = false;
			}
		}

		public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
			if (!busy)
				runOnMainThread(this);
		}

		public void run() {
			if (!detached)
				push();
		}
	}
}
