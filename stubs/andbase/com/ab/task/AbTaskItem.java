// 替身: andbase 库的 com.ab.task.AbTaskItem, 只含本 app 调用的成员
package com.ab.task;

/**
 * 一个任务
 */
public class AbTaskItem {

	private AbTaskListener mListener;

	public void setListener(AbTaskListener listener) {
		mListener = listener;
	}

	public AbTaskListener getListener() {
		return mListener;
	}
}
