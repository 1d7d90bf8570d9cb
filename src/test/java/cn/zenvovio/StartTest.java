package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.zenvovio.config.Constants.SettingKey;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.panel.enter.AtyEnter;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.start.AtyStart;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: splash, the guide on the first run only, the main list. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideLaterRunGoesToMain() {
		assertTrue(SettingAO.getBool(SettingKey.BOOL_IS_FIRST_RUN, true));
		AtyStart splash = Robolectric.buildActivity(AtyStart.class).setup().get();
		idleFor(1100);
		AtyEnter enter = next(splash, AtyEnter.class);
		assertTrue(splash.isFinishing());
		// the flag is kept in the settings file and cleared as soon as the guide opens
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SettingKey.CONFIG_FILE, 0)
				.getBoolean(SettingKey.BOOL_IS_FIRST_RUN, true));
		// App.prepare() loaded the cities of the server, 杭州市 first
		waitFor(() -> !GeoManager.getIns().getExistCities().isEmpty());
		assertEquals(Arrays.asList("杭州市", "上海市"), GeoManager.getIns().getExistCities());

		ViewPager pager = find(enter.mSlidingPlayView, ViewPager.class);
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 1; i < 3; i++) {
			pager.setCurrentItem(i);
			idleFor(600);
			assertNull(shadowOf(enter).peekNextStartedActivity());
		}
		// to the last page, away and back: one main screen
		pager.setCurrentItem(3);
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		idleFor(600);
		MainActivity main = next(enter, MainActivity.class);
		assertTrue(enter.isFinishing());
		assertNull(shadowOf(enter).peekNextStartedActivity());
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("西湖小屋"));

		// a later start skips the guide
		AtyStart again = Robolectric.buildActivity(AtyStart.class).setup().get();
		idleFor(1100);
		next(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
