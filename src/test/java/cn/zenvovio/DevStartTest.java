/*
 * Drives the developer start path: the splash leads to AtyTestMain, whose buttons each pick the
 * address stored in NetworkManager.devServerUrl, clear the debug flag, set a manual location or
 * open AtyTest. Before each test every Config server address is pointed at the base class's server
 * as a separate String object. After each test the saved addresses and the debug flag are written
 * back, so the static Config state does not carry over into other test classes. Since all three
 * addresses hold equal text, the tests use assertSame to tell which object a button copied.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenvovio.config.Config;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.panel.enter.AtyEnter;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.start.AtyStart;
import cn.zenvovio.receiver.NetMonitorReceiver;
import cn.zenvovio.test.AtyTest;
import cn.zenvovio.test.AtyTestMain;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J2: the developer start, AtyStart -> AtyTestMain (server choice, location, welcome flag) -> AtyTest. */
public class DevStartTest extends AppTestBase {

	private final String[] listSaved = { Config.DEVELOPE_SERVER_URL, Config.INNER_SERVER_URL,
			Config.PUBLISH_SERVER_URL, NetworkManager.pubServerUrl };

	@Before
	public void pointConfigAtServer() {
		// No run calls the addresses written in Config: each setting points at the stand-in, each
		// its own String so that assertSame tells which one a button took.
		Config.DEVELOPE_SERVER_URL = new String(server.baseUrl());
		Config.INNER_SERVER_URL = new String(server.baseUrl());
		Config.PUBLISH_SERVER_URL = new String(server.baseUrl());
		// pubServerUrl is given the very object held by PUBLISH_SERVER_URL, not a fresh String of
		// its own.
		NetworkManager.pubServerUrl = Config.PUBLISH_SERVER_URL;
		Config.isDevDebug = true;
	}

	@After
	public void restoreConfig() {
		Config.DEVELOPE_SERVER_URL = listSaved[0];
		Config.INNER_SERVER_URL = listSaved[1];
		Config.PUBLISH_SERVER_URL = listSaved[2];
		NetworkManager.pubServerUrl = listSaved[3];
		Config.isDevDebug = false;
	}

	@Test
	public void serverButtonsSetTheServerAndGoOn() {
		AtyStart splash = Robolectric.buildActivity(AtyStart.class).setup().get();
		// Advances the main looper by 1100 ms of simulated time so the splash's pending work runs
		// before next() looks for the activity it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		AtyTestMain main = next(splash, AtyTestMain.class);
		assertTrue(splash.isFinishing());

		// a later run: the welcome box brings the guide back
		SettingAO.setBool("bool_is_first_run", false);
		((CheckBox) main.findViewById(R.id.cbWelcome)).setChecked(true);
		main.findViewById(R.id.btnLocalTest).performClick();
		// assertSame and not assertEquals: the three addresses have equal text, so only object
		// identity shows that the local button stored the development setting.
		assertSame(Config.DEVELOPE_SERVER_URL, NetworkManager.devServerUrl);
		next(main, AtyEnter.class);
		assertTrue(main.isFinishing());
		// App.prepare() then asks the chosen server for its cities
		waitFor(() -> GeoManager.getIns().getExistCities().contains("杭州市"));

		// Each button is paired by index with the address it should store: i = 0 is inner, i = 1
		// is publish.
		int[] ids = { R.id.btnInnerTest, R.id.btnPubTest };
		String[] urls = { Config.INNER_SERVER_URL, Config.PUBLISH_SERVER_URL };
		for (int i = 0; i < ids.length; i++) {
			// A fresh AtyTestMain for each button, since a click finishes the screen it was made
			// on, as the isFinishing check above shows.
			AtyTestMain m = Robolectric.buildActivity(AtyTestMain.class).setup().get();
			m.findViewById(ids[i]).performClick();
			assertSame(urls[i], NetworkManager.devServerUrl);
			// box unticked: the guide was seen, so the main screen
			next(m, MainActivity.class);
		}
	}

	@Test
	public void prePublishAndSetLocation() {
		AtyTestMain m = Robolectric.buildActivity(AtyTestMain.class).setup().get();
		m.findViewById(R.id.btnPrePub).performClick();
		// Pre-publish clears the development address and turns the debug flag off; restoreConfig
		// still sets the flag to false afterwards, and @Before sets it to true for the next test.
		assertNull(NetworkManager.devServerUrl);
		assertFalse(Config.isDevDebug);
		next(m, AtyEnter.class);
		waitFor(() -> GeoManager.getIns().getExistCities().contains("杭州市"));

		m = Robolectric.buildActivity(AtyTestMain.class).setup().get();
		((EditText) m.findViewById(R.id.etLat)).setText("31.23");
		((EditText) m.findViewById(R.id.etLon)).setText("121.47");
		((EditText) m.findViewById(R.id.etCity)).setText("上海市");
		m.findViewById(R.id.btnSetLoc).performClick();
		GeoManager geo = GeoManager.getIns();
		assertEquals(31.23, geo.getLat(), 1e-9);
		assertEquals(121.47, geo.getLon(), 1e-9);
		assertEquals("上海市", geo.getCity());
		assertFalse(geo.isLocateEnable());
		assertEquals("经纬度设置完成", ShadowToast.getTextOfLatestToast());
		next(m, MainActivity.class);
	}

	@Test
	public void testScreen() {
		AtyTestMain m = Robolectric.buildActivity(AtyTestMain.class).setup().get();
		m.findViewById(R.id.btnTestActivity).performClick();
		AtyTest test = next(m, AtyTest.class);
		// AtyTest joins NetMonitorReceiver's static list when it starts; the unregist at the end
		// keeps the list from holding this activity into later tests.
		assertTrue(NetMonitorReceiver.listMonitors.contains(test));
		assertEquals(Config.PUBLISH_SERVER_URL + "gerenzhuyeandroid",
				shadowOf((WebView) test.findViewById(R.id.vWeb)).getLastLoadedUrl());
		int[] ids = { R.id.btnTestNet, R.id.btnTestUpload, R.id.btnTestSingleUpload };
		for (int i = 0; i < ids.length; i++) {
			test.findViewById(ids[i]).performClick();
			// Each button shows exactly one toast, so the count reads 1, 2, 3 after the three
			// clicks.
			assertEquals(i + 1, ShadowToast.shownToastCount());
		}
		NetMonitorReceiver.unregist(test);
	}
}
