/*
 * Grid view that can show a bindable header and footer, each built from a layout template and
 * filled from a separately bound source object. The template attributes inflate the chosen layout,
 * pass its root view to the grid's a or b method, and keep the inflate result. Each
 * SourceAttribute looks up its matching template attribute by name and subscribes a SourceObserver
 * to it. It binds every processed view of the current inflate result to its stored value, and that
 * value is applied again whenever the template changes.
 */
package com.bk.android.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.h;

import gueei.binding.AttributeBinder;
import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;
import gueei.binding.BindingType;
import gueei.binding.IBindableView;
import gueei.binding.Observer;
import gueei.binding.Utility;
import gueei.binding.ViewAttribute;
import gueei.binding.viewAttributes.templates.Layout;

public class TemplatedGridView extends h implements
		IBindableView<TemplatedGridView> {

	public class FooterTemplateAttribute extends ViewAttribute {

		/**
		 * Result of the latest successful inflation; it stays unchanged when a value is rejected.
		 */
		private InflateResult inflateResult;

		public FooterTemplateAttribute(h view, String attributeId) {
			super(InflateResult.class, view, attributeId);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class type) {
			if (Integer.class.isAssignableFrom(type)
					|| CharSequence.class.isAssignableFrom(type))
				return BindingType.OneWay;
			if (Layout.class.isAssignableFrom(type))
				return BindingType.TwoWay;
			return BindingType.NoBinding;
		}

		public InflateResult getInflateResult() {
			return inflateResult;
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (getView() != null) {
				// Each accepted form ends in the same step: inflate without a parent and hand the
				// root view to the grid's b method.
				if (newValue instanceof Layout) {
					inflateResult = Binder.inflateView(
							((h) getView()).getContext(),
							((Layout) newValue).getDefaultLayoutId(), null,
							false);
					((h) getView()).b(inflateResult.rootView);
				} else if (newValue instanceof Integer) {
					// Non-positive ids, and names that do not resolve to a positive id, leave the
					// footer unchanged.
					if ((Integer) newValue > 0) {
						inflateResult = Binder.inflateView(
								((h) getView()).getContext(),
								(Integer) newValue, null, false);
						((h) getView()).b(inflateResult.rootView);
					}
				} else if (newValue instanceof CharSequence) {
					int res = Utility.resolveLayoutResource(
							newValue.toString(), ((h) getView())
									.getContext());
					if (res > 0) {
						inflateResult = Binder.inflateView(
								((h) getView()).getContext(), res,
								null, false);
						((h) getView()).b(inflateResult.rootView);
					}
				}
			}
		}

		@Override
		public Object get() {
			return getInflateResult();
		}

	}

	public class SourceAttribute extends
			ViewAttribute<h, Object> {

		/**
		 * Last source value, held so the observer can bind it again when the template changes.
		 */
		Object value;
		Binder.InflateResult inflateResult;
		ViewAttribute<?, InflateResult> templateAttribute;
		private Observer observer = new SourceObserver(this);

		public SourceAttribute(h view, String aid, String templateAID) {
			super(Object.class, view, aid);
			// If the template attribute cannot be found or cast, the error is printed and both
			// templateAttribute and inflateResult stay null, so later values are stored but never
			// bound.
			try {
				templateAttribute = (ViewAttribute<?, InflateResult>) Binder
						.getAttributeForView(getView(), templateAID);
				templateAttribute.subscribe(observer);
				// Takes any inflate result the template already holds, so a value set afterwards
				// binds at once.
				inflateResult = templateAttribute.get();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object get() {
			return value;
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (getView() != null) {
				// The value is stored even when it is null or no template is inflated yet, so it
				// can be applied later.
				this.value = newValue;
				if (newValue != null && inflateResult != null) {
					try {
						// Binds the value to every view the inflation processed; a failure partway
						// through leaves the earlier views bound and is only printed.
						for (View subView : inflateResult.processedViews) {
							AttributeBinder.getInstance().bindView(
									((h) getView()).getContext(), subView,
									newValue);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		@Override
		protected BindingType AcceptThisTypeAs(Class<?> type) {
			return BindingType.OneWay;
		}
	}

	public class HeaderTemplateAttribute extends ViewAttribute {

		private InflateResult inflateResult;

		public HeaderTemplateAttribute(h view, String attributeId) {
			super(InflateResult.class, view, attributeId);
		}

		@Override
		protected BindingType AcceptThisTypeAs(Class type) {
			if (Integer.class.isAssignableFrom(type)
					|| CharSequence.class.isAssignableFrom(type))
				return BindingType.OneWay;
			if (Layout.class.isAssignableFrom(type))
				return BindingType.TwoWay;
			return BindingType.NoBinding;
		}

		public InflateResult getInflateResult() {
			return inflateResult;
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (getView() != null) {
				// Same handling as the footer, except that the root view goes to the grid's a
				// method.
				if (newValue instanceof Layout) {
					inflateResult = Binder.inflateView(
							((h) getView()).getContext(),
							((Layout) newValue).getDefaultLayoutId(), null,
							false);
					((h) getView()).a(inflateResult.rootView);
				} else if (newValue instanceof Integer) {
					if ((Integer) newValue > 0) {
						inflateResult = Binder.inflateView(
								((h) getView()).getContext(),
								(Integer) newValue, null, false);
						((h) getView()).a(inflateResult.rootView);
					}
				} else if (newValue instanceof CharSequence) {
					int res = Utility.resolveLayoutResource(
							newValue.toString(), ((h) getView())
									.getContext());
					if (res > 0) {
						inflateResult = Binder.inflateView(
								((h) getView()).getContext(), res,
								null, false);
						((h) getView()).a(inflateResult.rootView);
					}
				}
			}
		}

		@Override
		public Object get() {
			return getInflateResult();
		}

	}

	public TemplatedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attribute) {
		// Header and footer sources are paired with their templates by the attribute names passed
		// here.
		if (attribute.equals("headerTemplate"))
			return new HeaderTemplateAttribute(this, attribute);
		if (attribute.equals("footerTemplate"))
			return new FooterTemplateAttribute(this, attribute);
		if (attribute.equals("headerSource"))
			return new SourceAttribute(this, attribute, "headerTemplate");
		if (attribute.equals("footerSource"))
			return new SourceAttribute(this, attribute, "footerTemplate");
		return null;
	}

	@Override
	protected int findMotionRow(int paramInt) {
		throw new AbstractMethodError();
	}

	@Override
	protected void fillGap(boolean paramBoolean) {
		throw new AbstractMethodError();
	}

	@Override
	protected void setSelectionInt(int paramInt) {
		throw new AbstractMethodError();
	}

}
