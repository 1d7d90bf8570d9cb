/*
 * Checks that the nanny contract screen and the common web screen each show their title in their
 * own views and also in the page text served from the URL their WebView loaded last. That URL must
 * be the test server's base URL plus a fixed path.
 */
package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.panel.AtyCommonWeb;
import cn.zenvovio.panel.nanny.AtyNannyContract;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J18 AtyNannyContract and AtyCommonWeb load their pages from the server's base URL, which serves them. */
public class DealWebPagesTest extends DealTestBase {

	/**
	 * The title is checked twice: first among the activity's texts, then in the body read over
	 * HTTP from the loaded URL and decoded as UTF-8. The URL is returned so the caller can compare
	 * it.
	 */
	private static String page(Activity act, String title) throws Exception {
		assertTrue(texts(act.getWindow().getDecorView()).contains(title));
		String url = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
		return url;
	}

	@Test
	public void pagesComeFromTheServer() throws Exception {
		assertEquals(server.baseUrl() + "xieyi3",
				page(Robolectric.buildActivity(AtyNannyContract.class).setup().get(), "注册寄养家庭协议"));
		Activity host = Robolectric.buildActivity(AtyOrders.class).setup().get();
		AtyCommonWeb.start(host, AtyCommonWeb.DEFAULT_SUBJECT);
		assertEquals(server.baseUrl() + "hongshizi", page(next(host, AtyCommonWeb.class), "红十字"));
	}
}
