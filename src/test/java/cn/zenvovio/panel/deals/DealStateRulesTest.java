/*
 * Checks both managers' state-to-button rules against the text tables. check gives each line fresh
 * buttons and a text view preset to "-", has the binder apply the role, the state and the done
 * flag, and then rebuilds the line from state so it can be compared as a whole. TransactionManager
 * is fed NannyOrder.NET objects and TransManager is fed Order.NET objects; state 9 is a state with
 * no rule of its own in either table.
 */
package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import cn.zenvovio.manager.TransManager;
import cn.zenvovio.manager.TransactionManager;
import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.models.Order;
import cn.zenvovio.panel.main.FragMainHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The state-to-buttons rules of both versions' managers, for the user (U) and the nanny (N): each
 * line is role, state, done flag, then left button, right button and state text ("-" untouched).
 */
public class DealStateRulesTest extends DealTestBase {

	/**
	 * Lets each manager's static setter be called through one signature; the appointment binders
	 * ignore the done flag.
	 */
	interface Binder {
		void bind(int role, Button[] b, TextView tv, int state, int done);
	}

	private static void check(Binder binder, String... table) {
		Context ctx = RuntimeEnvironment.getApplication();
		for (String line : table) {
			// The limit of 4 keeps the rest of the line as one field, so only role, state and done
			// are parsed. For example, "U 3 0 I 评价* G" gives U, 3 and 0.
			String[] f = line.split(" ", 4);
			Button[] b = { new Button(ctx), new Button(ctx) };
			TextView tv = new TextView(ctx);
			for (TextView v : new TextView[] { b[0], b[1], tv })
				v.setText("-");
			binder.bind("U".equals(f[0]) ? FragMainHome.MODE_USER : FragMainHome.MODE_NANNY, b, tv,
					Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			// The whole line is the expected value, so a failure prints the table line that broke.
			assertEquals(line, f[0] + " " + f[1] + " " + f[2] + " " + state(b[0], b[1], tv));
		}
	}

	@Test
	public void transactionManagerRules() {
		check((r, b, tv, s, d) -> {
			NannyOrder.NET o = new NannyOrder.NET();
			o.setAppointmentState(s);
			TransactionManager.setItemOfAppointmentByState(r, b, tv, o);
		}, "U 1 0 取消预约* G 等待家庭确认", "U 2 0 G G 预约已取消", "U 3 0 G G 已转换为订单", "U 9 0 G G -",
				"N 1 0 取消预约* 确认预约* G", "N 2 0 G G 预约已取消", "N 3 0 G G 已转换为订单", "N 9 0 G G -");
		check((r, b, tv, s, d) -> {
			NannyOrder.NET o = new NannyOrder.NET();
			o.setOrderState(s);
			o.setOrderDone(d);
			TransactionManager.setItemOfOrderByState(r, b, tv, o);
		}, "U 1 0 取消订单* 支付订单* -", "U 2 0 申请退款* 确认收宠* G", "U 3 0 G 评价* G", "U 4 0 G G G",
				"U 5 0 G G 您已取消订单", "U 6 0 取消退款* G 退款待确认", "U 7 0 G G 退款中", "U 7 1 G G 退款成功",
				"U 9 0 - - -", "N 1 0 G G 等待付款", "N 2 0 G G 寄养中", "N 3 0 G G 等待评价", "N 3 1 G G 已收款",
				"N 4 0 G G 已评价", "N 4 1 G G 已收款", "N 5 0 G G 对方已取消订单", "N 6 0 拒绝退款* 同意退款* -",
				"N 7 0 G G 退款中", "N 7 1 G G 退款成功", "N 9 0 - - -");
	}

	@Test
	public void transManagerRules() {
		check((r, b, tv, s, d) -> {
			Order.NET o = new Order.NET();
			o.setAppointmentState(s);
			TransManager.setAppointmentButtons(r, b, tv, o);
		}, "U 1 0 取消预约* G 等待家庭确认", "U 2 0 G I 预约已取消", "U 3 0 I G 已转换为订单", "U 9 0 G G G",
				"N 1 0 取消预约* 确认预约* G", "N 2 0 I G 预约已取消", "N 3 0 I G 已转换为订单", "N 9 0 G G G");
		check((r, b, tv, s, d) -> {
			Order.NET o = new Order.NET();
			o.setOrderState(s);
			o.setOrderDone(d);
			TransManager.setOrderButtons(r, b, tv, o);
		}, "U 1 0 取消订单* 支付订单* G", "U 2 0 申请退款* 确认收宠* G", "U 3 0 I 评价* G", "U 4 0 I G 交易完成",
				"U 4 1 I G I", "U 5 0 I G 您已取消订单", "U 6 0 取消退款* G 退款待确认", "U 7 0 I G 退款中",
				"U 7 1 I G 退款成功", "U 9 0 - - -", "N 1 0 I G 等待付款", "N 2 0 I G 寄养中", "N 3 0 I G 等待评价",
				"N 3 1 I G 已收款", "N 4 0 I G 已评价", "N 4 1 I G 已收款", "N 5 0 I G 对方已取消订单",
				"N 6 0 拒绝退款* 同意退款* G", "N 7 0 I G 退款中", "N 7 1 I G 退款成功", "N 9 0 - - -");
	}
}
