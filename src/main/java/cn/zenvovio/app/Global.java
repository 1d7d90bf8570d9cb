/*
 * Lazily created singleton: getIns builds the single instance on first call, and its constructor
 * runs init once.
 */
package cn.zenvovio.app;

/**
 * 存储全局变量。
 */
public class Global {

	private static Global mInstance = null;

	private Global() {
		init();
	}
	
	public void init() {

	}

	public static Global getIns() {
		if (mInstance == null) {
			mInstance = new Global();
		}
		return mInstance;
	}

}
