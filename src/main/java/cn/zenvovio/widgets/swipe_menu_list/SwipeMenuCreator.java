package cn.zenvovio.widgets.swipe_menu_list;

/**
 * @category Creates a context menu to a view in a list. 对list的滑动item生成交互菜单
 */
public interface SwipeMenuCreator {

	/**
	 * Create swipe menu for each item.
	 * 
	 * @param menu
	 *            the item view's context menu to create.
	 */
	void create(SwipeMenu menu);

}
