package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.pet.AtyPetInfo;
import cn.zenvovio.panel.pet.AtyPetList;
import cn.zenvovio.panel.start.AtyStart;
import cn.zenvovio.panel.user.AtyAccount;
import cn.zenvovio.widgets.RoundImageView;
import cn.zenvovio.widgets.swipe_menu_list.SwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16 AtyPetList: the user's pets from the home tab, swipe to delete, add and open. */
public class PetListTest extends AppTestBase {

	/** A returning user starts the app, taps the home tab and logs in on the account screen it opens. */
	static MainActivity loginToHome(String phone) {
		SettingAO.setBool("bool_is_first_run", false);
		AtyStart splash = Robolectric.buildActivity(AtyStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		MainActivity main = next(splash, MainActivity.class);
		clickTab(main, 1);
		AtyAccount account = next(main, AtyAccount.class);
		account.mFrag.etPhone.setText(phone);
		account.mFrag.etPassword.setText("123456");
		account.mFrag.btnConfirm.performClick();
		waitFor(() -> account.isFinishing() && UserDataManager.getIns().getPets() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return main;
	}

	/** Starts the activity that the given one started last, keeping its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Back from a screen started for a result: onRestart, onStart, the result, onResume, as Android runs them. */
	static void returnTo(ActivityController<? extends Activity> c, Intent started, int resultCode, Intent data) {
		c.pause().stop().restart();
		shadowOf(c.get()).receiveResult(started, resultCode, data);
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}


	private static void clickTab(MainActivity main, int which) {
		// the tabs are the clickable texts of the bar
		List<View> found = new ArrayList<>();
		collectTabs(main.findViewById(R.id.mBottomTabView), found);
		found.get(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collectTabs(View v, List<View> out) {
		if (v instanceof TextView && v.hasOnClickListeners())
			out.add(v);
		if (v instanceof ViewGroup && !(v instanceof ViewPager))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTabs(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void listSwipeDeleteAddOpen() {
		MainActivity main = loginToHome("13800000001");
		main.findViewById(R.id.vgDetailPet).performClick();
		AtyPetList list = next(main, AtyPetList.class);
		SwipeMenuListView lv = (SwipeMenuListView) list.findViewById(R.id.listView);
		// the portraits come from the server: wait for them, as their arrival lays the rows out anew
		waitFor(() -> lv.getChildCount() == 2 && portrait(lv, 0) && portrait(lv, 1));
		String shown = texts(lv);
		assertTrue(shown, shown.contains("豆豆(小型犬•泰迪•") && shown.contains("已驱虫•已绝育•已免疫•无证书"));
		assertTrue(shown, shown.contains("咪咪(猫咪•英国短毛猫•"));
		assertTrue(find(lv.getChildAt(0), RoundImageView.class) != null);

		swipeDelete(lv, 0);
		waitFor(() -> lv.getChildCount() == 1);
		assertTrue(texts(lv).contains("咪咪"));
		assertEquals(null, server.state.pet(1));
		assertEquals(1, UserDataManager.getIns().getPets().size());

		// a pet that has become another user's is not deleted: the server's refusal is shown
		server.state.pet(2).userId = 4;
		ShadowToast.reset();
		swipeDelete(lv, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("不能删除他人的宠物", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state.pet(2) != null && texts(lv).contains("咪咪"));

		// the title's plus opens a blank form, a row opens its pet
		((ViewGroup) list.getTitleBar().getRightLayout()).getChildAt(0).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(AtyPetInfo.class.getName(), add.getComponent().getClassName());
		assertEquals(-1, add.getIntExtra("petId", 0));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(2, next(list, AtyPetInfo.class).getIntent().getIntExtra("petId", 0));
	}

	private static boolean portrait(ListView lv, int row) {
		return shownWidth(find(lv.getChildAt(row), RoundImageView.class)) == 100;
	}

	/** Swipes the row left and taps the delete button it shows. */
	private static void swipeDelete(ListView lv, int position) {
		View row = lv.getChildAt(position);
		int y = row.getTop() + row.getHeight() / 2, w = lv.getWidth();
		touch(lv, MotionEvent.ACTION_DOWN, w - 20, y);
		for (int x = w - 40; x >= w - 300; x -= 20)
			touch(lv, MotionEvent.ACTION_MOVE, x, y);
		touch(lv, MotionEvent.ACTION_UP, w - 300, y);
		touch(lv, MotionEvent.ACTION_DOWN, w - 20, y);
		touch(lv, MotionEvent.ACTION_UP, w - 20, y);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

