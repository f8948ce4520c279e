/*
 * Adds two binding attributes to the image view. "circle" and "profileColor" get their own
 * attribute objects, and every other name goes to DefaultAttributeFactory. Both custom attributes
 * only push bound values into the view, because their get methods return null.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.QuickImageView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

/**
 * 
 * 类职责描述: 体现数据绑定的自定了个类
 * 
 */
public class BQuickImageView extends QuickImageView implements IBindableView<BQuickImageView> {

    public BQuickImageView(Context context) {
        super(context);
    }

    public BQuickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attribute) {
        // Names are matched exactly and case-sensitively, so "Circle" would go to the default
        // factory.
        if (attribute.equals("circle")) {
            return new CircleAttribute(this, attribute);
        }
        else if (attribute.equals("profileColor")) {
            return new ProfileColorAttribute(this, attribute);
        }
        return DefaultAttributeFactory.create(attribute, this);
    }

    public static class CircleAttribute extends ViewAttribute<BQuickImageView, Object> {

        public CircleAttribute(BQuickImageView view, String attributeName) {
            super(Object.class, view, attributeName);
        }

        @Override
        public Object get() {
            return null;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Accepts a Boolean, or an Integer where only 1 means a circle: 1 gives true, while 0
            // or 2 give false. Any other type, null included, leaves the view unchanged.
            if (newValue instanceof Boolean) {
                getView().setCircle((Boolean) newValue);
            }
            else if (newValue instanceof Integer) {
                getView().setCircle(((Integer) newValue) == 1);
            }
        }

    }

    public static class ProfileColorAttribute extends ViewAttribute<BQuickImageView, Integer> {
        public ProfileColorAttribute(BQuickImageView v, String attributeName) {
            super(Integer.class, v, attributeName);
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Non-Integer values, null included, are ignored, so the previous color stays.
            if (newValue instanceof Integer) {
                getView().setProfileColor((Integer) newValue);
            }
        }

        @Override
        public Integer get() {
            return getProfileColor();
        }

        /**
         * Always returns null, so get() never reports the view's current color.
         */
        public Integer getProfileColor() {
            return null;
        }
    }
}
