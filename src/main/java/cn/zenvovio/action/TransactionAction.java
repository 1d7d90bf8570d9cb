package cn.zenvovio.action;

import android.content.Context;

import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 预约动作
 * 
 */
public class TransactionAction {

	/**
	 * 用户预约列表(需登陆)
	 * 
	 * @param callback
	 */
	public static void userAppointmentList(Context context, HttpCallback callback) {

		callback.setListType(new TypeToken<LinkedList<NannyOrder.NET>>() {
		}.getType());

		HttpAO.getIns(context).post("userAppointmentList", null, null,
				callback);
	}

	/**
	 * 保母的预约列表(需登陆)
	 * 
	 * @param nannyId
	 * @param callback
	 */
	public static void nannyAppointmentList(Context context, int nannyId,
			HttpCallback callback) {

		callback.setListType(new TypeToken<LinkedList<NannyOrder.NET>>() {
		}.getType());

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);

		HttpAO.getIns(context).post("nannyAppointmentList", param, null,
				callback);
	}

}
