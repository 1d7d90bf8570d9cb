// 替身: andbase 库的 com.ab.util.AbViewHolder, 只含本 app 调用的成员
package com.ab.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的 ViewHolder: 子视图缓存在行视图的 tag (不带 key 的 tag) 里的 SparseArray 中
 */
public class AbViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
