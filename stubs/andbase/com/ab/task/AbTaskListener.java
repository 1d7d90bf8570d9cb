// 替身: andbase 库的 com.ab.task.AbTaskListener, 只含本 app 调用的成员
package com.ab.task;

/**
 * 任务回调: get() 在后台线程执行, 之后 update() 在主线程执行
 */
public class AbTaskListener {

	/** 后台执行 */
	public void get() {
	}

	/** 主线程执行 */
	public void update() {
	}
}
