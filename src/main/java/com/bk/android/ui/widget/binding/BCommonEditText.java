/*
 * Edit text that the binding framework drives through one "requestInput" attribute: a bound
 * Boolean is forwarded to requestInput on the view, and reading the attribute back returns null.
 */
package com.bk.android.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.ui.widget.CommonEditText;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BCommonEditText extends CommonEditText implements
		IBindableView<TemplatedGridView> {
	public static class RequestInputAttribute extends ViewAttribute {
		public RequestInputAttribute(CommonEditText view,
				String attribute) {
			super(Boolean.class, view, attribute);
		}
		public Boolean getRequestInput() {
			return null;
		}
		@Override
		protected void doSetAttributeValue(Object newValue) {
			// Null and non-Boolean values are ignored, so the view keeps its current input state.
			if (newValue != null && newValue instanceof Boolean) {
				((CommonEditText) getView()).requestInput((Boolean)newValue);
			}
		}

		@Override
		public Object get() {
			return getRequestInput();
		}
	}
	public BCommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attribute) {
		// Any other attribute name yields null.
		if (attribute.equals("requestInput"))
			return new RequestInputAttribute(this, attribute);
		return null;
	}

}
