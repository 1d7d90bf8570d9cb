// 替身: andbase 库的 com.ab.http.AbHttpResponseListener, 只含本 app 调用的成员
package com.ab.http;

/**
 * HTTP 响应回调的基类, 所有回调都在主线程调用: onStart, 然后 onSuccess 或 onFailure, 最后 onFinish
 */
public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * @param statusCode	HTTP 状态码, 没有响应时为 -1
	 * @param content		响应内容或错误信息
	 * @param error
	 */
	public abstract void onFailure(int statusCode, String content, Throwable error);
}
