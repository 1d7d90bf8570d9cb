package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import cn.zenvovio.R;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: this version's appointment list in user and nanny mode, and the orders screen. */
public class AtyAppointmentListTest extends DealTestBase {

	private static List<String> rows(AtyAppointmentList act) {
		waitFor(() -> act.mAdapter != null);
		assertNull("loading dialog dismissed", act.getFragmentManager().findFragmentByTag("dialog"));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < act.mAdapter.getCount(); i++) {
			AdapterDeal.ViewHolder h = (AdapterDeal.ViewHolder) act.mAdapter.getView(i, null, act.lvAppoints).getTag();
			rows.add(h.tvDate.getText() + " " + state(h.btnLeft, h.btnRight, h.tvState));
		}
		return rows;
	}

	private static String dates(int appointmentId) {
		return StringUtils.setDefaultDate("" + server.state.appointment(appointmentId).appointmentBeginTime) + "-"
				+ StringUtils.setDefaultDate("" + server.state.appointment(appointmentId).appointmentEndTime);
	}

	/** Clicks the button, waits for the reloaded list and gives the row at that position */
	private static String act(AtyAppointmentList act, int row, boolean right, Runnable answer) {
		AdapterDeal old = act.mAdapter;
		AdapterDeal.ViewHolder h = (AdapterDeal.ViewHolder) act.mAdapter.getView(row, null, act.lvAppoints).getTag();
		(right ? h.btnRight : h.btnLeft).performClick();
		answer.run();
		waitFor(() -> act.mAdapter != old);
		return rows(act).get(row);
	}

	@Test
	public void userAndNannyLists() {
		// the user's own appointments, newest first
		login(1, 0, FragMainHome.MODE_USER);
		AtyAppointmentList user = Robolectric.buildActivity(AtyAppointmentList.class).setup().get();
		List<String> rows = rows(user);
		assertEquals(8, rows.size());
		assertEquals(dates(8) + " 取消预约* G 等待家庭确认", rows.get(0));
		assertEquals(dates(7) + " G G 已转换为订单", rows.get(1));
		assertEquals(dates(2) + " G G 预约已取消", rows.get(6));
		// the user cancels the waiting one: the server's state and the reloaded row
		assertEquals(dates(8) + " G G 预约已取消", act(user, 0, false, DealTestBase::confirm));
		assertEquals(2, server.state.appointment(8).appointmentState);
		user.transReceiver.unregister(user);

		// the nanny's appointments: confirming opens the points dialog, keeping the price makes an order
		login(2, 1, FragMainHome.MODE_NANNY);
		AtyAppointmentList act = Robolectric.buildActivity(AtyAppointmentList.class).setup().get();
		rows = rows(act);
		assertEquals(4, rows.size());
		assertEquals(dates(1) + " 取消预约* 确认预约* G", rows.get(3));
		assertEquals(dates(1) + " G G 已转换为订单", act(act, 3, true, () -> {
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.btnRetain) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.btnRetain).performClick();
		}));
		assertEquals(3, server.state.appointment(1).appointmentState);
		assertEquals(1, server.state.orderOf(1).orderState);
		act.transReceiver.unregister(act);

		// a user with no nanny in nanny mode: the server refuses, the dialog closes
		login(1, 0, FragMainHome.MODE_NANNY);
		AtyAppointmentList none = Robolectric.buildActivity(AtyAppointmentList.class).setup().get();
		waitFor(() -> "您还不是寄养家庭".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(none.getFragmentManager().findFragmentByTag("dialog"));
		assertNull(none.mAdapter);

		assertFalse(Robolectric.buildActivity(AtyOrders.class).setup().get().isFinishing());
	}
}
