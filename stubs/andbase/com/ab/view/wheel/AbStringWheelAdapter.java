// 替身: andbase 库的 com.ab.view.wheel.AbStringWheelAdapter, 只含本 app 调用的成员
package com.ab.view.wheel;

import java.util.List;

/**
 * 字符串列表的滚轮适配器
 */
public class AbStringWheelAdapter {

	private final List<String> listItems;

	public AbStringWheelAdapter(List<String> items) {
		listItems = items;
	}

	public int getItemsCount() {
		return listItems.size();
	}

	public String getItem(int index) {
		return listItems.get(index);
	}
}
