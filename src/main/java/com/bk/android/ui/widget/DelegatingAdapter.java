/*
 * BaseAdapter that forwards each adapter query to a replaceable delegate and gives empty or
 * default answers while the delegate is null. One DataSetForwarder observer is registered on the
 * current delegate and moved on each setDelegate call. The delegate's change and invalidation
 * events are re-broadcast to this wrapper's own observers and then reported to an optional
 * OnDataChangedListener.
 */
package com.bk.android.ui.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
* 一个通用的适配器包装类;
*/
public class DelegatingAdapter<T extends Adapter> extends BaseAdapter {

	protected T delegate;

	private DelegatingAdapter<T>.DataSetForwarder observer;
	private OnDataChangedListener listener;

	public DelegatingAdapter(T delegate) {
		// The observer must exist before setDelegate runs, because setDelegate registers it on the
		// delegate.
		observer = new DataSetForwarder();
		setDelegate(delegate);
	}

	/**
	* 获取被包装的适配器;
	*/
	public T getDelegate() {
		return delegate;
	}

	/**
	* 设置数据变化的监听;
	* @return 返回自己, 用于链式调用;
	*/
	public DelegatingAdapter<T> setOnDataChangedListener(OnDataChangedListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	* 更换适配器执行包装和回调的逻辑, 会自动刷新UI;
	* @param delegate 被包装的新的适配器;
	*/
	public void setDelegate(T delegate) {
		// Unregistering from the old delegate first keeps its later events from reaching this
		// wrapper after a swap.
		if (this.delegate != null) {
			this.delegate.unregisterDataSetObserver(observer);
		}
		this.delegate = delegate;
		if (this.delegate != null) {
			this.delegate.registerDataSetObserver(observer);
		}
		// Notifies even when the new delegate is null, so attached views re-query a count of 0.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return delegate == null ? 0 : delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate == null ? null : delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Without a delegate, the position itself serves as the id.
		return delegate == null ? position : delegate.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return delegate == null ? super.getItemViewType(position) : delegate.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return delegate == null ? null : delegate.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return delegate == null ? super.getViewTypeCount() : delegate.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return delegate == null ? super.hasStableIds() : delegate.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return delegate == null ? super.isEmpty() : delegate.isEmpty();
	}

	/**
	* 数据变化的监听协议, 被包装的适配器数据改变或者失效的时候会回调;
	*/
	public interface OnDataChangedListener {

		public void onDataChanged();
	}

	private class DataSetForwarder extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			// This wrapper's own observers are told first, then the listener.
			notifyDataSetChanged();
			if (listener != null) {
				listener.onDataChanged();
			}
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			// An invalidation also reaches the listener as onDataChanged, so the listener cannot
			// tell it apart from a change.
			notifyDataSetInvalidated();
			if (listener != null) {
				listener.onDataChanged();
			}
		}
	}
}
