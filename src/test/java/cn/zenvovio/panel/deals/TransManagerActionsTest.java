package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.manager.PayManager;
import cn.zenvovio.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * TransManager's actions from the appointment list: each button confirms, calls the server, and its
 * event makes the list reload with the deal's new state.
 */
public class TransManagerActionsTest extends DealTestBase {

	/** appointment state / its order's state on the server */
	private static String deal(int appointmentId) {
		State.Order o = server.state.orderOf(appointmentId);
		return server.state.appointment(appointmentId).appointmentState + "/" + (o == null ? 0 : o.orderState);
	}

	/** Clicks the row's button (0 left, 1 right), confirms, and checks the server and the reloaded row */
	private static void act(AtyAppoints act, int appointmentId, int button, String dealAfter, String rowAfter) {
		AppointAdapter old = act.adapter;
		AdapterDeal.ViewHolder h = row(act, appointmentId);
		(button == 0 ? h.btnLeft : h.btnRight).performClick();
		confirm();
		waitFor(() -> act.adapter != old);
		assertEquals(dealAfter, deal(appointmentId));
		h = row(act, appointmentId);
		assertEquals(rowAfter, state(h.btnLeft, h.btnRight, h.tvState));
	}

	@Test
	public void eachActionConfirmsCallsTheServerAndReloads() {
		// user, user's nanny (0: user mode), appointment, button, deal after, row after
		String[] table = { "1 0 1 0 2/0 G I 预约已取消", // the user cancels the appointment
				"2 1 1 0 2/0 I G 预约已取消", // the nanny refuses it
				"1 0 3 0 3/5 I G 您已取消订单", // the user cancels the order
				"1 0 4 0 3/6 取消退款* G 退款待确认", // asks for a refund
				"1 0 4 1 3/3 I 评价* G", // gets the pet back
				"1 0 7 0 3/2 申请退款* 确认收宠* G", // withdraws the refund request
				"3 2 7 1 3/7 I G 退款中", // the nanny agrees to the refund
				"3 2 7 0 3/2 I G 寄养中" }; // or refuses it
		AtyAppoints prev = null;
		for (String line : table) {
			String[] f = line.split(" ", 6);
			if (prev != null)
				prev.transReceiver.unregister(prev);
			server.reset();
			prev = appoints(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			act(prev, Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4], f[5]);
		}
	}

	@Test
	public void nannyConfirmsWithPointsAndUserPaysThroughBilling() {
		AtyAppoints nanny = appoints(2, 1);
		AppointAdapter old = nanny.adapter;
		row(nanny, 1).btnRight.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnRechange) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("你当前有20个托托币", ((TextView) d.findViewById(R.id.tvPointTip1)).getText().toString());
		((EditText) d.findViewById(R.id.etEdit)).setText("100");
		((CheckBox) d.findViewById(R.id.cbPoint)).setChecked(true);
		d.findViewById(R.id.btnRechange).performClick();
		waitFor(() -> nanny.adapter != old);
		assertNull(nanny.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals("3/1", deal(1));
		assertEquals(100, server.state.appointment(1).totalAmount, 0);
		assertEquals(20, server.state.orderOf(1).derateAmount, 0);
		assertEquals(10, server.state.user(2).points);
		AdapterDeal.ViewHolder h = row(nanny, 1);
		assertEquals("I G 等待付款", state(h.btnLeft, h.btnRight, h.tvState));
		nanny.transReceiver.unregister(nanny);

		// the billing stand-in answers unpaid: nothing is reported; once it answers paid, the order moves on
		AtyAppoints user = appoints(1, 0);
		row(user, 3).btnRight.performClick();
		confirm();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("3/1", deal(3));
		PayManager.setPaid(true);
		try {
			act(user, 3, 1, "3/2", "申请退款* 确认收宠* G");
		} finally {
			PayManager.setPaid(false);
		}
	}
}
