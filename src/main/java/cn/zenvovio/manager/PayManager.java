package cn.zenvovio.manager;

import android.content.Context;

import cn.zenvovio.models.Order;

/**
 * 支付的替身(billing stand-in): 本版本没有支付渠道, 支付总是答复未支付;
 * 只有测试可以通过 setPaid 让它答复已支付
 */
public class PayManager {

	/** 下一次支付的答复, 只由测试设置 */
	private static boolean isPaid = false;

	/**
	 * 只供测试调用: 设置支付的答复
	 */
	public static void setPaid(boolean paid) {
		isPaid = paid;
	}

	/**
	 * 支付订单
	 * @return true-已支付, false-未支付
	 */
	public static boolean pay(Context ctx, Order.NET order) {
		return isPaid;
	}
}
