/*
 * Base activity for the screens. It carries the launch helpers, a swappable custom title bar and
 * net-monitor registration, and passes every onActivityResult to the listeners that were added.
 * onResume records the activity in AppActivityManager and registers or unregisters the net monitor
 * by the isNetMoniterEnable flag. onPause always unregisters it, so the monitor is only active
 * while the screen is in front.
 */
package cn.zenvovio.panel;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.zenvovio.manager.AppActivityManager;
import cn.zenvovio.net.INetMonitor;
import cn.zenvovio.receiver.NetMonitorReceiver;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;

/**
 * 所有界面的基类: 启动界面, 自定义标题栏, 网络监听, 以及把 onActivityResult 分发给注册的监听器
 */
public class SuperActivity extends AbActivity implements INetMonitor {

	/** 是否监听网络 **/
	private boolean isNetMoniterEnable = false;

	/** 自定义标题栏 **/
	private ViewGroup vgSpecialTitle = null;

	/**
	 * Listeners run in the order they were added; adding the same one twice makes it run twice.
	 */
	private List<SuperActivityListener> listListeners = new ArrayList<SuperActivityListener>();

	/**
	 * onActivityResult 的监听器
	 */
	public static abstract class SuperActivityListener {
		/**
		 * The id argument is not stored.
		 */
		public SuperActivityListener(int id) {
		}

		public abstract void onActivityResult(SuperActivity act, int requestCode,
				int resultCode, Intent data);
	}

	public static void simpleLaunch(Activity from, Class<?> cls) {
		from.startActivity(new Intent(from, cls));
	}

	public static void simpleLaunchAndFinish(Activity from, Class<?> cls) {
		simpleLaunch(from, cls);
		from.finish();
	}

	/**
	 * 用布局替换标题栏的内容, 每次调用替换上一次的
	 */
	public void setSpecialTitleBar(int layoutResId) {
		AbTitleBar titleBar = getTitleBar();
		// Clears the title bar first, so a second call replaces the earlier layout instead of
		// adding beside it.
		titleBar.removeAllViews();
		// The layout is inflated against the title bar for its layout params but not attached;
		// addView then attaches it at full size.
		vgSpecialTitle = (ViewGroup) mInflater.inflate(layoutResId, titleBar, false);
		titleBar.addView(vgSpecialTitle, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ViewGroup getSpecialTitleBar() {
		return vgSpecialTitle;
	}

	public void addListener(SuperActivityListener l) {
		listListeners.add(l);
	}

	public void removeListener(SuperActivityListener l) {
		listListeners.remove(l);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The framework's handling runs first, then every listener gets the same request and
		// result codes.
		super.onActivityResult(requestCode, resultCode, data);
		// 监听器在回调中可能移除自己, 所以遍历副本
		for (SuperActivityListener l : new ArrayList<SuperActivityListener>(listListeners)) {
			l.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updating this on every resume keeps it pointing at the activity the user currently sees.
		AppActivityManager.getInstance().setTopActivity(this);
		setNetMoniter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers it again if monitoring is enabled.
		NetMonitorReceiver.unregist(this);
	}

	@Override
	public void onNetStateChanged(int networkType) {

	}

	public void setNetMoniterEnable(boolean isNetMoniterEnable) {
		this.isNetMoniterEnable = isNetMoniterEnable;
		// Applies the new flag at once, without waiting for the next onResume.
		setNetMoniter();
	}

	private void setNetMoniter() {
		if (isNetMoniterEnable) {
			NetMonitorReceiver.regist(this);
		} else {
			NetMonitorReceiver.unregist(this);
		}
	}
}
