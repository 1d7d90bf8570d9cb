/*
 * Tests the settings screen in Robolectric, reached from user 1's main screen. The first test
 * covers the about-us version text, a password change checked both in the fake server's stored MD5
 * and in the local user, the feedback mail intent, and log-out through a confirm dialog. The
 * second test clicks confirm on the change-password screen with one wrong input at a time and
 * shows that a refused change leaves the server's hash as it was. Both tests open settings through
 * openSetting, which clicks the left button of the main title bar and takes the AtySetting that
 * click started.
 */
package cn.zenvovio;

import static cn.zenvovio.AccountTest.homeOf;
import static cn.zenvovio.AccountTest.str;
import static cn.zenvovio.AccountTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvovio.app.App;
import cn.zenvovio.db.service.UserService;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.setting.AtyAboutUs;
import cn.zenvovio.panel.setting.AtyChangePwd;
import cn.zenvovio.panel.setting.AtyFeedback;
import cn.zenvovio.panel.setting.AtySetting;
import cn.zenvovio.utils.MD5;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: settings, about us, change password, feedback, log out. */
public class SettingTest extends AppTestBase {

	private static AtySetting openSetting(MainActivity main) {
		main.getTitleBar().findViewById(R.id.ibtnLeft).performClick();
		return next(main, AtySetting.class);
	}

	@Test
	public void settingsFromHome() {
		ActivityController<MainActivity> mc = homeOf(1);
		MainActivity home = mc.get();
		AtySetting setting = openSetting(home);
		// The main screen is paused and stopped so it sits behind settings like a real back stack;
		// it is restarted and resumed at the end to check it comes back on tab index 0.
		mc.pause().stop();

		setting.findViewById(R.id.vgAboutUs).performClick();
		AtyAboutUs about = next(setting, AtyAboutUs.class);
		assertEquals(str(R.string.version) + App.strVersionName,
				((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		// The version name is pinned to "1.0" as well, so a changed name fails here and not only
		// through the label text above.
		assertEquals("1.0", App.strVersionName);

		setting.findViewById(R.id.vgChangePwd).performClick();
		AtyChangePwd pwd = next(setting, AtyChangePwd.class);
		((EditText) pwd.findViewById(R.id.etOldPwd)).setText("123456");
		((EditText) pwd.findViewById(R.id.etNewPwd)).setText("654321");
		((EditText) pwd.findViewById(R.id.etNewPwdAgain)).setText("654321");
		pwd.getTitleBar().getRightLayout().performClick();
		// The change-password screen only finishes once the change is accepted, so waiting for
		// isFinishing orders the toast and server checks after the request.
		waitFor(pwd::isFinishing);
		assertEquals(str(R.string.setting_pwd_success), ShadowToast.getTextOfLatestToast());
		// The server keeps the lowercase MD5 hex of the new password, not the plain text.
		assertEquals(MD5.md5("654321").toLowerCase(), server.state.user(1).password);
		// the user is set up again and keeps the new md5 for the next check
		waitFor(() -> MD5.md5("654321").toLowerCase().equals(UserDataManager.getIns().getUser().getPassword()));
		// Runs main-looper tasks posted with up to a one-second delay, so none of them fire during
		// the feedback and log-out steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		setting.findViewById(R.id.vgSendProblem).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so later starts from
		// setting are not mixed with this one.
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(App.strVersionName));
		// AtyFeedback is only built and run through setup, which fails the test if any lifecycle
		// step throws.
		Robolectric.buildActivity(AtyFeedback.class).setup();

		// log out: confirm, the user is gone and the main screen is back on its list
		setting.findViewById(R.id.btnQuit).performClick();
		// This idle lets the confirm dialog show before it is read as the latest dialog; the idle
		// after the positive click lets the log-out work run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());
		assertEquals(str(R.string.setting_quit_alert), ShadowToast.getTextOfLatestToast());
		assertNull(UserDataManager.getIns().getUser());
		// Once logged out, the test expects -1 as the stored current user id.
		assertEquals(-1, UserService.retriveCurrentUserId());
		mc.restart().resume();
		waitFor(() -> tabs(home).getCurrentIndex() == 0);
	}

	@Test
	public void changePasswordRules() {
		AtySetting setting = openSetting(homeOf(1).get());
		setting.findViewById(R.id.vgChangePwd).performClick();
		AtyChangePwd pwd = next(setting, AtyChangePwd.class);
		EditText old = (EditText) pwd.findViewById(R.id.etOldPwd);
		EditText neu = (EditText) pwd.findViewById(R.id.etNewPwd);
		EditText again = (EditText) pwd.findViewById(R.id.etNewPwdAgain);
		View confirm = pwd.getTitleBar().getRightLayout();

		// With every field empty, the first click shows the invalid-password toast.
		confirm.performClick();
		assertTrue(ShadowToast.showedToast(str(R.string.account_invalid_password)));
		old.setText("123456");
		neu.setText("654321");
		again.setText("654322");
		// Clearing the recorded toasts makes showedToast below see only the toasts from the
		// mismatched-repeat click.
		ShadowToast.reset();
		confirm.performClick();
		assertTrue(ShadowToast.showedToast(str(R.string.account_invalid_password_again)));
		// The mismatch shows two toasts, the specific one and then the failure one, which is the
		// latest.
		assertEquals(str(R.string.setting_pwd_failure), ShadowToast.getTextOfLatestToast());
		// User 1's stored password is the MD5 of "123456" (checked at the end), so "1234567" as
		// the old password gets the old-not-valid toast, and the screen stays open.
		old.setText("1234567");
		again.setText("654321");
		confirm.performClick();
		assertEquals(str(R.string.setting_pwd_old_not_valid), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pwd.isFinishing());
		assertEquals(MD5.md5("123456").toLowerCase(), server.state.user(1).password);
	}
}
