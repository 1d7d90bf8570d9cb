/*
 * Wraps each row of the adapter given to setAdapter in a MenuRow that holds the row view and, to
 * its right, one button per item the SwipeMenuCreator added for the row's view type. Touches go
 * through onInterceptTouchEvent, startGesture and checkSwipeStart, which decide per gesture
 * whether to drag a row sideways, pass the touch to ListView, or swallow it to close an open menu.
 * mTouchRow, mOpenRow, iStartOffset, iTouchState and isIgnoring carry one gesture's state from
 * ACTION_DOWN to ACTION_UP or ACTION_CANCEL. At most one row is tracked as open, and startGesture
 * closes it on any press outside its buttons.
 */
package cn.zenvovio.widgets.swipe_menu_list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * @category A ListView whose rows slide left to show the menu built by the SwipeMenuCreator.
 *           每行左滑露出菜单的列表：适配器的每一行被包进一个同时放着该行菜单按钮的布局里。
 *           Swiping a row more than half the menu width leaves it open; a touch anywhere but on
 *           the open menu closes it. A menu button calls the OnMenuItemClickListener with the
 *           row's adapter position and the button's index; when that returns false the menu
 *           closes.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * A gesture starts as TOUCH_NONE and becomes TOUCH_X (drag the menu) or TOUCH_Y (list scroll)
	 * once it moves past the touch slop; it keeps that state until the next ACTION_DOWN.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;

	private SwipeMenuCreator mMenuCreator = null;
	private OnMenuItemClickListener mOnMenuItemClickListener = null;

	private final int iTouchSlop;
	private float mDownX;
	private float mDownY;
	private int iTouchState = TOUCH_NONE;
	/** 手指下的行 */
	private MenuRow mTouchRow = null;
	/**
	 * The touched row's offset at ACTION_DOWN, so dragging an open row continues from where the
	 * menu already is.
	 */
	private int iStartOffset = 0;
	/** 菜单已打开的行 */
	private MenuRow mOpenRow = null;
	/** 这次按下只用来关闭已打开的菜单 */
	private boolean isIgnoring = false;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/**
	 * Rows of the old adapter go away, so any open or touched row reference is dropped before
	 * wrapping the new adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenRow = null;
		mTouchRow = null;
		iTouchState = TOUCH_NONE;
		super.setAdapter(new MenuAdapter(adapter));
	}

	// =======================================================================
	// 触摸：横向滑动拖出菜单，其余交给 ListView

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			// Intercepting the down keeps it from the children, so no row or button under the
			// finger is pressed by a touch that only closes the menu.
			if (isIgnoring) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isIgnoring || checkSwipeStart(ev)) {
				// 子视图收到 CANCEL，后续事件进入 onTouchEvent
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isIgnoring) {
				return true;
			}
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			if (isIgnoring) {
				return true;
			}
			if (iTouchState == TOUCH_X || checkSwipeStart(ev)) {
				// The offset grows as the finger moves left. Example: the open row is at 200, the
				// press is at x 300 and the finger is now at 350, so 200 + 300 - 350 = 150 and the
				// menu slides halfway back; setOffset clamps the result to 0..menu width.
				mTouchRow.setOffset((int) (iStartOffset + mDownX - ev.getX()));
				return true;
			}
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isIgnoring) {
				isIgnoring = false;
				return true;
			}
			if (iTouchState == TOUCH_X) {
				iTouchState = TOUCH_NONE;
				// The row snaps open when more than half the menu is showing. With a 300 px menu,
				// 160 opens it (320 > 300) and 150 closes it (300 is not > 300).
				if (mTouchRow.getOffset() * 2 > mTouchRow.getMenuWidth()) {
					mTouchRow.setOffset(mTouchRow.getMenuWidth());
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.setOffset(0);
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				return true;
			}
			return super.onTouchEvent(ev);
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		iTouchState = TOUCH_NONE;
		isIgnoring = false;

		// The row under the finger is found from the list position, minus the first visible
		// position, because getChildAt only indexes the visible children.
		int position = pointToPosition((int) mDownX, (int) mDownY);
		View child = position == INVALID_POSITION ? null
				: getChildAt(position - getFirstVisiblePosition());
		mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;

		if (mOpenRow != null) {
			// 按在已打开菜单的按钮上时照常分发，否则先关闭菜单并吞掉这次触摸
			boolean onOpenMenu = mTouchRow == mOpenRow
					&& mDownX >= mOpenRow.getRight() - mOpenRow.getOffset();
			if (!onOpenMenu) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
				isIgnoring = true;
			}
		}
		// The offset of the row under the finger is read after any closing above, so a press on
		// another row starts from that row's own offset.
		iStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
	}

	/**
	 * 判断这次触摸是横向滑动（拖菜单）还是纵向滑动（滚动列表）
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		// Once the direction is decided, or when no MenuRow is under the finger, this only reports
		// whether the gesture is horizontal; with no row a drag never starts.
		if (iTouchState != TOUCH_NONE || mTouchRow == null) {
			return iTouchState == TOUCH_X;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Ties go to scrolling: with a slop of 16, dy 20 and dx 20 is vertical, while dx 20 and dy
		// 5 starts a drag.
		if (dy > iTouchSlop && dy >= dx) {
			iTouchState = TOUCH_Y;
			return false;
		}
		if (dx > iTouchSlop && dx > dy) {
			iTouchState = TOUCH_X;
			// 取消 ListView 自己的按下、点击和滚动状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// ListView is sent a copy of the event as ACTION_CANCEL so that it drops its own
			// pressed row, pending click and scroll tracking.
			super.onTouchEvent(cancel);
			cancel.recycle();
			// Parents such as a pager are kept from taking over the gesture once the row is
			// dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	private void onMenuButtonClick(MenuRow row, int index) {
		// A true return leaves the menu open; false slides the row shut and forgets it as the open
		// row.
		if (!mOnMenuItemClickListener.onMenuItemClick(row.iPosition, row.mMenu, index)) {
			row.setOffset(0);
			if (mOpenRow == row) {
				mOpenRow = null;
			}
		}
	}

	// =======================================================================

	/**
	 * 一行：适配器给出的行视图，右侧接一排菜单按钮；两者一起左移 offset 像素
	 */
	private class MenuRow extends ViewGroup {

		private View mContent;
		private final LinearLayout llMenu;
		private final SwipeMenu mMenu;
		private int iPosition;
		private int iOffset = 0;

		/**
		 * Buttons are added in the menu's item order, so a button's index is its item's index in
		 * SwipeMenu.
		 */
		MenuRow(Context context, View content, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			llMenu = new LinearLayout(context);
			llMenu.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				llMenu.addView(createButton(context, items.get(i), i));
			}
			addView(llMenu);
			setContent(content);
		}

		private View createButton(Context context, SwipeMenuItem item, final int index) {
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(item.getTitleColor());
			button.setText(item.getTitle());
			button.setBackgroundDrawable(item.getBackground());
			button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuButtonClick(MenuRow.this, index);
				}
			});
			// 不可获得焦点，否则 ListView 不再响应整行点击
			button.setFocusable(false);
			return button;
		}

		void setContent(View content) {
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			addView(mContent, 0);
			applyOffset();
		}

		/**
		 * The sum is recomputed on every call from the item widths; two 180 px items give 360.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		int getOffset() {
			return iOffset;
		}

		void setOffset(int offset) {
			// Keeps the offset within 0..menu width, whatever a drag or caller passes.
			iOffset = Math.max(0, Math.min(offset, getMenuWidth()));
			applyOffset();
		}

		private void applyOffset() {
			// Content and menu move by the same amount, so the menu enters from the right as the
			// content leaves.
			mContent.setTranslationX(-iOffset);
			llMenu.setTranslationX(-iOffset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The row view gets the row's exact width and decides the height; the menu is then
			// made exactly the items' total width and that same height.
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
			int height = mContent.getMeasuredHeight();
			llMenu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			mContent.layout(0, 0, width, height);
			// 菜单放在行的右边界之外，随 offset 移进来
			llMenu.layout(width, 0, width + llMenu.getMeasuredWidth(), height);
		}
	}

	/**
	 * 把原适配器的每一行包进 MenuRow，其余调用原样转交
	 */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row comes from a view of the same type, since ListView recycles per
			// getItemViewType, so the menu built for that type still fits.
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// A reused row is shown closed, and stops being the open row so that a later touch
				// does not try to close a row now showing another item.
				row.setOffset(0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
				// The inner row view is passed back as convertView so the wrapped adapter can
				// reuse it; it is swapped only when the adapter returns a different view.
				View content = mAdapter.getView(position, row.mContent, parent);
				if (content != row.mContent) {
					row.setContent(content);
				}
			} else {
				View content = mAdapter.getView(position, null, parent);
				// The menu is created once per new MenuRow, with the view type of the row it first
				// shows.
				SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
				mMenuCreator.create(menu);
				row = new MenuRow(parent.getContext(), content, menu);
			}
			// The position is set on every bind, so a menu button reports the row's current
			// adapter position.
			row.iPosition = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		/**
		 * View types and their count are passed through unchanged, which makes ListView recycle
		 * MenuRows per original type.
		 */
		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
