/*
 * Makes the time picker bindable through two two-way Integer attributes named "getHour" and
 * "getMinute". Each is created once per picker and cached. The picker listens to its own changes:
 * the constructor forces 24-hour mode and registers itself, and every time change notifies both
 * cached attributes so bindings read the new values through get(). Each attribute writes a bound
 * value into the picker only the first time it receives an Integer. After that, values flow only
 * from the picker to the binding.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import gueei.binding.BindingType;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BTimePicker extends TimePicker implements IBindableView<BTimePicker>, TimePicker.OnTimeChangedListener {

    public BTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In 24-hour mode getCurrentHour returns 0–23, and that is the range the hour attribute
        // reads and writes.
        setIs24HourView(true);
        setOnTimeChangedListener(this);
    }

    private HourAttribute hourAttribute;
    private MinuteAttribute minuteAttribute;

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attribute) {
        if (attribute.equals("getHour")) {
            // Caching is required because onTimeChanged notifies only these two fields. A second
            // instance would never be notified.
            if (hourAttribute == null) {
                hourAttribute = new HourAttribute(this, attribute);
            }
            return hourAttribute;
        }
        else if (attribute.equals("getMinute")) {
            if (minuteAttribute == null) {
                minuteAttribute = new MinuteAttribute(this, attribute);
            }
            return minuteAttribute;
        }
        return null;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Either attribute may never have been requested and so still be null, which is why each
        // is checked on its own.
        if (hourAttribute != null) {
            hourAttribute.notifyChanged();
        }
        if (minuteAttribute != null) {
            minuteAttribute.notifyChanged();
        }
    }

    public static class HourAttribute extends ViewAttribute<BTimePicker, Integer> {

        private boolean applied;

        public HourAttribute(BTimePicker view, String attributeName) {
            super(Integer.class, view, attributeName);
        }

        @Override
        protected BindingType AcceptThisTypeAs(Class<?> attributeType) {
            // Always two-way, whatever type the binding offers.
            return BindingType.TwoWay;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Non-Integer values leave the flag unset, so a later Integer can still be applied.
            // Once one has been written, every later push is dropped, and the picker's own changes
            // reach the binding through onTimeChanged.
            if (!applied && (newValue instanceof Integer)) {
                applied = true;
                getView().setCurrentHour((Integer) newValue);
            }
        }

        public Integer getHour() {
            return getView().getCurrentHour();
        }

        @Override
        public Integer get() {
            return getHour();
        }
    }

    public static class MinuteAttribute extends ViewAttribute<BTimePicker, Integer> {

        private boolean applied;

        public MinuteAttribute(BTimePicker view, String attributeName) {
            super(Integer.class, view, attributeName);
        }

        @Override
        protected BindingType AcceptThisTypeAs(Class<?> attributeType) {
            return BindingType.TwoWay;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Same once-only write rule as the hour attribute.
            if (!applied && (newValue instanceof Integer)) {
                applied = true;
                getView().setCurrentMinute((Integer) newValue);
            }
        }

        public Integer getMinute() {
            return getView().getCurrentMinute();
        }

        @Override
        public Integer get() {
            return getMinute();
        }

    }

}
