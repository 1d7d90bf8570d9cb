/*
 * Starts the app as a returning user and drives the main screen through clicks and touches,
 * checking views, saved settings and started intents. startMain marks the first run as done, lets
 * the splash open MainActivity and waits until both the nanny list and the city list have loaded;
 * each test then works on that activity. The helpers find views by walking fragments or the decor
 * view, read the intent an activity started last, and feed MotionEvent sequences for drags, pulls
 * and taps, idling the main looper after each so handlers run. Settings written by the filter are
 * read back through SettingAO by key.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.zenvovio.config.Config;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.net.SuperWebView;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.map.AtyMap;
import cn.zenvovio.panel.nanny.AtyNannyCommentList;
import cn.zenvovio.panel.nanny.AtyNannyEdit;
import cn.zenvovio.panel.nanny.AtyNannyFavors;
import cn.zenvovio.panel.nanny.AtyNannyInfo;
import cn.zenvovio.panel.pet.AtyPetList;
import cn.zenvovio.panel.setting.AtySetting;
import cn.zenvovio.panel.start.AtyStart;
import cn.zenvovio.panel.user.AtyAccount;
import cn.zenvovio.panel.user.AtyUserInfo;
import cn.zenvovio.server.State;
import cn.zenvovio.widgets.DualSeekBarView;

import com.ab.view.app.AbPopoverView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbBottomTabView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.amap.api.maps2d.MapView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as a returning user meets it: tabs and title bars, the filter popover, the nanny
 * list, home in user and nanny mode, and the map.
 */
public class MainScreenTest extends AppTestBase {

	// ---- J3 ----

	@Test
	public void homeTabAsksForLoginAndBackReturnsThenExits() {
		MainActivity main = startMain();
		assertEquals("筛选", titleButton(main).getText().toString());
		// The home tab needs a user: the click leaves tab 0 selected and opens AtyAccount instead.
		tab(main, 1).performClick();
		assertEquals(0, tabs(main).getCurrentIndex());
		login(next(main, AtyAccount.class), "13800000001");
		// Once logged in, the home tab is selected without another click; waitFor covers the
		// delay.
		waitFor(() -> tabs(main).getCurrentIndex() == 1);
		// the switch names the other mode
		assertEquals(main.getString(R.string.main_title_nanny), titleButton(main).getText().toString());
		main.getSpecialTitleBar().findViewById(R.id.ibtnLeft).performClick();
		opened(main, AtySetting.class);

		// Back from the home tab returns to tab 0, whose title button is the filter again.
		main.onBackPressed();
		assertEquals(0, tabs(main).getCurrentIndex());
		assertEquals("筛选", titleButton(main).getText().toString());
		titleButton(main).performClick();
		AbPopoverView pop = popover(main);
		assertTrue(pop.isShown());
		// While the popover is shown, back only hides it and stays on tab 0.
		main.onBackPressed();
		assertFalse(pop.isShown());

		// The first back on tab 0 only warns with a toast; the second one exits.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager sm = System.getSecurityManager();
		// A security manager that allows everything but turns System.exit into an exception, so
		// the exit can be seen without ending the test JVM; the old manager is put back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			// Status 0 is a normal exit.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
	}

	// ---- J4 ----

