package cn.zenvovio.net;

/**
 * 字符串结果的回调: 任何成功结果都以字符串调用 onSuccess(int, String)
 */
public abstract class StStringDataCallback extends HttpCallback {

	/**
	 * 成功返回结果
	 * @param resultCode	结果码
	 * @param content		结果的字符串
	 */
	public abstract void onSuccess(int resultCode, String content);

	@Override
	public boolean onSuccessGetString(int resultCode, String result) {
		onSuccess(resultCode, result);
		return true;
	}
}
