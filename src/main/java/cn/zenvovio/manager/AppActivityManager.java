/*
 * Keeps the most recently resumed activity in one process-wide instance. SuperActivity.onResume
 * sets it, and getTopActivity reads it back; the reader gets null once the activity has been
 * collected.
 */
package cn.zenvovio.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前最上层的界面 (由 SuperActivity.onResume 设置), 供崩溃处理使用
 */
public class AppActivityManager {

	/**
	 * Created when the class loads, so getInstance() never returns null.
	 */
	private static AppActivityManager mInstance = new AppActivityManager();

	/** 弱引用, 不阻止已结束的界面被回收 */
	private WeakReference<Activity> mTopActivity = new WeakReference<Activity>(null);

	private AppActivityManager() {
	}

	public static AppActivityManager getInstance() {
		return mInstance;
	}

	public void setTopActivity(Activity act) {
		mTopActivity = new WeakReference<Activity>(act);
	}

	/**
	 * 没有界面或界面已被回收时返回 null
	 */
	public Activity getTopActivity() {
		return mTopActivity.get();
	}
}