	@Test
	public void filterSavesItsSettingsAndReloadsTheList() {
		MainActivity main = startMain();
		// Three nannies in the seeded list before any filter is set.
		assertEquals(3, listView(main).getCount());
		View pop = openFilter(main);
		Spinner city = pop.findViewById(R.id.spCitys);
		assertEquals(2, city.getCount());
		assertEquals("杭州市", city.getSelectedItem());
		assertEquals("上海市", city.getItemAtPosition(1));
		assertEquals("0", text(pop, R.id.tvMinPrice));
		assertEquals("300", text(pop, R.id.tvMaxPrice));

		// only cats: the two 杭州 nannies with a cat service
		((CheckBox) pop.findViewById(R.id.cbSpacies4)).performClick();
		pop.findViewById(R.id.btnConfirm).performClick();
		assertNull(popover(main));
		waitFor(() -> listView(main).getCount() == 2);
		// One character per species box in order, 1 for ticked: only the fourth box ticked gives
		// 00010.
		assertEquals("00010", SettingAO.getString("string_species_chosen", null));
		assertEquals("滨江萌宠寄养", ((Nanny.INanny) listView(main).getItemAtPosition(1)).getNannyName());

		// 上海市 from 150 up: nothing, the empty text shows
		titleButton(main).performClick();
		// pop is the content view fetched before; the reopened popover shows the same view, so the
		// old reference still reads its state.
		assertTrue(((CheckBox) pop.findViewById(R.id.cbSpacies4)).isChecked());
		city.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		DualSeekBarView bar = pop.findViewById(R.id.vDualSeekBar);
		// Drags the min thumb from the left end to the middle of the bar, which on the 0 to 300
		// range is 150.
		drag(bar, 0, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getHeight() / 2f);
		assertEquals("¥150", text(pop, R.id.tvMinPrice));
		pop.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> listView(main).getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyForList).getVisibility());
		assertEquals("上海市", SettingAO.getString("string_choosen_city", null));
		assertEquals(150, SettingAO.getInt("int_min_price", -1));
		assertEquals(300, SettingAO.getInt("int_max_price", -1));

		// reopened: the saved values
		titleButton(main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市", city.getSelectedItem());
		// Reopened, the label shows 150 with no currency sign: a label filled from the saved value
		// differs in form from one set while dragging.
		assertEquals("150", text(pop, R.id.tvMinPrice));
		assertTrue(((CheckBox) pop.findViewById(R.id.cbSpacies4)).isChecked());
	}

	@Test
	public void filterRulesSpeciesAndPrices() {
		MainActivity main = startMain();
		View pop = openFilter(main);
		int[] boxes = { R.id.cbSpacies1, R.id.cbSpacies2, R.id.cbSpacies3, R.id.cbSpacies4, R.id.cbSpacies5 };
		((CheckBox) pop.findViewById(boxes[2])).performClick();
		((CheckBox) pop.findViewById(boxes[4])).performClick();
		DualSeekBarView bar = pop.findViewById(R.id.vDualSeekBar);
		// Drags run along the bar's vertical centre; mid is half the bar's width.
		float y = bar.getHeight() / 2f, mid = bar.getWidth() / 2f;
		// the bar is price + 1; the thumbs stop at its ends and at each other
		drag(bar, bar.getWidth(), mid, y, y);
		assertEquals("¥150", text(pop, R.id.tvMaxPrice));
		// The min thumb dragged past the right end stops at the max thumb, which sits at 150.
		drag(bar, 0, bar.getWidth() + 100, y, y);
		assertEquals("¥150", text(pop, R.id.tvMinPrice));
		// Dragged past the left end, the min thumb stops at 0.
		drag(bar, mid, -100, y, y);
		assertEquals("¥0", text(pop, R.id.tvMinPrice));
		drag(bar, mid, bar.getWidth() + 100, y, y);
		assertEquals("¥300", text(pop, R.id.tvMaxPrice));
		// The max thumb goes back to the middle, so the confirmed range is 0 to 150.
		drag(bar, bar.getWidth(), mid, y, y);
		pop.findViewById(R.id.btnConfirm).performClick();
		// Boxes 3 and 5 ticked give 00101.
		assertEquals("00101", SettingAO.getString("string_species_chosen", null));
		assertEquals(0, SettingAO.getInt("int_min_price", -1));
		assertEquals(150, SettingAO.getInt("int_max_price", -1));

		// edits not confirmed are dropped on reopening: the stored string sets the boxes
		titleButton(main).performClick();
		((CheckBox) pop.findViewById(boxes[0])).performClick();
		((CheckBox) pop.findViewById(boxes[2])).performClick();
		// Closing and reopening drops the two unconfirmed ticks, so the boxes show the stored
		// string again.
		titleButton(main).performClick();
		titleButton(main).performClick();
		StringBuilder shown = new StringBuilder();
		for (int id : boxes)
			shown.append(((CheckBox) pop.findViewById(id)).isChecked() ? '1' : '0');
		assertEquals("00101", shown.toString());
		((CheckBox) pop.findViewById(boxes[2])).performClick();
		((CheckBox) pop.findViewById(boxes[4])).performClick();
		pop.findViewById(R.id.btnConfirm).performClick();
		// With no box ticked, all zeros is what gets saved.
		assertEquals("00000", SettingAO.getString("string_species_chosen", null));
	}

	// ---- J5 ----

	@Test
	public void listPagesRefreshesAndOpensANanny() {
		State st = server.state;
		// Twelve more nannies in the same city, each offering service 1 at 100 + i, make 15 rows
		// in all, more than one page.
		for (int i = 0; i < 12; i++) {
			State.Nanny n = new State.Nanny();
			n.nannyId = 10 + i;
			n.userId = 1;
			n.nannyName = "家庭" + i;
			n.nannyAddressCity = "杭州市";
			n.services.put(1, 100.0 + i);
			st.nannies.add(n);
		}
		MainActivity main = startMain();
		ListView list = listView(main);
		// The first page holds 10 rows.
		assertEquals(10, list.getCount());
		AbPullToRefreshView pull = find(main.getWindow().getDecorView(), AbPullToRefreshView.class);

		pullUp(list, pull);
		// Pulling up at the end loads the second page of 5 rows.
		waitFor(() -> list.getCount() == 15);
		pullUp(list, pull);	// a short page was the last one
		assertEquals(15, list.getCount());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A pull down from the top refreshes, leaving only the first page of 10.
		pull(pull, 40, pull.getHeight() - 10);
		waitFor(() -> list.getCount() == 10);
		// a page that fails to load is asked for again on the next pull
		NetworkManager.devServerUrl = "http://127.0.0.1:1/PetService/";
		pullUp(list, pull);
		// A footer height of 0 marks the failed load as over.
		waitFor(() -> pull.getFooterView().getLayoutParams().height == 0);
		// Back on the working address, the next pull asks for the same page again and the list
		// reaches 15.
		NetworkManager.devServerUrl = server.baseUrl();
		pullUp(list, pull);
		waitFor(() -> list.getCount() == 15);

		Nanny.INanny row = (Nanny.INanny) list.getItemAtPosition(11);
		// Clicks row 11 through a view from the adapter; the started AtyNannyInfo must carry that
		// row's nannyId.
		list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
		assertEquals(row.getNannyId(), opened(main, AtyNannyInfo.class).getIntExtra("nannyId", -1));
	}

	// ---- J9 ----

	@Test
	public void homeInUserMode() {
		MainActivity main = startMain();
		tab(main, 1).performClick();
		login(next(main, AtyAccount.class), "13800000001");
		waitFor(() -> tabs(main).getCurrentIndex() == 1);
		View home = home(main).vRoot;
		assertEquals("张小明", text(home, R.id.tvHome));
		ImageView portrait = home.findViewById(R.id.ivPotrait);
		// The portrait loads after the text; the test waits until the image shown is 100 wide.
		waitFor(() -> shownWidth(portrait) == 100);
		assertEquals(server.baseUrl() + "gerenzhuyeandroid",
				shadowOf((SuperWebView) home.findViewById(R.id.vWeb)).getLastLoadedUrl());
		// In user mode the nanny-only views are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.vSlidingPlay).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.vgToolComment).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.vgDetailNanny).getVisibility());

		home.findViewById(R.id.vgToolFavors).performClick();
		opened(main, AtyNannyFavors.class);
		home.findViewById(R.id.vgDetailPet).performClick();
		opened(main, AtyPetList.class);
		portrait.performClick();
		opened(main, AtyUserInfo.class);

		home.findViewById(R.id.vgToolAppointment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Appointments are not offered yet: a toast, plus a dialog whose positive button starts an
		// ACTION_CALL to Config.PHONE_ZENVOVIO.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预约功能马上开放"));
		AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dial).getMessage().toString().endsWith(Config.PHONE_ZENVOVIO));
		dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Config.PHONE_ZENVOVIO, call.getDataString());
		home.findViewById(R.id.vgToolOrder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单功能马上开放"));

		// no nanny yet: the switch opens the nanny form and the home stays in user mode, so it asks again
		titleButton(main).performClick();
		opened(main, AtyNannyEdit.class);
		titleButton(main).performClick();
		opened(main, AtyNannyEdit.class);
	}

	// ---- J10 ----

	@Test
	public void homeInNannyMode() {
		MainActivity main = startMain();
		tab(main, 1).performClick();
		login(next(main, AtyAccount.class), "13800000002");
		// This phone belongs to a user who has a nanny; the wait includes the nanny, since the
		// mode switch depends on it.
		waitFor(() -> tabs(main).getCurrentIndex() == 1 && UserDataManager.getIns().getNanny() != null);
		// The switch now turns on nanny mode, and the button then names user mode.
		titleButton(main).performClick();
		assertEquals(main.getString(R.string.main_title_user), titleButton(main).getText().toString());
		View home = home(main).vRoot;
		assertEquals("西湖小屋", text(home, R.id.tvHome));
		assertEquals(View.GONE, home.findViewById(R.id.vWeb).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.vgToolFavors).getVisibility());
		AbSlidingPlayView play = home.findViewById(R.id.vSlidingPlay);
		assertEquals(View.VISIBLE, play.getVisibility());
		// The nanny's home shows three slides in the pager.
		assertEquals(3, find(play, ViewPager.class).getAdapter().getCount());
		ImageView slide = play.findViewById(R.id.imgPlay);
		waitFor(() -> shownWidth(slide) == 414);

		home.findViewById(R.id.vgToolComment).performClick();
		opened(main, AtyNannyCommentList.class);
		home.findViewById(R.id.vgDetailNanny).performClick();
		opened(main, AtyNannyEdit.class);
	}

	// ---- J6 ----

	@Test
	public void mapShowsNanniesAroundMyLocation() {
		MainActivity main = startMain();
		main.getSpecialTitleBar().findViewById(R.id.ivLeft).performClick();
		AtyMap map = next(main, AtyMap.class);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.2590);
		fix.setLongitude(120.1300);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		// A network fix is fed to the LocationManager shadow; the map's nanny button gets its
		// listener only after that, which the wait below relies on.
		shadowOf(lm).simulateLocation(fix);
		View nannyBtn = map.findViewById(R.id.ibtnNannyLoc);
		waitFor(nannyBtn::hasOnClickListeners);
		assertEquals(30.2590, GeoManager.getIns().getLat(), 1e-9);

		// nearest first, the 上海 nanny is out of reach; the button cycles through the three
		View detail = map.findViewById(R.id.rlDetail);
		assertEquals(View.INVISIBLE, detail.getVisibility());
		// Four clicks: the three nannies in reach, nearest first, then back to the first.
		String[] names = { "西湖小屋", "运河宠物之家", "滨江萌宠寄养", "西湖小屋" };
		MapView vMap = map.findViewById(R.id.vMap);
		for (String name : names) {
			nannyBtn.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(name, text(detail, R.id.tvHome));
			// A tap at the map's centre hits the marker the camera moved to, and the detail keeps
			// the same nanny.
			tap(vMap);	// the camera is on that nanny's marker
			assertEquals(name, text(detail, R.id.tvHome));
		}
		// A fifth click carries the cycle on to the second nanny.
		nannyBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("运河宠物之家", text(detail, R.id.tvHome));
		// back on my location, which is the first nanny's marker
		map.findViewById(R.id.ibtnMyLoc).performClick();
		tap(vMap);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("西湖小屋", text(detail, R.id.tvHome));
		// The comment count 2 followed by the label string.
		assertEquals("2" + map.getString(R.string.main_comment), text(detail, R.id.tvComment));
		assertEquals("杭州市西湖区曙光路8号", text(detail, R.id.tvAddress));
		ImageView img = detail.findViewById(R.id.ivHome);
		waitFor(() -> shownWidth(img) == 414);
		detail.performClick();
		// Tapping the detail opens the first nanny, id 1.
		assertEquals(1, opened(map, AtyNannyInfo.class).getIntExtra("nannyId", -1));
	}

	// ---- helpers ----

	/** A later run: the splash opens MainActivity straight away, which loads the list. */
	private static MainActivity startMain() {
		SettingAO.setBool("bool_is_first_run", false);
		Activity splash = Robolectric.buildActivity(AtyStart.class).setup().get();
		// 1100 ms of simulated time lets the splash's pending work start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		MainActivity main = next(splash, MainActivity.class);
		// Waits for both lists loaded in the background: the nannies and the cities the filter
		// offers.
		waitFor(() -> listView(main).getCount() > 0 && !GeoManager.getIns().getExistCities().isEmpty());
		return main;
	}

	/** Logs in through the account screen with the seed's password. */
	private static void login(AtyAccount acc, String phone) {
		acc.mFrag.etPhone.setText(phone);
		acc.mFrag.etPassword.setText("123456");
		acc.mFrag.btnConfirm.performClick();
		// Login is done once the account screen is finishing and UserDataManager holds a user.
		waitFor(() -> acc.isFinishing() && UserDataManager.getIns().getUser() != null);
	}

	private static AbBottomTabView tabs(MainActivity main) {
		return (AbBottomTabView) main.findViewById(R.id.mBottomTabView);
	}

	private static View tab(MainActivity main, int i) {
		// Child 1 of the tab view holds the tab buttons; i picks one of them.
		return ((ViewGroup) tabs(main).getChildAt(1)).getChildAt(i);
	}

	private static Button titleButton(MainActivity main) {
		return (Button) main.getSpecialTitleBar().findViewById(R.id.btnRight);
	}

	/** The popover while it is shown, else null */
	private static AbPopoverView popover(MainActivity main) {
		return find(main.getWindow().getDecorView(), AbPopoverView.class);
	}

	/** Opens the filter popover and lays it out; its content */
	private static View openFilter(MainActivity main) {
		titleButton(main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return popover(main).getPopoverContentView();
	}

	/** The intent the activity started last, checked to open cls */
	private static Intent opened(Activity from, Class<?> cls) {
		Intent itt = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), itt.getComponent().getClassName());
		return itt;
	}

	private static ListView listView(MainActivity main) {
		// Returns the first ListView found in any fragment's view.
		for (Fragment f : main.getFragmentManager().getFragments())
			if (f.getView() != null && find(f.getView(), ListView.class) != null)
				return find(f.getView(), ListView.class);
		throw new AssertionError("no list");
	}

	private static FragMainHome home(MainActivity main) {
		for (Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof FragMainHome)
				return (FragMainHome) f;
		throw new AssertionError("no home");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger from (x0, y0) to (x1, y1) in ten steps. */
	private static void drag(View v, float x0, float x1, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves 10 ms apart, with x and y stepped linearly between the ends; the up follows at
		// 110 ms.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pull(View v, float y0, float y1) {
		// A vertical drag along the view's centre line.
		drag(v, v.getWidth() / 2f, v.getWidth() / 2f, y0, y1);
	}

	private static void pullUp(ListView list, View pull) {
		// to the end of the last row, which is taller than the list
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolls by a full list height so the bottom of the last row is in view.
		list.scrollListBy(list.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		// Finger from near the bottom up to 40 px: an upward pull, which loads the next page.
		pull(pull, pull.getHeight() - 10, 40);
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a tap.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f - 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
