package cn.zenvovio.widgets.swipe_menu_list;

import java.util.ArrayList;
import java.util.List;

/**
 * @category The menu of one list row: its items and the adapter view type of the row.
 *           一行的滑动菜单：菜单项及该行的视图类型
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> listItems = new ArrayList<SwipeMenuItem>();
	private int iViewType;

	SwipeMenu(int viewType) {
		iViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		listItems.add(item);
	}

	/**
	 * @return the adapter's getItemViewType() of the row this menu belongs to
	 */
	public int getViewType() {
		return iViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return listItems;
	}
}
