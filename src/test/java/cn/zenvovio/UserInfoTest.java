/*
 * Tests the profile screen in Robolectric, with native graphics so that bitmaps are really encoded
 * and decoded. The first test opens AtyUserInfo from the home tab's portrait for user 1. It edits
 * the name, gender, mail, birthday and address through wheel dialogs, feeds camera and crop
 * results back through a file, saves, and then checks both the fake server's user and a reopened
 * screen. The second test takes the gallery path for user 4 and covers the email and birthday
 * checks. The helpers portrait, dialog, drag and writeJpeg serve both tests: find the view, show
 * the latest dialog, move a wheel, and write the picker's image.
 */
package cn.zenvovio;

import static cn.zenvovio.AccountTest.homeOf;
import static cn.zenvovio.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.user.AtyPointsInstro;
import cn.zenvovio.panel.user.AtyUserInfo;
import cn.zenvovio.server.State;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J14 the profile, with J21's photo picking for the portrait. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends AppTestBase {

	@Test
	public void editProfileFromHome() throws Exception {
		MainActivity main = homeOf(1).get();
		portrait(main).performClick();
		AtyUserInfo info = next(main, AtyUserInfo.class);
		assertEquals("张小明", info.etUserName.getText().toString());
		assertEquals("13800000001", info.tvUserTel.getText().toString());
		assertEquals("浙江省杭州市西湖区", info.tvUserAdress.getText().toString());
		assertEquals("30", info.tvUserReward.getText().toString());

		info.etUserName.setText("张大明");
		info.tvUserGender1.performClick();
		info.etUserMail.setText("daming@example.cn");
		// birthday: three years back on the year wheel
		info.tvUserBirthday.performClick();
		Dialog dlg = dialog();
		// Dragging 3 items down on the year wheel moves to earlier years, so the year becomes the
		// current year minus 3, while month and day keep today's values, as the expected string
		// below assumes.
		drag(dlg.findViewById(R.id.wheelView1), 3);
		dlg.findViewById(R.id.okBtn).performClick();
		Calendar c = Calendar.getInstance();
		String birthday = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR) - 3, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		assertEquals(birthday, info.tvUserBirthday.getText().toString());
		// address: the next district of the default city
		info.tvUserAdress.performClick();
		dlg = dialog();
		// -1 moves the district wheel up by one item, to the district after the default 西湖区, which
		// the test expects to be 拱墅区.
		drag(dlg.findViewById(R.id.wheelView3), -1);
		dlg.findViewById(R.id.okBtn).performClick();
		assertEquals("浙江省杭州市拱墅区", info.tvUserAdress.getText().toString());
		// portrait: camera, then the crop
		info.ivPotrait.performClick();
		dialog().findViewById(R.id.btnCamera).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent names the file the screen will read through EXTRA_OUTPUT, so the test
		// writes an 800x600 JPEG there before it delivers the OK result.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(out, 800, 600);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result, the screen asks for a crop with outputX 400; the test then
		// overwrites the same file with a 400x400 image as the crop's output.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(400, crop.getIntExtra("outputX", 0));
		writeJpeg(out, 400, 400);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// An intrinsic width of 400 shows the cropped file, not the 800x600 camera one, was loaded
		// into the portrait.
		waitFor(() -> info.ivPotrait.getDrawable().getIntrinsicWidth() == 400);

		((ViewGroup) info.mTitle.getRightLayout()).getChildAt(0).performClick();
		assertTrue(info.isFinishing());
		State.User u = server.state.user(1);
		waitFor(() -> "张大明".equals(UserDataManager.getIns().getUser().getUserName()));
		assertEquals(1, u.userGender);
		assertEquals("daming@example.cn", u.email);
		assertEquals("拱墅区", u.userAddressDistrict);
		// The server stores the portrait under a name starting with up_; its stored image decodes
		// 100 pixels wide, not the 400 of the crop.
		assertTrue(u.userPortrait.startsWith("up_"));
		byte[] png = server.state.imageData.get(u.userPortrait);
		assertEquals(100, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

		// the saved data comes back on the next open, and the points open their page
		portrait(main).performClick();
		AtyUserInfo again = next(main, AtyUserInfo.class);
		assertEquals("张大明", again.etUserName.getText().toString());
		// The text colour the test expects on the chosen gender label after a reload.
		assertEquals(0xFFFFB90F, again.tvUserGender1.getCurrentTextColor());
		assertEquals(birthday, again.tvUserBirthday.getText().toString());
		assertEquals("浙江省杭州市拱墅区", again.tvUserAdress.getText().toString());
		assertEquals("daming@example.cn", again.etUserMail.getText().toString());
		again.llPoints.performClick();
		AtyPointsInstro points = next(again, AtyPointsInstro.class);
		assertEquals(server.baseUrl() + "pointsIntro",
				shadowOf((WebView) points.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void galleryPortraitAndFieldChecks() throws Exception {
		MainActivity main = homeOf(4).get();	// 赵女士, no birthday yet
		portrait(main).performClick();
		AtyUserInfo info = next(main, AtyUserInfo.class);
		// User 4 has no birthday yet, so the field starts empty.
		assertEquals("", info.tvUserBirthday.getText().toString());
		info.ivPotrait.performClick();
		dialog().findViewById(R.id.btnLocal).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery intent also carries an EXTRA_OUTPUT file, and the 400x400 image is written
		// there.
		writeJpeg(gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 400);
		// A canceled result is delivered before the OK one; the wait below checks only the
		// portrait that ends up shown.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, null);
		waitFor(() -> info.ivPotrait.getDrawable().getIntrinsicWidth() == 400);

		View confirm = ((ViewGroup) info.mTitle.getRightLayout()).getChildAt(0);
		info.etUserMail.setText("daming@example");
		confirm.performClick();
		assertEquals("email格式错误", toast());
		// a municipality's district: the city saved is the municipality
		info.tvUserAdress.performClick();
		Dialog dlg = dialog();
		// Two items down on the first address wheel gives an address the test expects to save with
		// 上海市, the municipality itself, as the city.
		drag(dlg.findViewById(R.id.wheelView1), 2);
		dlg.findViewById(R.id.okBtn).performClick();
		info.etUserMail.setText("zhao.li-2@mail.example.org");
		confirm.performClick();
		assertTrue(info.isFinishing());
		State.User u = server.state.user(4);
		waitFor(() -> "zhao.li-2@mail.example.org".equals(u.email));
		assertEquals("上海市", u.userAddressCity);
		// The birthday was never touched, so the server keeps it null.
		assertEquals(null, u.userBirthday);

		portrait(main).performClick();
		AtyUserInfo again = next(main, AtyUserInfo.class);
		again.tvUserBirthday.performClick();
		dlg = dialog();
		// Moving the year wheel up by one gives a birthday that the save refuses with a toast,
		// keeping the screen open.
		drag(dlg.findViewById(R.id.wheelView1), -1);
		dlg.findViewById(R.id.okBtn).performClick();
		((ViewGroup) again.mTitle.getRightLayout()).getChildAt(0).performClick();
		assertEquals("请正确选择生日!", toast());
		assertFalse(again.isFinishing());
	}

	/** The portrait on the main screen's home tab */
	private static View portrait(MainActivity main) {
		// Scans the attached fragments for FragMainHome and takes the portrait from its root view;
		// it returns null when that fragment is not found, and the caller's click then throws.
		for (android.app.Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof FragMainHome)
				return ((FragMainHome) f).vRoot.findViewById(R.id.ivPotrait);
		return null;
	}

	private static Dialog dialog() {
		// Idling first lets a dialog posted by the preceding click show, so the latest dialog is
		// the new one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Drags a wheel by whole items as a finger does (positive: down, to earlier items) */
	private static void drag(View wheel, int items) {
		// One wheel item is taken as 2 x 25 sp in pixels; where 25 sp is 25 px, dragging 3 items
		// moves 150 px and -1 moves 50 px up.
		float dy = items * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25,
				wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		// Down, move and up all start at (10, 300) with the same time stamp, so the wheel gets one
		// jump of dy between down and up.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	/** What the camera or the crop writes to the picker's file */
	private static void writeJpeg(Uri uri, int w, int h) throws Exception {
		// Fills the bitmap with one colour and writes it as a quality-90 JPEG to uri.getPath(), so
		// the uri has to point at a file.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
