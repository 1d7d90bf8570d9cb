// 替身: andbase 库的 com.ab.http.AbStringHttpResponseListener, 只含本 app 调用的成员
package com.ab.http;

/**
 * 以字符串返回响应内容的回调
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	/**
	 * 2xx 响应
	 */
	public abstract void onSuccess(int statusCode, String content);
}
