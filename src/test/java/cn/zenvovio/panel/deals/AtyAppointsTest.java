/*
 * Checks AtyAppoints, opened through appoints, for three logins. User 1 sees 8 deals, nanny 2 sees
 * 4, and a login with none finishes the screen with a toast. The row helper turns an appointment's
 * row into text: an optional date range, the contact, the sum, then the button and state codes
 * from state.
 */
package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenvovio.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J18 AtyAppoints: the user's or the nanny's appointments with their orders; none closes the screen. */
public class AtyAppointsTest extends DealTestBase {

	/**
	 * Finds the holder for the appointment id through the base row helper and puts the date range
	 * in front only when withDates is set. For example, appointment 3 without dates gives "西湖小屋
	 * ¥120.00" followed by its codes.
	 */
	private static String row(AtyAppoints act, int appointmentId, boolean withDates) {
		AdapterDeal.ViewHolder h = row(act, appointmentId);
		return (withDates ? h.tvDate.getText() + " " : "") + h.tvContect.getText() + " " + h.tvSum.getText()
				+ " " + state(h.btnLeft, h.btnRight, h.tvState);
	}

	@Test
	public void listsTheUsersOrTheNannysDeals() {
		AtyAppoints user = appoints(1, 0);
		assertEquals(8, user.adapter.getCount());
		assertEquals(StringUtils.setDefaultDate("" + server.state.appointment(1).appointmentBeginTime) + "-"
				+ StringUtils.setDefaultDate("" + server.state.appointment(1).appointmentEndTime)
				+ " 西湖小屋 ¥130.00 取消预约* G 等待家庭确认", row(user, 1, true));
		assertEquals("西湖小屋 ¥120.00 取消订单* 支付订单* G", row(user, 3, false));
		assertEquals("运河宠物之家 ¥60.00 G I 预约已取消", row(user, 2, false));

		AtyAppoints nanny = appoints(2, 1);
		assertEquals(4, nanny.adapter.getCount());
		assertEquals("西湖小屋 ¥130.00 取消预约* 确认预约* G", row(nanny, 1, false));
		assertEquals("西湖小屋 ¥100.00 I G 寄养中", row(nanny, 4, false));

		AtyAppoints none = appoints(5, 4);
		assertTrue(none.isFinishing());
		assertEquals("您暂无预约记录!", ShadowToast.getTextOfLatestToast());
	}
}
