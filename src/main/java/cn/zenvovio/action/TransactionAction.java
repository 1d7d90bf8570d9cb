/*
 * Static helpers for the appointment and order flow: listing appointments, reading the ToToPoint
 * balance, cancelling or confirming appointments, and fetching order details and a nanny's
 * services. They also create and edit appointments, submit comments, and drive order steps such as
 * payment and refunds. Each builds a parameter map and posts it by server function name through
 * HttpAO.getIns(context), passing the HttpCallback through. createAppointment and
 * updateAppointment share appointmentParam, and every orderId-only operation goes through
 * postOrder, so a field added in either helper reaches all of its callers. The two appointment
 * list calls set a default list type only when the caller has not set one.
 */
package cn.zenvovio.action;

import android.content.Context;

import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;
import cn.zenvovio.models.ToToPoint;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.HttpCallback;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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

		// The null check lets a caller preset another type, such as a LinkedList of Order.NET;
		// only a callback with no list type gets NannyOrder.NET.
		if (null == callback.getListType())	// 调用者可指定订单类型(如 Order.NET)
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

		// Same rule as userAppointmentList: a list type the caller has already set is kept.
		if (null == callback.getListType())	// 调用者可指定订单类型(如 Order.NET)
			callback.setListType(new TypeToken<LinkedList<NannyOrder.NET>>() {
			}.getType());

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);

		HttpAO.getIns(context).post("nannyAppointmentList", param, null,
				callback);
	}

	/**
	 * 当前用户的托托币信息(需登陆)
	 * 
	 * @param callback
	 */
	public static void getPoint(Context context, HttpCallback callback) {

		// The balance is one ToToPoint object, so an entity type is set rather than a list type.
		callback.setEntityType(new TypeToken<ToToPoint>() {
		}.getType());

		HttpAO.getIns(context).post("getPoint", null, null, callback);
	}

	/**
	 * 取消预约: 饲主取消或保姆回绝(需登陆)
	 * 
	 * @param appointmentId
	 * @param callback
	 */
	public static void cancelAppointment(Context context, int appointmentId,
			HttpCallback callback) {

		// The same request covers both the owner cancelling and the nanny declining; only
		// appointmentId is sent.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("appointmentId", appointmentId);

		HttpAO.getIns(context).post("cancelAppointment", param, null,
				callback);
	}

	/**
	 * 保姆确认预约, 预约转为订单(需登陆)
	 * 
	 * @param appointmentId
	 * @param totalAmount	订单总额(保姆可修改)
	 * @param usePoint		是否使用托托币申请收益增幅
	 * @param callback
	 */
	public static void confirmAppointment(Context context, int appointmentId,
			double totalAmount, boolean usePoint, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("appointmentId", appointmentId);
		param.put("totalAmount", totalAmount);
		// The flag is sent as a number, so true gives usePoint=1 and false gives 0.
		param.put("usePoint", usePoint ? 1 : 0);

		HttpAO.getIns(context).post("confirmAppointment", param, null,
				callback);
	}

	/**
	 * 按编号获取预约或订单详情(需登陆)
	 * 
	 * @param serialNumber
	 * @param callback
	 */
	public static void orderDetail(Context context, String serialNumber,
			HttpCallback callback) {

		// Although a single serial number is requested, the response is parsed as a LinkedList of
		// Order.NET.
		callback.setListType(new TypeToken<LinkedList<Order.NET>>() {
		}.getType());

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("serialNumber", serialNumber);

		HttpAO.getIns(context).post("orderDetail", param, null, callback);
	}

	/**
	 * 按服务编号获取保姆的服务
	 * 
	 * @param nannyId
	 * @param serves	带服务编号的服务
	 * @param callback
	 */
	public static void getServes(Context context, int nannyId,
			ArrayList<Serve.NET> serves, HttpCallback callback) {

		callback.setListType(new TypeToken<LinkedList<Serve.NET>>() {
		}.getType());

		// Joins serve codes with commas and no trailing separator, so codes A1, B2, C3 give
		// "A1,B2,C3". An empty list gives an empty string, and a null list throws.
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < serves.size(); i++) {
			// A comma is written before every element after the first.
			if (i > 0) {
				codes.append(',');
			}
			codes.append(serves.get(i).getServeCode());
		}

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", nannyId);
		param.put("serveCodes", codes.toString());

		HttpAO.getIns(context).post("getServes", param, null, callback);
	}

	/**
	 * 饲主新建预约(需登陆)
	 * 
	 * @param order
	 * @param serves	选择的服务及数量
	 * @param callback
	 */
	public static void createAppointment(Context context, Order.NET order,
			ArrayList<Serve.NET> serves, HttpCallback callback) {

		// No response type is set here; the whole parameter map comes from appointmentParam.
		HttpAO.getIns(context).post("createAppointment",
				appointmentParam(order, serves), null, callback);
	}

	/**
	 * 饲主修改预约(需登陆)
	 * 
	 * @param order
	 * @param serves	选择的服务及数量
	 * @param callback
	 */
	public static void updateAppointment(Context context, Order.NET order,
			ArrayList<Serve.NET> serves, HttpCallback callback) {

		HashMap<String, Object> param = appointmentParam(order, serves);
		// The update reuses the creation fields and adds the identifiers of the existing
		// appointment.
		param.put("appointmentId", order.getAppointmentId());
		param.put("serialNumber", order.getSerialNumber());

		HttpAO.getIns(context).post("updateAppointment", param, null,
				callback);
	}

	/**
	 * 新建和修改预约的共同参数
	 */
	private static HashMap<String, Object> appointmentParam(Order.NET order,
			ArrayList<Serve.NET> serves) {

		// Fields shared by create and update. serviceChosen is the string Order.getStrFromServeces
		// builds from the chosen serves and their quantities.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("nannyId", order.getNannyId());
		param.put("petId", order.getPetId());
		param.put("species", order.getSpecies());
		param.put("appointmentBeginTime", order.getAppointmentBeginTime());
		param.put("appointmentEndTime", order.getAppointmentEndTime());
		param.put("totalAmount", order.getTotalAmount());
		param.put("appointmentComment", order.getAppointmentComment());
		param.put("serviceChosen", Order.getStrFromServeces(serves));
		return param;
	}

	/**
	 * 饲主评论订单(需登陆), 结果为 true 时成功
	 * 
	 * @param order
	 * @param star		星星数 0-5
	 * @param comment	评论内容
	 * @param callback
	 */
	public static void submitComment(Context context, Order.NET order,
			double star, String comment, HttpCallback callback) {

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", order.getOrderId());
		param.put("serialNumber", order.getSerialNumber());
		// Math.round gives the nearest whole star with ties rounding up, so 3.5 becomes 4 and 2.49
		// becomes 2. The long result is narrowed to int.
		param.put("orderCommentStar", (int) Math.round(star));
		param.put("orderComment", comment);

		HttpAO.getIns(context).post("submitComment", param, null, callback);
	}

	/**
	 * 饲主付款后通知服务器(需登陆)
	 */
	public static void payOrder(Context context, int orderId,
			HttpCallback callback) {
		// This and the following order actions differ only in the server function name passed to
		// postOrder.
		postOrder(context, "payOrder", orderId, callback);
	}

	/**
	 * 饲主取消订单(需登陆)
	 */
	public static void cancelOrder(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "cancelOrder", orderId, callback);
	}

	/**
	 * 饲主申请退款(需登陆)
	 */
	public static void requestRefund(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "requestRefund", orderId, callback);
	}

	/**
	 * 饲主取消退款请求(需登陆)
	 */
	public static void cancelRefund(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "cancelRefund", orderId, callback);
	}

	/**
	 * 饲主确认接回宠物(需登陆)
	 */
	public static void getPetBack(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "getPetBack", orderId, callback);
	}

	/**
	 * 保姆同意退款(需登陆)
	 */
	public static void agreeRefund(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "agreeRefund", orderId, callback);
	}

	/**
	 * 保姆拒绝退款(需登陆)
	 */
	public static void disagreeRefund(Context context, int orderId,
			HttpCallback callback) {
		postOrder(context, "disagreeRefund", orderId, callback);
	}

	/**
	 * 只以 orderId 为参数的订单操作
	 */
	private static void postOrder(Context context, String funcName,
			int orderId, HttpCallback callback) {

		// Only orderId is sent, and no response type is set, so callers get whatever the callback
		// does by default with the raw result.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", orderId);

		HttpAO.getIns(context).post(funcName, param, null, callback);
	}

}
