/*
 * Opens the detail screen of an appointment or order from a given activity; every getInstance call
 * wraps that activity in a new navigator.
 */
package cn.zenvovio.manager;

import android.app.Activity;

import cn.zenvovio.models.Order;
import cn.zenvovio.panel.deals.AtyDealInfo;

/**
 * 从界面打开预约或订单的详情
 */
public class OrderNavigator {

	private Activity mAct;

	private OrderNavigator(Activity act) {
		mAct = act;
	}

	public static OrderNavigator getInstance(Activity act) {
		return new OrderNavigator(act);
	}

	/**
	 * 以查看模式打开详情; 已有订单号的按订单显示
	 */
	public void openDetail(Order.NET order) {
		// An orderId above 0 means the appointment has become an order, so AtyDealInfo is told to
		// show the order form.
		AtyDealInfo.startView(mAct, order.getSerialNumber(), order.getOrderId() > 0);
	}
}
