package cn.zenvovio.net;

import java.util.ArrayList;

/**
 * 列表或原始内容的回调: 返回多个实例时调用 onSuccess(int, ArrayList), 其他结果以原始 Json 字符串调用 onSuccess(int, String)
 */
public abstract class StDataCallback extends HttpCallback {

	/**
	 * 成功返回多个实例
	 * @param resultCode	结果码
	 * @param data			实例链表
	 */
	public void onSuccess(int resultCode, ArrayList<?> data) {}

	/**
	 * 成功返回其他结果
	 * @param resultCode	结果码
	 * @param content		原始的Json字符串
	 */
	public void onSuccess(int resultCode, String content) {}

	@Override
	public boolean onSuccessGetObjectList(int resultCode, ArrayList<Object> objList) {
		onSuccess(resultCode, objList);
		return true;
	}

	@Override
	public boolean onSuccessGetAll(int resultCode, String jsonStr) {
		onSuccess(resultCode, jsonStr);
		return true;
	}
}
