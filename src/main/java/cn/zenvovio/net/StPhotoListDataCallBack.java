package cn.zenvovio.net;

import cn.zenvovio.models.Order;

import java.util.ArrayList;

/**
 * 带图片地址的列表回调: 返回多个实例时调用 onSuccess(int, ArrayList, String);
 * 图片地址取自首个订单的 nannyPictureUrl, 其他实例没有图片地址(null)
 */
public abstract class StPhotoListDataCallBack extends HttpCallback {

	/**
	 * 成功返回多个实例
	 * @param resultCode	结果码
	 * @param data			实例链表
	 * @param photoUrls		图片地址
	 */
	public abstract void onSuccess(int resultCode, ArrayList<?> data, String photoUrls);

	@Override
	public boolean onSuccessGetObjectList(int resultCode, ArrayList<Object> objList) {
		String photoUrls = null;
		if (!objList.isEmpty() && objList.get(0) instanceof Order.NET) {
			photoUrls = ((Order.NET) objList.get(0)).getNannyPictureUrl();
		}
		onSuccess(resultCode, objList, photoUrls);
		return true;
	}
}
