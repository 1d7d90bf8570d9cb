/*
 * Checks Order and Serve amount helpers on plain model objects, with no screen or server: the
 * rounded total, the services string built from a list, and the price text.
 */
package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;

import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;

import java.util.ArrayList;

import org.junit.Test;

/** The amounts of Order and Serve: the rounded total, the chosen services string, the price text. */
public class OrderAmountsTest extends DealTestBase {

	private static Serve.NET serve(int id, int amount) {
		Serve.NET s = new Serve.NET();
		s.setServiceId(id);
		s.setAmount(amount);
		return s;
	}

	@Test
	public void amounts() {
		Order.NET o = new Order.NET();
		o.setTotalAmount(179.996);
		// The total reads back rounded: 179.996 gives exactly 180.0 and 26.004 gives 26.0.
		assertEquals(180.0, o.getTotalAmount(), 0);
		o.setTotalAmount(26.004);
		assertEquals(26.0, o.getTotalAmount(), 0);

		ArrayList<Serve.NET> serves = new ArrayList<>();
		serves.add(serve(1, 3));
		serves.add(serve(2, 0));
		serves.add(serve(3, 1));
		// Services with amount 0 are skipped. After removing ids 1 and 3, only the zero-amount id
		// 2 is left, so the string is empty.
		assertEquals("1,3;3,1", Order.getStrFromServeces(serves));
		serves.remove(0);
		serves.remove(1);
		assertEquals("", Order.getStrFromServeces(serves));

		assertEquals("¥180.00 ¥0.50 ¥12.35", Serve.getPriceString(180) + " " + Serve.getPriceString(0.5) + " "
				+ Serve.getPriceString(12.345));
	}
}
