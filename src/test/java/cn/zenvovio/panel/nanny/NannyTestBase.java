package cn.zenvovio.panel.nanny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenvovio.AppTestBase;
import cn.zenvovio.R;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.user.AtyAccount;

import com.ab.view.sliding.AbBottomTabView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The paths the nanny screens' tests share: the main screen after the start, logging a seeded user
 * in on the login screen that a screen opened, and starting an activity with its controller.
 */
abstract class NannyTestBase extends AppTestBase {

	/** Home's mode is static: tests that switch to nanny mode leave it as a new process has it */
	@After
	public void userModeAgain() {
		FragMainHome.iMode = FragMainHome.MODE_USER;
	}

	/** The seeded users' password, as typed */
	static final String PASSWORD = "123456";

	/** MainActivity as the start leaves it, its nanny list loaded */
	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return main;
	}

	/** Logs the phone's user in on the AtyAccount that `asker` started, until the user is set up */
	static void login(Activity asker, String phone) {
		AtyAccount acc = next(asker, AtyAccount.class);
		acc.mFrag.etPhone.setText(phone);
		acc.mFrag.etPassword.setText(PASSWORD);
		acc.mFrag.btnConfirm.performClick();
		waitFor(() -> acc.isFinishing() && UserDataManager.getIns().getUser() != null
				&& UserDataManager.getIns().getPets() != null);
	}

	/** Taps the home tab, logs the phone's user in on the login screen it opens, and waits for home */
	static void loginFromHome(MainActivity main, String phone) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(1);
		tabs.getChildAt(1).performClick();
		login(main, phone);
		AbBottomTabView bottom = (AbBottomTabView) main.findViewById(R.id.mBottomTabView);
		waitFor(() -> bottom.getCurrentIndex() == 1);
	}

	/** Starts the activity `from` started last, keeping its controller for pause and resume */
	static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + ", started: " + intent);
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
