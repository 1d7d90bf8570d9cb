/*
 * Base fragment for panels. After the activity is created it shows the content at once unless a
 * subclass keeps the default loading view, then passes the content view to the onContentAdded
 * hook. Network monitoring is opt-in: the flag decides whether NetMonitorReceiver registers this
 * fragment, and onPause always drops it. Subclasses override onNetStateChanged, onKeyDown and the
 * other hooks, which do nothing here.
 */
package cn.zenvovio.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenvovio.net.INetMonitor;
import cn.zenvovio.receiver.NetMonitorReceiver;

import com.ab.fragment.AbFragment;

public class SuperFragment extends AbFragment implements INetMonitor {

	/**
	 * Set in onAttach, so it is null until the fragment is attached.
	 */
	public Activity mAct = null;
	
	/** 是否监听网络 **/
	private boolean isNetMoniterEnable = false;
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_WEBVIEW = 1;
	public int iType = TYPE_NORMAL;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateContentView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!useDefaultLoad()) {
			showContentView();
		}
		// Runs in both cases, after showContentView when useDefaultLoad is false, so subclasses
		// can fill the view whether or not the loading view is still up.
		onContentAdded(getContentView());
	}
	
	/**
	 * 返回false时不显示默认的加载界面, 直接显示内容
	 */
	public boolean useDefaultLoad() {
		return true;
	}

	/**
	 * 当Content View加入后调用
	 * @param contentView
	 */
	public void onContentAdded(View contentView){
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onNetStateChanged(int networkType) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration follows isNetMoniterEnable while resumed; onPause unregisters.
		setNetMoniter();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters whatever the flag holds, so it pairs with the registration done in onResume.
		NetMonitorReceiver.unregist(this);
	}
	
	
	public boolean isNetMoniterEnable() {
		return isNetMoniterEnable;
	}

	public void setNetMoniterEnable(boolean isNetMoniterEnable) {
		this.isNetMoniterEnable = isNetMoniterEnable;
		// Applies the new value at once rather than waiting for the next onResume.
		setNetMoniter();
	}
	
	/*****************************************************
	 *  				网络监听 									***
	 ******************************************************/
	private void setNetMoniter(){
		// The flag alone picks regist or unregist.
		if (isNetMoniterEnable){
			NetMonitorReceiver.regist(this);
		} else {
			NetMonitorReceiver.unregist(this);
		}
	}
	
	public void onKeyDown(int keyCode, KeyEvent event){
		
	}
	
}
