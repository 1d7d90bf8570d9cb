package cn.zenvovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenvovio.config.Constants;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.server.PetServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Runs the app under Robolectric against the server stand-in: one server for the run, reset to its
 * seed before each test, and the app's singletons dropped so that each test starts like a new process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	protected static PetServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = PetServer.start(0);
		} else {
			server.reset();
		}
		NetworkManager.devServerUrl = server.baseUrl();
		for (String name : new String[] { "cn.zenvovio.manager.UserDataManager",
				"cn.zenvovio.manager.GeoManager", "cn.zenvovio.net.HttpAO", "cn.zenvovio.app.Global",
				"android.support.v4.content.LocalBroadcastManager" }) {
			Class<?> cls = Class.forName(name);
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// App.onCreate installs AppException, which ends the process as on a phone; a test's
		// background threads report to JUnit instead.
		Thread.setDefaultUncaughtExceptionHandler(null);
		SettingAO.mSp = RuntimeEnvironment.getApplication().getSharedPreferences(
				Constants.SettingKey.CONFIG_FILE, 0);
	}

	/**
	 * Runs the main looper until the condition holds, while the HTTP threads work; its clock moves
	 * on as the wait goes, so delayed posts (e.g. the user event broadcasts) run as on a phone.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + ", started: " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The first view of that class in a view tree, or null. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The width of the picture an ImageView shows, 0 for none: each placeholder is smaller than the pictures the tests load. */
	public static int shownWidth(ImageView iv) {
		Drawable d = iv.getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	/** The texts shown in a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
