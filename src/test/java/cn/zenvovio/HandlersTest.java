/*
 * Checks how the app reacts to connectivity changes, to a crash, and to its own user and
 * transaction broadcasts. Network state is changed through Robolectric's ConnectivityManager
 * shadow plus a CONNECTIVITY_ACTION broadcast, and then the main looper is idled so the receivers
 * run. The crash test gets the handler App.onCreate installed through a rule that reads it before
 * the test's setup replaces it, then calls that handler's private handleException by reflection
 * rather than uncaughtException. The broadcast test registers two receivers of each kind,
 * unregisters one of each, and expects only the live ones to record events.
 */
package cn.zenvovio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import cn.zenvovio.app.App;
import cn.zenvovio.app.AppException;
import cn.zenvovio.app.AppStorage;
import cn.zenvovio.config.Config;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.manager.TransManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.net.INetMonitor;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.setting.AtyAboutUs;
import cn.zenvovio.receiver.NetMonitorReceiver;
import cn.zenvovio.test.AtyTest;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J20: the network monitor, the crash handler and the user and transaction event broadcasts. */
public class HandlersTest extends AppTestBase {

	/**
	 * Static so the rule's Statement and the test methods share it; it is read again before every
	 * test.
	 */
	private static Thread.UncaughtExceptionHandler installed;

	/** The handler App.onCreate installed, kept before AppTestBase takes it away. */
	@Rule
	public final TestRule keepHandler = (base, d) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			// Read before base.evaluate(), which runs the @Before methods and then the test
			// itself; by the time the test body runs, the handler has been replaced.
			installed = Thread.getDefaultUncaughtExceptionHandler();
			base.evaluate();
		}
	};

	private static void setNetwork(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
		// The shadow only changes what later queries return; the broadcast is what makes
		// NetMonitorReceiver notify its listeners, and the idle lets it be delivered.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void netMonitorTellsRegisteredListeners() {
		List<Integer> listStates = new ArrayList<>();
		INetMonitor on = listStates::add;
		// off adds 100 to every state, so any call reaching it would appear in listStates as a
		// value far from 1 or -1.
		INetMonitor off = s -> listStates.add(100 + s);
		NetMonitorReceiver.regist(on);
		// on is registered twice, yet the expected list holds each state once, so a repeated
		// registration does not produce two calls.
		NetMonitorReceiver.regist(on);
		NetMonitorReceiver.regist(off);
		NetMonitorReceiver.unregist(off);
		ActivityController<AtyTest> test = Robolectric.buildActivity(AtyTest.class).setup();
		assertTrue(NetMonitorReceiver.listMonitors.contains(test.get()));

		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a wifi-only device has no mobile network info
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With wifi connected and no mobile entry at all, the check must still report a network
		// rather than trip over the missing mobile info.
		assertTrue(NetworkManager.checkNetworkState(app));
		// No active network: the listeners get -1, after the wifi broadcast gave 1.
		setNetwork(null);
		NetMonitorReceiver.unregist(on);
		// Only on's calls are recorded, 1 then -1; off was unregistered before either broadcast,
		// and on is unregistered before this check.
		assertEquals(Arrays.asList(1, -1), listStates);
		// Pausing AtyTest takes it off the monitor list it joined during setup.
		test.pause();
		assertFalse(NetMonitorReceiver.listMonitors.contains(test.get()));
	}

	@Test
	public void offlineOffersTheNetworkSettings() {
		// The network is taken away before MainActivity starts, so its startup check finds none
		// and shows the dialog.
		setNetwork(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前没有网络连接，请检查网络设置",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void crashHandlerMailsTheReportAndLogsIt() throws Exception {
		assertTrue(installed instanceof AppException);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AtyAboutUs top = Robolectric.buildActivity(AtyAboutUs.class).setup().get();
		// handleException is what uncaughtException does before it ends the process
		Method handle = AppException.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
		// handleException returns true once it has dealt with the throwable; both the message and
		// the cause's toString end up in the report checked below.
		assertTrue((Boolean) handle.invoke(installed, crash));

		// The report leaves as an ACTION_SENDTO intent started from the activity on top,
		// AtyAboutUs here.
		Intent mail = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.startsWith("Version: 1.0(1)\n"));
		assertTrue(report, report.contains("Exception: boom\n"));
		assertTrue(report, report.contains("Exception: java.lang.IllegalStateException: cause"));
		// The same report text is also written to crash.log under the app's log dir; external
		// storage was marked mounted at the start of the test.
		String log = new String(Files.readAllBytes(Paths.get(AppStorage.getLogDir(), "crash.log")), UTF_8);
		assertTrue(log, log.contains(report));

		// an HTTP status wrapped in debug mode, with no exception to log
		Config.isDevDebug = true;
		try {
			// AppException.http wraps a bare HTTP status and keeps it as the code; the finally
			// puts the debug flag back even if this assert fails.
			assertEquals(500, AppException.http(500).getCode());
		} finally {
			Config.isDevDebug = false;
		}
	}

	@Test
	public void eventsReachRegisteredReceiversOnly() {
		Context ctx = RuntimeEnvironment.getApplication();
		List<String> listGot = new ArrayList<>();
		UserDataManager.UserEventReceiver userOn = new UserDataManager.UserEventReceiver();
		UserDataManager.UserEventReceiver userOff = new UserDataManager.UserEventReceiver();
		userOn.register(ctx, (e, b) -> listGot.add(e + " " + b.getString("k")));
		userOff.register(ctx, (e, b) -> listGot.add("off " + e));
		userOff.unregister(ctx);
		TransManager.TransEventReceiver transOn = new TransManager.TransEventReceiver();
		TransManager.TransEventReceiver transOff = new TransManager.TransEventReceiver();
		transOn.register(ctx, (String e, Bundle b) -> listGot.add(e + " " + b.getInt(TransManager.EXTRA_STATE)));
		transOff.register(ctx, (String e, Bundle b) -> listGot.add("off " + e));
		transOff.unregister(ctx);

		Bundle data = new Bundle();
		data.putString("k", "v");
		UserDataManager.UserEventReceiver.sendBroadcaset(ctx, UserDataManager.EVENT_USER_HAS_LOGIN, data);
		TransManager.dispatchState(ctx, TransManager.orderPaidEvent, 3);
		// 150 ms of looper time lets both broadcasts be delivered; listGot then holds the user
		// event with its "v" extra first, then the transaction event with state 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(Arrays.asList(UserDataManager.EVENT_USER_HAS_LOGIN + " v",
				TransManager.orderPaidEvent + " 3"), listGot);
		// The live receivers are unregistered so they do not go on receiving broadcasts in later
		// tests.
		userOn.unregister(ctx);
		transOn.unregister(ctx);
	}
}
