/*
 * Adapts SudokuLayout to the binding framework with five named attributes: data source, spacing,
 * default image resource, quality and an item-click command. Each setter attribute turns a bound
 * value into a view setter call. Data source, spacing and the default image reset the view to null
 * or 0 for unsupported types, while quality ignores them. Clicks go from the layout's listener
 * into a multicaster obtained from Binder, which relays each click to every registered
 * ItemClickEventAttribute, and each of those invokes its bound command with the parent and
 * position.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.SudokuLayout;

import gueei.binding.Binder;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.listeners.ViewMulticastListener;
import gueei.binding.viewAttributes.ViewEventAttribute;

import java.util.Collection;

public class BSudokuImageView extends SudokuLayout implements IBindableView<BSudokuImageView> {

    public BSudokuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attribute) {
        // Any unknown name yields null here, unlike BQuickImageView, which falls back to a default
        // factory.
        if (attribute.equals("dataSource")) {
            return new DataSourceAttribute(this, attribute);
        } else if (attribute.equals("spacing")) {
            return new SpacingAttribute(this, attribute);
        } else if (attribute.equals("defaultImgRes")) {
            return new DefaultImgResAttribute(this, attribute);
        } else if (attribute.equals("quality")) {
            return new QualityAttribute(this, attribute);
        } else if (attribute.equals("onItemClicked")) {
            return new ItemClickEventAttribute(this, attribute);
        }
        return null;
    }

    public static class DataSourceAttribute extends ViewAttribute<BSudokuImageView, Object> {

        public DataSourceAttribute(BSudokuImageView view, String attribute) {
            super(Object.class, view, attribute);
        }

        @Override
        public Object get() {
            // Always returns null, so the bound source is never read back from the view.
            return null;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Any Collection passes through unchanged. Anything else, including null or an array,
            // clears the data by passing null.
            if (newValue instanceof Collection) {
                getView().setData((Collection) newValue);
            } else {
                getView().setData(null);
            }
        }

    }

    public static class SpacingAttribute extends ViewAttribute<BSudokuImageView, Object> {

        public SpacingAttribute(BSudokuImageView view, String attribute) {
            super(Object.class, view, attribute);
        }

        @Override
        public Object get() {
            return null;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Any Number is truncated by intValue, so 4.7f becomes 4. Non-numbers, null included,
            // reset spacing to 0.
            if (newValue instanceof Number) {
                getView().setSpacing(((Number) newValue).intValue());
            } else {
                getView().setSpacing(0);
            }
        }

    }

    public static class DefaultImgResAttribute extends ViewAttribute<BSudokuImageView, Object> {

        public DefaultImgResAttribute(BSudokuImageView view, String attribute) {
            super(Object.class, view, attribute);
        }

        @Override
        public Object get() {
            return null;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Same rule as spacing: a number becomes an int resource id, and anything else resets
            // it to 0.
            if (newValue instanceof Number) {
                getView().setDefaultImgRes(((Number) newValue).intValue());
            } else {
                getView().setDefaultImgRes(0);
            }
        }

    }

    public static class QualityAttribute extends ViewAttribute<BSudokuImageView, Integer> {

        public QualityAttribute(BSudokuImageView v, String attribute) {
            super(Integer.class, v, attribute);
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Only an Integer is applied. Other types leave the current quality as it was instead
            // of resetting it.
            if (newValue instanceof Integer) {
                getView().setQuality((Integer) newValue);
            }
        }

        @Override
        public Integer get() {
            return getQuality();
        }

        /**
         * Always returns null, so get() never reads the quality back from the view.
         */
        public Integer getQuality() {
            return null;
        }
    }

    /**
     * Occupies the layout's click listener through setOnSudokuItemClickListener and relays each
     * click to every listener registered with it. registerToView ignores any view that is not a
     * SudokuLayout.
     */
    public static class SudokuItemClickMulticaster extends ViewMulticastListener<SudokuLayout.OnSudokuItemClickListener> implements SudokuLayout.OnSudokuItemClickListener {

        @Override
        public void registerToView(View v) {
            if (v instanceof SudokuLayout) {
                ((SudokuLayout) v).setOnSudokuItemClickListener(this);
            }
        }

        @Override
        public void onItemClick(SudokuLayout parent, int position) {
            for (SudokuLayout.OnSudokuItemClickListener listener : listeners) {
                listener.onItemClick(parent, position);
            }
        }

    }

    /**
     * This is a non-static inner class, so each instance also keeps a reference to the enclosing
     * BSudokuImageView.
     */
    public class ItemClickEventAttribute extends ViewEventAttribute implements SudokuLayout.OnSudokuItemClickListener {
        public ItemClickEventAttribute(SudokuLayout view, String attributeName) {
            super(view, attributeName);
        }

        protected void registerToMulticast(SudokuLayout view) {
            // Registers with the multicaster that Binder returns for this view and class instead
            // of setting the layout's listener directly. That way this attribute never displaces
            // the multicaster that other attributes rely on.
            Binder.getMulticastListenerForView(view, SudokuItemClickMulticaster.class).register(this);
        }

        @Override
        protected void registerToListener(View view) {
            // The cast holds for attributes created by createViewAttribute above, since those are
            // always built on a BSudokuImageView.
            registerToMulticast((SudokuLayout) view);
        }

        @Override
        public void onItemClick(SudokuLayout parent, int position) {
            // The command receives the layout and the clicked position as its arguments.
            invokeCommand(parent, position);
        }
    }
}
