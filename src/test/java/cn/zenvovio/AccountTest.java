/*
 * Drives the account screen through its own views, as a user would, against the local HTTP server
 * from AppTestBase, and checks both the screen's toasts and the server's stored users and
 * verification codes. Each test reaches the account screen by tapping the home tab of a new
 * MainActivity while no user is logged in, then follows the started activities with next. The
 * helpers read toasts and string resources, count LocalBroadcastManager receivers by reflection,
 * and deliver an SMS as an SMS_RECEIVED broadcast so that the code autofill runs as on a phone.
 * Asynchronous answers are awaited with waitFor, which also moves the paused main looper's clock.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenvovio.db.service.UserService;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.nanny.AtyNannyInfo;
import cn.zenvovio.panel.user.AtyAccount;
import cn.zenvovio.panel.user.AtyUserContract;
import cn.zenvovio.panel.user.AtyUserInfo;
import cn.zenvovio.utils.MD5;

import com.ab.view.sliding.AbBottomTabView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J13: log in, register by SMS code, recover the password, and the form's rules. */
public class AccountTest extends AppTestBase {


	static AbBottomTabView tabs(MainActivity main) {
		return (AbBottomTabView) main.findViewById(R.id.mBottomTabView);
	}

	/** The main screen's home tab, clicked as the user does */
	static void clickHomeTab(MainActivity main) {
		((ViewGroup) tabs(main).getChildAt(1)).getChildAt(1).performClick();
		// The looper runs paused, so the work posted by the tab click only happens once it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen with the user logged in and the home tab open */
	static ActivityController<MainActivity> homeOf(int userId) {
		UserDataManager.getIns().setupUser(userId);
		// The user is set up asynchronously; the main screen is built only after the stored
		// current user id matches.
		waitFor(() -> UserService.retriveCurrentUserId() == userId);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		clickHomeTab(mc.get());
		return mc;
	}

	/** How many receivers the app's local broadcasts reach */
	static int localReceivers() throws Exception {
		Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		f.setAccessible(true);
		// mReceivers is LocalBroadcastManager's private map of registered receivers, so its size
		// is the number registered.
		return ((Map<?, ?>) f.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
	}

	static AtyAccount openAccount() {
		// No user is logged in here, so the home tab starts AtyAccount, which next then builds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickHomeTab(main);
		return next(main, AtyAccount.class);
	}

	/** The sign of the service's SMS, as the app's own appointment toast names it. */
	static String smsSign() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtyNannyInfo.class).putExtra("nannyId", 1);
		// The appointment button of the first nanny's screen shows a toast naming whom to contact;
		// that name is used as the SMS sign.
		Robolectric.buildActivity(AtyNannyInfo.class, intent).setup().get().btnAppointment.performClick();
		String text = toast();
		// Takes the text after the three characters of "请联系" up to the next line break: for
		// "…请联系ABC\n…" it returns "ABC".
		return text.substring(text.indexOf("请联系") + 3, text.indexOf('\n', text.indexOf("请联系")));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void loginFromHomeTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickHomeTab(main);
		AtyAccount acc = next(main, AtyAccount.class);
		// Login mode hides the verification row and labels the button as login.
		assertEquals(View.GONE, acc.mFrag.llVerify.getVisibility());
		assertEquals(str(R.string.account_login), acc.mFrag.btnConfirm.getText().toString());

		// The phone number is typed with spaces and the login still succeeds.
		acc.mFrag.etPhone.setText("138 0000 0001");
		acc.mFrag.etPassword.setText("123456");
		acc.mFrag.btnConfirm.performClick();
		waitFor(acc::isFinishing);
		assertEquals(str(R.string.account_login_success), toast());
		// the home tab the user asked for opens once the user is set up
		waitFor(() -> tabs(main).getCurrentIndex() == 1);
		assertEquals("张小明", UserDataManager.getIns().getUser().getUserName());
		assertEquals(1, UserService.retriveCurrentUserId());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickHomeTab(main);
		// The account screen is built through a controller, unlike next, so the test can pause and
		// resume it below.
		ActivityController<AtyAccount> c = Robolectric.buildActivity(AtyAccount.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AtyAccount acc = c.get();
		acc.tvRegist.performClick();
		assertEquals(View.VISIBLE, acc.cbContract.getVisibility());
		acc.tvContract.performClick();
		AtyUserContract contract = next(acc, AtyUserContract.class);
		assertTrue(((TextView) contract.findViewById(R.id.tvContract3)).getText().toString().contains("隐私保护"));
		// back from the contract, the screen still listens to the user events once
		int receivers = localReceivers();
		c.pause().resume();
		assertEquals(receivers, localReceivers());

		String phone = "13912345678";
		acc.mFrag.etPhone.setText(phone);
		// The get-code button turns on only once the screen has checked the number, which happens
		// asynchronously.
		waitFor(acc.mFrag.btnGetVerify::isEnabled);
		acc.mFrag.btnGetVerify.performClick();
		waitFor(() -> server.lastVerifyCode(phone) != null);
		// Right after the code is sent, the button shows the again-label with 59 seconds left.
		assertEquals(str(R.string.account_get_verify_number_again) + "(59)", acc.mFrag.btnGetVerify.getText().toString());
		// a tap during the countdown asks for no new code
		String code = server.lastVerifyCode(phone);
		acc.mFrag.btnGetVerify.performClick();
		assertFalse(acc.mFrag.btnGetVerify.isEnabled());
		// Sixty seconds of looper time end the countdown, after which the label drops the count
		// and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(str(R.string.account_get_verify_number_again), acc.mFrag.btnGetVerify.getText().toString());
		assertTrue(acc.mFrag.btnGetVerify.isEnabled());
		// The server still holds the first code, so the tap during the countdown sent no request.
		assertEquals(code, server.lastVerifyCode(phone));

		// the code arrives by SMS and fills itself in
		receiveSms("106900001234", "【" + smsSign() + "】您的验证码是" + code + "，10分钟内有效。");
		assertEquals(code, acc.mFrag.etVerify.getText().toString());
		assertEquals("已收到短信验证码，并已自动填写", toast());

		acc.cbContract.setChecked(true);
		acc.mFrag.etPassword.setText("abc123");
		acc.mFrag.etPasswordAgain.setText("abc123");
		acc.mFrag.btnConfirm.performClick();
		waitFor(acc::isFinishing);
		// The server stores the lowercase MD5 hex of the password.
		assertEquals(MD5.md5("abc123").toLowerCase(), server.state.userByPhone(phone).password);
		// A finished registration opens the user info screen with the new phone number.
		AtyUserInfo info = next(acc, AtyUserInfo.class);
		assertEquals(phone, info.tvUserTel.getText().toString());
	}

	@Test
	public void recoverPasswordThenLogIn() {
		AtyAccount acc = openAccount();
		acc.tvRecover.performClick();
		acc.mFrag.etPhone.setText("13800000002");
		waitFor(acc.mFrag.btnGetVerify::isEnabled);
		acc.mFrag.btnGetVerify.performClick();
		waitFor(() -> server.lastVerifyCode("13800000002") != null);
		acc.mFrag.etVerify.setText(server.lastVerifyCode("13800000002"));
		acc.mFrag.etPassword.setText("newpass");
		acc.mFrag.etPasswordAgain.setText("newpass");
		acc.mFrag.btnConfirm.performClick();
		waitFor(acc::isFinishing);
		assertEquals(MD5.md5("newpass").toLowerCase(), server.state.user(2).password);
		AtyUserInfo info = next(acc, AtyUserInfo.class);
		assertEquals("李阿姨", info.etUserName.getText().toString());
	}

	@Test
	public void fieldRulesAndRefusals() {
		AtyAccount acc = openAccount();
		AtyAccount.FrgAccount f = acc.mFrag;
		// With every field empty, the phone check fails first and no request is sent.
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_invalid_phone), toast());
		f.etPhone.setText("13800000001");
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_invalid_password), toast());
		// A well-formed password that is not the user's own is refused by the server, and the
		// screen stays open.
		f.etPassword.setText("1234567");
		f.btnConfirm.performClick();
		waitFor(() -> str(R.string.account_login_failure).equals(toast()));
		assertFalse(acc.isFinishing());

		acc.tvRegist.performClick();
		// Ten digits is not a full phone number, so the get-code button stays off.
		f.etPhone.setText("1391234567");
		assertFalse(f.btnGetVerify.isEnabled());
		// In register mode an already registered number is refused with its own toast and keeps
		// the button off.
		f.etPhone.setText("13800000001");
		waitFor(() -> str(R.string.account_ununique_phone).equals(toast()));
		assertFalse(f.btnGetVerify.isEnabled());
		f.etRecommend.setText("13912340000");
		// the login mode's phone check may answer late and toast over it
		waitFor(() -> ShadowToast.showedToast(str(R.string.account_no_recommend_phone)));
		// A recommender number the server does not know is cleared from the field.
		assertEquals("", f.etRecommend.getText().toString());
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_regist_contract_agree_alert), toast());
		acc.cbContract.setChecked(true);
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_invalid_verify), toast());
		f.etVerify.setText("1234");
		f.etPassword.setText("abc123");
		f.etPasswordAgain.setText("abc124");
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_invalid_password_again), toast());
		f.etPasswordAgain.setText("abc123");
		// The recommender may not be the phone being registered.
		f.etRecommend.setText("13800000001");
		f.btnConfirm.performClick();
		assertEquals(str(R.string.account_not_same_phone), toast());
		f.etRecommend.setText("");
		// The local checks pass, and the server refuses the registered phone with its own message.
		f.btnConfirm.performClick();
		waitFor(() -> "手机号已注册".equals(toast()));

		// The confirm button is off while the request runs, so the test waits for it before going
		// on.
		waitFor(f.btnConfirm::isEnabled);
		f.etPhone.setText("13912345678");
		waitFor(f.btnGetVerify::isEnabled);
		f.btnGetVerify.performClick();
		waitFor(() -> server.lastVerifyCode("13912345678") != null);
		// Sends the real code plus one, kept to four digits: 0042 becomes 0043 and 9999 becomes
		// 0000, so it never matches.
		f.etVerify.setText(String.format("%04d", (Integer.parseInt(server.lastVerifyCode("13912345678")) + 1) % 10000));
		f.btnConfirm.performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		// The refused code leaves no user for that phone on the server.
		assertNull(server.state.userByPhone("13912345678"));

		acc.tvRecover.performClick();
		f.etPhone.setText("13912345670");
		// Recovery mode refuses a phone that has no account and keeps the get-code button off.
		waitFor(() -> str(R.string.account_no_phone).equals(toast()));
		assertFalse(f.btnGetVerify.isEnabled());

		// after the failed registration, a login opens no profile
		acc.tvDirectLogin.performClick();
		f.etPhone.setText("13800000001");
		f.etPassword.setText("123456");
		f.btnConfirm.performClick();
		waitFor(() -> UserDataManager.getIns().getUser() != null);
		// A second of looper time lets delayed posts run before checking that no screen was
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(acc).getNextStartedActivity());
	}

	/** Delivers an SMS as the phone's radio does: an SMS_RECEIVED broadcast of 3GPP PDUs */
	static void receiveSms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);	// no SMSC
		pdu.write(0x04);	// SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two to a byte, so an odd count is padded with F.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped: "10" becomes 0x01 and "69" becomes
			// 0x96.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00);	// protocol
		pdu.write(0x08);	// UCS-2
		pdu.writeBytes(new byte[] { 0x61, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23 });
		// The UCS-2 body is UTF-16BE, and its length is written in bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The broadcast carries the PDUs as an array of byte arrays together with their format.
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Idling the looper delivers the broadcast to the app's receivers before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
