package cn.zenvovio.net;

/**
 * 网络状态变化监听器
 */
public interface INetMonitor {

	/**
	 * 网络状态变化事件处理
	 * @param networkType
	 */
	public void onNetStateChanged(int networkType);
}
