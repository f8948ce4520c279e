/*
 * ExpandableListView that keeps all groups expanded and pins the header of the group at the top in
 * a floating layout. On each scroll, updateSticky maps the first visible row to its group and gets
 * that group's view from the adapter through updateGroupView. It shows the view in a PopupWindow
 * at the list's top, and pushes it up with a zero-length translate animation as the next group
 * header approaches. The floating layout is also drawn by the list's dispatchDraw, with a divider
 * below it. headerView, currentGroup and stickyOffset are shared with the floating layout and with
 * StickyHeaderClickListener.
 */
package com.bk.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
* 支持Sticky（悬浮）的可扩展ListView;
*/
public class StickyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	/**
	 * Group that headerView currently shows, or -1 before any.
	 */
	int currentGroup = -1;

	/**
	 * Group last passed to showSticky, set to -1 by hideSticky; updateSticky only inspects the
	 * next row while this is not -1.
	 */
	private int stickyGroup = -1;
	private PopupWindow suspensionWindow;
	private FloatingHeaderLayout stickyHeader;
	private SuspensionListener suspensionListener;
	private OnScrollListener externalScrollListener;
	View headerView;
	/**
	 * Vertical shift of the floating header in pixels, from minus the header height up to 0; it is
	 * used when drawing the divider and when mapping touches.
	 */
	private int stickyOffset = 0;

	public StickyExpandableListView(Context context) {
		super(context);
		initStickyHeader();
	}

	public StickyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStickyHeader();
	}

	public StickyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStickyHeader();
	}

	private View obtainGroupView(int groupPosition) {
		return updateGroupView(groupPosition, false);
	}

	/**
	 * Returns the floating view for a group, reusing headerView when it already shows that group
	 * in the same expanded state, unless forceRefresh is set. The view id stores that state: 2
	 * means expanded, 1 collapsed, and any other positive id is read as collapsed. The adapter
	 * gets headerView as convertView; if it returns a different view, that view replaces the
	 * floating layout's content.
	 */
	final View updateGroupView(int groupPosition, boolean forceRefresh) {
		boolean isGroupExpanded = isGroupExpanded(groupPosition);

		int headerType;
		if (headerView == null || headerView.getId() <= 0) {
			headerType = isGroupExpanded ? 2 : 1;
		} else {
			headerType = headerView.getId();
		}

		boolean expanded = headerType == 2;

		if (currentGroup == groupPosition && headerView != null && isGroupExpanded == expanded && !forceRefresh) {
			return headerView;
		}

		// The listener hears of a group change before currentGroup is updated; it gets the new
		// group, then the old one, which is -1 the first time.
		if (currentGroup != groupPosition && suspensionListener != null) {
			suspensionListener.onGroupChanged(groupPosition, currentGroup);
		}

		currentGroup = groupPosition;
		RelativeLayout.LayoutParams layoutParams = null;
		// Default layout params are set only on the first view; reused views keep theirs, and
		// replaced views get new ones below.
		if (headerView == null) {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		View previousView = headerView;
		headerView = getExpandableListAdapter().getGroupView(groupPosition, isGroupExpanded, headerView, this);
		// 适配器返回了新的View时, 替换悬浮布局中的旧View
		if (previousView != null && previousView != headerView && stickyHeader.getChildCount() > 0) {
			// Happens only once the floating layout already holds a view; until then showSticky
			// adds headerView itself.
			stickyHeader.removeAllViewsInLayout();
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			stickyHeader.addView(headerView, layoutParams);
			stickyHeader.requestLayout();
		}
		// Records the state just passed to the adapter, which the reuse check reads on the next
		// call.
		headerView.setId(isGroupExpanded ? 2 : 1);

		if (layoutParams != null) {
			headerView.setLayoutParams(layoutParams);
		}

		return headerView;
	}

	private void initStickyHeader() {
		stickyHeader = new FloatingHeaderLayout(getContext());
		stickyHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		stickyHeader.setOnClickListener(new StickyHeaderClickListener(this));
		// Registers this view as the base class's scroll listener; the setOnScrollListener
		// override only stores an outside listener, which onScroll and onScrollStateChanged call
		// first.
		super.setOnScrollListener(this);
	}

	/**
	 * Pushes the floating header up by how far the given view's top lies inside the header's
	 * height. For a 60 px header, a top at 20 gives an offset of -40, a top at 60 or lower gives
	 * 0, and a top at -10 is clamped to -60.
	 */
	private void updateStickyOffset(View firstViewUnderHeader) {
		// 下一个group顶到悬浮视图时, 把悬浮视图向上推出
		if (headerView != null && isSuspensionShowing() && stickyHeader.getVisibility() == View.VISIBLE) {
			int bottom = firstViewUnderHeader.getTop();
			bottom = headerView.getHeight() - bottom;

			// 如果底部处于显示界面之下，不会用到offset
			if (bottom < 0) {
				bottom = 0;
			}
			// offset不超过悬浮视图的高度
			if (bottom > headerView.getHeight()) {
				bottom = headerView.getHeight();
			}
			// 告诉sticky headerView更新offset
			setStickyOffset(-bottom);
		}
	}

	/**
	 * Returns the list's position in its window as a Point.
	 */
	private Point getWindowLocation(View v) {
		int[] pos = new int[2];
		getLocationInWindow(pos);
		return new Point(pos[0], pos[1]);
	}

	private void updateSticky() {
		// Needs an adapter, at least two rows (the second is inspected below) and API level 8 or
		// later.
		if (getAdapter() == null || getChildCount() < 2 || Build.VERSION.SDK_INT < 8) {
			return;
		}

		// 获取顶部可见的统计位置
		int firstVisPos = getFirstVisiblePosition();
		long firstVisiblePacketPos = getExpandableListPosition(firstVisPos);

		// 获取group位置和位置类型
		int groupPos = getPackedPositionGroup(firstVisiblePacketPos);
		// Packed position type: 0 is a group, 1 is a child, and 2 is neither, such as a header or
		// footer row.
		int childPos = getPackedPositionType(firstVisiblePacketPos);

		boolean isCurrentExpanded = false;
		// group
		if (childPos == 0) {
			obtainGroupView(groupPos);
			showSticky(groupPos);
		} else if (childPos == 2) { // 第一个可见的既不是group也不是child
			stickyHeader.setVisibility(View.INVISIBLE);
		} else if (childPos == 1) { // 第一个可见是child
			// For a child row, the group view is only fetched and shown when the floating header
			// is not already visible.
			if (!isSuspensionShowing() || stickyHeader.getVisibility() != View.VISIBLE) {
				obtainGroupView(groupPos);
				showSticky(groupPos);
			}
			isCurrentExpanded = true;
		}

		// Moves to the second visible row, whose view is getChildAt(1).
		firstVisPos++;

		// 获取下一个view, 详细更新
		if (firstVisPos < getCount() && stickyGroup != -1) {
			long pos = getExpandableListPosition(firstVisPos);

			int nextGroupPos = getPackedPositionGroup(pos);
			int nextChildPos = getPackedPositionType(pos);

			if (nextChildPos == 0) {
				View view = getChildAt(1);
				// 下一个可见的view是group型, 根据它的位置更新悬浮偏移.
				if (stickyGroup != nextGroupPos) {
					updateStickyOffset(view);
				} else {
					// The next group is the pinned one itself, so the previous group's view is
					// loaded and offset against that row instead; for group 0 nothing is done.
					int prevGroup = nextGroupPos - 1;
					if (prevGroup >= 0) {
						obtainGroupView(prevGroup);
						updateStickyOffset(view);
					}
				}

			} else if (isCurrentExpanded) {
				// The next row is a child under a child row, so the same group stays pinned and
				// showSticky resets the offset to 0.
				obtainGroupView(groupPos);
				showSticky(groupPos);
			}
		}
	}

	private void showSticky(int groupPos) {
		stickyGroup = groupPos;
		// 显示Sticky后, 第一次需要把它的View附加到布局层次
		if (stickyHeader.getChildCount() == 0) {
			getSuspensionWindow().setWidth(getWidth());
			getSuspensionWindow().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			getSuspensionWindow().setContentView(stickyHeader);
			stickyHeader.addView(headerView);
		}
		// 如果悬浮View已经隐藏, 需要重新显示
		if (stickyHeader.getVisibility() != View.VISIBLE) {
			stickyHeader.setVisibility(View.VISIBLE);
		}
		if (!isSuspensionShowing()) {
			Point windowPos = getWindowLocation(this);
			// Placed at x 0 and the list's y in its window, so the header covers the list's top
			// edge.
			getSuspensionWindow().showAtLocation(this, Gravity.NO_GRAVITY, 0, windowPos.y + 0);
		}
		// Showing the header clears any push-up offset.
		setStickyOffset(0);
	}

	private void hideSticky() {
		stickyGroup = -1;
		if (suspensionWindow != null && suspensionWindow.isShowing()) {
			// Only the popup is dismissed; stickyHeader keeps its child and visibility.
			suspensionWindow.dismiss();
		}
	}

	private void setStickyOffset(int y) {
		if (y == 0) {
			headerView.setAnimation(null);
			this.stickyOffset = 0;
		} else {
			this.stickyOffset = y;

			// A zero-duration translate with fillAfter holds the header y pixels up without moving
			// its layout position.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.ABSOLUTE, y, Animation.ABSOLUTE, y);
			anim.setDuration(0);
			anim.setFillAfter(true);

			headerView.setAnimation(anim);
		}
		// Redraws the list, because dispatchDraw also paints the floating header.
		invalidate();
	}

	private boolean isSuspensionShowing() {
		return suspensionWindow != null && suspensionWindow.isShowing();
	}

	private PopupWindow getSuspensionWindow() {
		if (suspensionWindow == null) {
			suspensionWindow = new PopupWindow(getContext());
			suspensionWindow.setBackgroundDrawable(null);
			// A non-focusable popup leaves key input with the window that holds the list.
			suspensionWindow.setFocusable(false);
		}
		return suspensionWindow;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Draws the floating layout over the rows and a divider under its shifted bottom; e.g.
		// bottom 60, offset -40 and divider height 2 place the divider from y 20 to 22.
		if (stickyHeader.getVisibility() == View.VISIBLE) {
			canvas.save();
			stickyHeader.drawToCanvas(canvas);
			Drawable divider = getDivider();
			if (divider != null) {
				int bottom = stickyHeader.getBottom() + stickyOffset;
				divider.setBounds(stickyHeader.getLeft(), bottom, stickyHeader.getRight(), bottom + getDividerHeight());
				divider.draw(canvas);
			}
			canvas.restore();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the popup so it does not remain on screen after the list leaves its window.
		hideSticky();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean needRelayout = false;

		// getCount is read on each pass, so rows added by an expansion inside this loop are
		// visited as well.
		for (int i = 0; i < getCount(); i++) {
			long pos = getExpandableListPosition(i);
			int childPos = getPackedPositionType(pos);
			int groupPos = getPackedPositionGroup(pos);

			// 展开每一组
			if (childPos == 0 && !isGroupExpanded(groupPos)) {
				this.expandGroup(groupPos);
				needRelayout = true;
			}
		}

		// 如果展开了分组, 请求重新布局
		if (needRelayout) {
			// A further layout pass is requested so the rows of the groups expanded above get laid
			// out.
			requestLayout();
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		updateSticky();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (getAdapter() == null) {
			return;
		}
	}

	/**
	 * Child rows take the normal path. For any other row, the item click listener gets the group
	 * position in place of the flat position, and the base class's group handling is skipped, so a
	 * tap never collapses a group.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		long pos = getExpandableListPosition(position);
		int itemType = getPackedPositionType(pos);
		if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return super.performItemClick(view, position, id);
		}
		if (getOnItemClickListener() != null) {
			int groupPosition = getPackedPositionGroup(pos);
			getOnItemClickListener().onItemClick(this, view, groupPosition, id);
		}
		return true;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		externalScrollListener = listener;
	}

	public void setOnSuspensionGroupListener(SuspensionListener listener) {
		suspensionListener = listener;
	}

	/**
	 * RelativeLayout that holds headerView, used both as the popup's content and for drawing on
	 * the list. Outside drawToCanvas, its draw and dispatchDraw calls only invalidate the list, so
	 * the header is painted by the list's dispatchDraw onto the list's canvas.
	 */
	private class FloatingHeaderLayout extends RelativeLayout {

		/**
		 * True only during drawToCanvas, which lets dispatchDraw draw the children.
		 */
		boolean drawing = false;

		public FloatingHeaderLayout(Context context) {
			super(context);
		}

		public void drawToCanvas(Canvas canvas) {
			drawing = true;
			// Calls super.draw because this class's own draw override only invalidates the list.
			super.draw(canvas);
			drawing = false;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (drawing) {
				super.dispatchDraw(canvas);
			} else {
				StickyExpandableListView.this.invalidate();
			}
		}

		@Override
		public void draw(Canvas canvas) {
			StickyExpandableListView.this.invalidate();
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// 触摸位置在悬浮头部之下时, 把事件交给列表
			if ((event.getY() - stickyOffset) > getHeight()) {
				// Touches below the shifted header go to the list and count as handled; e.g. with
				// height 60 and offset -40, y 25 becomes 65, which is past 60.
				StickyExpandableListView.this.dispatchTouchEvent(event);
				return true;
			} else {
				// Otherwise the event is moved down by the offset, so children see coordinates of
				// the unshifted header.
				event.setLocation(event.getX(), event.getY() - stickyOffset);
				return super.dispatchTouchEvent(event);
			}
		}

		@Override
		public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
			// Adds the child without requesting a layout; updateGroupView calls requestLayout
			// itself after replacing the view.
			addViewInLayout(child, index, params, true);
		}
	}

	/**
	* 悬浮监听协议;
	*/
	public interface SuspensionListener {
		/**
		 * current is the group now pinned, and previous is the group shown before it, or -1 if
		 * none.
		 */
		public void onGroupChanged(int current, int previous);
	}
}
