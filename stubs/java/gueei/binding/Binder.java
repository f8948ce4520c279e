// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gueei.binding.listeners.ViewMulticastListener;
import gueei.binding.viewAttributes.StockAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Inflates layouts while reading each view's attributes in the binding namespace, and binds
 * the inflated views to view-models (see {@link AttributeBinder}).
 */
public class Binder {
	public static final String BINDING_NAMESPACE = "http://www.gueei.com/android-binding/";
	/** Tag key of the binder's state on a view (outside the app's and the framework's ids). */
	private static final int STATE_KEY = 0x02fe0001;
	private static Application application;

	/** Keeps the application; the binder needs nothing else set up. */
	public static void init(Application app) {
		application = app;
	}

	public static class InflateResult {
		public View rootView;
		public final ArrayList<View> processedViews = new ArrayList<View>();
	}

	/** What the binder keeps on one view: its binding attributes and what was made for them. */
	static class ViewState {
		final Map<String, String> expressions = new LinkedHashMap<String, String>();
		final Map<String, ViewAttribute<?, ?>> attributes = new HashMap<String, ViewAttribute<?, ?>>();
		final Map<Class<?>, ViewMulticastListener<?>> multicasts = new HashMap<Class<?>, ViewMulticastListener<?>>();
	}

	static ViewState getState(View view, boolean create) {
		ViewState state = (ViewState) view.getTag(STATE_KEY);
		if (state == null && create) {
			state = new ViewState();
			view.setTag(STATE_KEY, state);
		}
		return state;
	}

	public static InflateResult inflateView(Context context, int layoutId, ViewGroup parent,
			boolean attachToRoot) {
		InflateResult result = new InflateResult();
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new CapturingFactory(inflater, result));
		int before = parent != null ? parent.getChildCount() : 0;
		View view = inflater.inflate(layoutId, parent, attachToRoot);
		if (attachToRoot && parent != null && parent.getChildCount() == before + 1)
			view = parent.getChildAt(before);
		result.rootView = view;
		return result;
	}

	public static View bindView(Context context, InflateResult inflateResult, Object model) {
		for (View view : inflateResult.processedViews)
			AttributeBinder.getInstance().bindView(context, view, model);
		return inflateResult.rootView;
	}

	/**
	 * The attribute a view has under this name, made once (by the view itself if it is an
	 * IBindableView, else a stock one) and the same instance afterwards; null if there is none.
	 */
	public static ViewAttribute<?, ?> getAttributeForView(View view, String attributeName) {
		ViewState state = getState(view, true);
		ViewAttribute<?, ?> attr = state.attributes.get(attributeName);
		if (attr == null) {
			if (view instanceof IBindableView)
				attr = ((IBindableView<?>) view).createViewAttribute(attributeName);
			if (attr == null)
				attr = ExpandableItemsBinding.create(view, attributeName);
			if (attr == null)
				attr = ItemsBinding.create(view, attributeName);
			if (attr == null)
				attr = StockAttributes.create(view, attributeName);
			if (attr != null)
				state.attributes.put(attributeName, attr);
		}
		return attr;
	}

	@SuppressWarnings("unchecked")
	public static <T extends ViewMulticastListener<?>> T getMulticastListenerForView(View view,
			Class<T> listenerType) {
		ViewState state = getState(view, true);
		T listener = (T) state.multicasts.get(listenerType);
		if (listener == null) {
			try {
				listener = listenerType.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			state.multicasts.put(listenerType, listener);
			listener.registerToView(view);
		}
		return listener;
	}

	/**
	 * Creates each view of the layout itself when it carries binding attributes, so that the
	 * attributes can be read from the AttributeSet, which is only valid during inflation.
	 */
	private static class CapturingFactory implements LayoutInflater.Factory2 {
		private static final String[] PREFIXES = { "android.widget.", "android.webkit.",
				"android.app.", "android.view." };
		private final LayoutInflater inflater;
		private final InflateResult result;

		CapturingFactory(LayoutInflater inflater, InflateResult result) {
			this.inflater = inflater;
			this.result = result;
		}

		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			Map<String, String> found = null;
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (!BINDING_NAMESPACE.equals(attrs.getAttributeNamespace(i)))
					continue;
				if (found == null)
					found = new LinkedHashMap<String, String>();
				found.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
			}
			if (found == null || name.equals("fragment"))
				return null;
			View view = null;
			try {
				if (name.indexOf('.') >= 0) {
					view = inflater.createView(context, name, null, attrs);
				} else {
					for (String prefix : PREFIXES) {
						try {
							view = inflater.createView(context, name, prefix, attrs);
							break;
						} catch (ClassNotFoundException e) {
							// try the next package
						}
					}
				}
			} catch (ClassNotFoundException e) {
				throw new android.view.InflateException(name, e);
			}
			if (view != null) {
				getState(view, true).expressions.putAll(found);
				result.processedViews.add(view);
			}
			return view;
		}

		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}
	}
}
