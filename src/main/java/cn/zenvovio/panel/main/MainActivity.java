/*
 * Hosts a two-tab main screen, a list page and a home page, switched by a bottom tab bar, with
 * each page installing its own title bar when it is selected. A popover opened from the list title
 * collects a city, a price range and five check box flags. On confirm it saves them through
 * SettingAO and asks the list fragment to refresh. A user-event receiver is registered in onStart
 * and unregistered in onStop; on user or nanny events it refreshes fragments or moves between
 * tabs. Back presses first close the popover, then leave the home tab, then need a second press
 * within two seconds to exit.
 */
package cn.zenvovio.panel.main;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvovio.R;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.map.AtyMap;
import cn.zenvovio.panel.setting.AtySetting;
import cn.zenvovio.utils.ArrayUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.widgets.DualSeekBarView;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.view.app.AbPopoverView;
import com.ab.view.sliding.AbBottomTabView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SuperActivity {

	private ViewGroup vgTitle = null; // 标题栏布局

	private ImageButton ibNavi = null; // 左地图按钮
	private Button btnChoose = null; // 选择按钮

	private ImageButton ibtnLeft = null; // 左设置按钮
	private Button btnRight = null; // 右用户按钮

	private AbBottomTabView mBottomTabView = null; // 标签页视图

	private AbLoadDialogFragment mDialogFragment = null;

	private AbPopoverView popoverView = null;
	private LinearLayout llRoot = null;

	private DualSeekBarView vDualSeekBar;

	private Spinner spCitys = null;
	private TextView tvMinPrice = null;
	private TextView tvMaxPrice = null;

	private CheckBox cbSpacies1 = null;
	private CheckBox cbSpacies2 = null;
	private CheckBox cbSpacies3 = null;
	private CheckBox cbSpacies4 = null;
	private CheckBox cbSpacies5 = null;

	/**
	 * Filled in initPopover in box order 1 to 5, so index i here matches character i of strSpacies
	 * and marks[i] in calcSpacies.
	 */
	private ArrayList<CheckBox> listCbSpacies = new ArrayList<CheckBox>();

	private Button btnConfirm = null;

	private FragMainList fragList = null;
	private FragMainHome fragHome = null;

	/**
	 * These defaults match the fallbacks that updatePoperContent passes to SettingAO: prices 0 to
	 * 300 and "00000", one character per check box.
	 */
	private int iMaxPrice = 300;
	private int iMinPrice = 0;
	private String strChoosenCity = "杭州市";
	private String strSpacies = "00000";

	/**
	 * Toggled by negating its sign in the home title's right button, so it is only ever MODE_USER
	 * or MODE_NANNY.
	 */
	private int iHomeMode = FragMainHome.MODE_USER;

	/**
	 * Set when the home tab's login pre-check fails. The next user-setup event then finishes the
	 * switch to tab 1 and clears it.
	 */
	private boolean isForHome = false;

	private UserDataManager.UserEventReceiver receiver = new UserDataManager.UserEventReceiver();
	private UserDataManager.UserEventReceiver.IUserEventHandler userHandeler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.activity_main);

		// 根布局
		llRoot = (LinearLayout) findViewById(R.id.llRoot);

		setListTitleBar();

		initBottomTab();

		initPopover();

		// 用户事件处理
		userHandeler = new UserDataManager.UserEventReceiver.IUserEventHandler() {

			@Override
			public void handleEvent(String eventName, Bundle argument) {

				// Every user-setup event refreshes the list, whatever the else-if chain below
				// decides.
				if (eventName.equals(UserDataManager.EVENT_USER_HAS_SETUP)) {
					MainActivity.this.fragList.refreshTask();
				}

				// Only one branch runs. A user-setup event after a blocked home tab switch moves
				// to the home tab; otherwise it only refreshes the home tab if it is already
				// showing in user mode.
				if (!isForHome
						&& eventName
								.equals(UserDataManager.EVENT_USER_HAS_SETUP)
						&& iHomeMode == FragMainHome.MODE_USER
						&& fragHome.isVisible()) {
					fragHome.refreshUser();
				} else if (isForHome
						&& eventName
								.equals(UserDataManager.EVENT_USER_HAS_SETUP)) {
					mBottomTabView.setCurrentItem(1);
					isForHome = false;
				} else if (eventName
						.equals(UserDataManager.EVENT_NANNY_HAS_SETUP)
						&& iHomeMode == FragMainHome.MODE_NANNY
						&& fragHome.isVisible()) {
					fragHome.refreshNanny();
				} else if (eventName
						.equals(UserDataManager.EVENT_USER_HAS_REMOVED)) {
					mBottomTabView.setCurrentItem(0);
				}

			}

		};
	}

	private void initPopover() {

		// The popover and its inner views are built once here; later openings reuse them and
		// reload their values in updatePoperContent.
		popoverView = new AbPopoverView(MainActivity.this);
		popoverView.setTouchBehavior(false, false);
		popoverView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_small_transparent));
		popoverView.setContentSizeForViewInPopover(new Point(0, 0));
		popoverView.setPopoverContentView(mInflater.inflate(
				R.layout.activity_main_title_pop, null));
		popoverView
				.setPopoverViewListener(new AbPopoverView.PopoverViewListener() {

					@Override
					public void popoverViewWillShow(AbPopoverView view) {
					}

					@Override
					public void popoverViewWillDismiss(AbPopoverView view) {
					}

					@Override
					public void popoverViewDidShow(AbPopoverView view) {
					}

					@Override
					public void popoverViewDidDismiss(AbPopoverView view) {
					}

					@Override
					public void popoverViewDidHide(AbPopoverView view) {
					}

				});

		ViewGroup popContent = (ViewGroup) popoverView
				.getPopoverContentView();

		// 找到控件
		vDualSeekBar = (DualSeekBarView) popContent
				.findViewById(R.id.vDualSeekBar);
		// The slider runs from 1 to 301, one above the price range 0 to 300. The listener
		// subtracts 1 and updatePoperContent adds 1; for example, a slider value of 151 becomes a
		// price of 150.
		vDualSeekBar.setMin(1.0);
		vDualSeekBar.setMax(301.0);
		vDualSeekBar.setProgressLow(1.0);
		vDualSeekBar.setProgressHigh(301.0);

		tvMinPrice = (TextView) popContent
				.findViewById(R.id.tvMinPrice);
		tvMaxPrice = (TextView) popContent
				.findViewById(R.id.tvMaxPrice);
		cbSpacies1 = (CheckBox) popContent
				.findViewById(R.id.cbSpacies1);
		listCbSpacies.add(cbSpacies1);
		cbSpacies2 = (CheckBox) popContent
				.findViewById(R.id.cbSpacies2);
		listCbSpacies.add(cbSpacies2);
		cbSpacies3 = (CheckBox) popContent
				.findViewById(R.id.cbSpacies3);
		listCbSpacies.add(cbSpacies3);
		cbSpacies4 = (CheckBox) popContent
				.findViewById(R.id.cbSpacies4);
		listCbSpacies.add(cbSpacies4);
		cbSpacies5 = (CheckBox) popContent
				.findViewById(R.id.cbSpacies5);
		listCbSpacies.add(cbSpacies5);
		btnConfirm = (Button) popContent
				.findViewById(R.id.btnConfirm);

		// spinner
		spCitys = (Spinner) popContent
				.findViewById(R.id.spCitys);
		spCitys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int i,
					long id) {
				// Position i indexes getExistCities, the same list updatePoperContent gives the
				// spinner adapter, so both must keep the same order.
				strChoosenCity = GeoManager.getIns().getExistCities().get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// 注册监听事件
		vDualSeekBar.setOnSeekBarChangeListener(new DualSeekBarView.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(DualSeekBarView seekBar,
					double progressLeft, double progressRight,
					int intProgressLeft, int intProgressRight, double max,
					double min) {
				if (tvMinPrice != null) {
					iMinPrice = (int) Math.round(progressLeft) - 1;
					// Rounding can drop to 0 before the minus one, so the result is clamped to
					// stay within 0..300.
					iMinPrice = iMinPrice < 0 ? 0 : iMinPrice;
					tvMinPrice.setText(StringUtils.fromRes(MainActivity.this, R.string.money_sign) + String.valueOf(iMinPrice));
				}
				if (tvMaxPrice != null) {
					iMaxPrice = (int) Math.round(progressRight) - 1;
					iMaxPrice = iMaxPrice > 300 ? 300 : iMaxPrice;
					tvMaxPrice.setText(StringUtils.fromRes(MainActivity.this, R.string.money_sign)
							+ String.valueOf(iMaxPrice));
				}
			}

		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choices reach SettingAO only here. Closing the popover any other way leaves
				// settings unchanged, and the next opening reloads them.
				strSpacies = calcSpacies();
				SettingAO.setString("string_choosen_city", strChoosenCity);
				SettingAO.setInt("int_min_price", iMinPrice);
				SettingAO.setInt("int_max_price", iMaxPrice);
				SettingAO.setString("string_species_chosen", strSpacies);
				fragList.refreshTask();
				popoverView.hide(true);
			}

		});
	}

	private void updatePoperContent() {
		
		// Runs on every opening, so edits that were never confirmed are replaced by the saved
		// values.
		String city = SettingAO.getString("string_choosen_city",
				"杭州市");
		int index = ArrayUtils.findIndexByValue(GeoManager.getIns()
				.getExistCities().toArray(), city);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.view_spinner_item, GeoManager.getIns()
						.getExistCities());
		adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_item);

		spCitys.setAdapter(adapter);
		spCitys.setSelection(index, false);

		iMinPrice = SettingAO.getInt("int_min_price",
				0);
		iMaxPrice = SettingAO.getInt("int_max_price",
				300);
		tvMinPrice.setText(String.valueOf(iMinPrice));
		tvMaxPrice.setText(String.valueOf(iMaxPrice));

		// Adds the same one-unit offset that the slider listener removes.
		vDualSeekBar.setProgressLow(iMinPrice + 1);
		vDualSeekBar.setProgressHigh(iMaxPrice + 1);

		strSpacies = SettingAO.getString("string_species_chosen",
				"00000");
		// Character i drives box i: "10100" checks boxes 1 and 3 and clears the rest.
		for (int i = 0; i < strSpacies.length(); i++) {
			if (strSpacies.charAt(i) == '1') {
				listCbSpacies.get(i).setChecked(true);
			} else {
				listCbSpacies.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 初始化底部标签.
	 */
	private void initBottomTab() {

		mBottomTabView = (AbBottomTabView) findViewById(R.id.mBottomTabView);

		// 设置ViewPager缓存页数
		mBottomTabView.getViewPager().setOffscreenPageLimit(2);

		// 初始化要显示的Fragment
		fragList = new FragMainList();
		fragHome = new FragMainHome();

		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(fragList);
		mFragments.add(fragHome);

		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("");
		tabTexts.add("");

		// 设置字体颜色
		mBottomTabView.setTabTextColor(Color.BLACK);
		mBottomTabView.setTabSelectColor(Color.rgb(255, 255, 255));
		mBottomTabView.setTabLayoutBackgroundResource(R.color.window_bg);

		ArrayList<Drawable> tabDrawables = new ArrayList<Drawable>();

		// Four drawables are given for the two tabs, in the order addItemViews takes them.
		tabDrawables.add(getResources().getDrawable(R.drawable.button_0002_1));
		tabDrawables.add(getResources().getDrawable(R.drawable.button_0002_2));
		tabDrawables.add(getResources().getDrawable(R.drawable.button_0003_1));
		tabDrawables.add(getResources().getDrawable(R.drawable.button_0003_2));

		mBottomTabView.setTabCompoundDrawablesBounds(0, 0, 40, 40);
		mBottomTabView.addItemViews(tabTexts, mFragments, tabDrawables);
		mBottomTabView.setTabPadding(10, 20, 10, 20);

		// 标签页切换to home时检验用户登录
		mBottomTabView.setOnPreCheckListener(new AbBottomTabView.OnPreCheckListener() {

			@Override
			public boolean onPreCheck(int which, View view) {

				// Returning true lets the tab switch go ahead. Returning false blocks it and sets
				// isForHome, so the setup handler completes the switch after login.
				if (UserDataManager.getIns().checkUserLogin(
						MainActivity.this)) {
					isForHome = false;
					return true;
				}
				isForHome = true;
				return false;
			}

		});

		// 标签页滑动的事件
		mBottomTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Each selection rebuilds the title bar, replacing its views and their click
				// listeners.
				if (arg0 == 0) {
					setListTitleBar();
				}
				if (arg0 == 1) {
					// Reapplies the current mode, which may have changed while the list tab was
					// showing.
					fragHome.setMode(iHomeMode);
					setHomeTitleBar();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// With swiping off, pages change only through the tabs or setCurrentItem calls.
		mBottomTabView.setSlidingEnabled(false);
	}

	@SuppressWarnings("deprecation")
	private void setListTitleBar() {
		// Replaces the current title layout. vgTitle and the button fields are then looked up
		// again from the new layout.
		setSpecialTitleBar(R.layout.activity_main_list_title);
		vgTitle = getSpecialTitleBar();
		ibNavi = (ImageButton) vgTitle.findViewById(R.id.ivLeft);
		ibNavi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AtyMap.simpleLaunch(MainActivity.this, AtyMap.class);
			}

		});

		btnChoose = (Button) vgTitle.findViewById(R.id.btnRight);
		btnChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same button toggles the popover. The content is reloaded after show so it
				// reflects the saved settings.
				if (popoverView.isShown()) {
					popoverView.hide(true);
				} else {
					popoverView.show(MainActivity.this, btnChoose, 15, true);
					updatePoperContent();
				}
			}

		});
	}

	@SuppressWarnings("deprecation")
	private void setHomeTitleBar() {
		setSpecialTitleBar(R.layout.activity_main_home_title);
		vgTitle = getSpecialTitleBar();
		ibtnLeft = (ImageButton) vgTitle.findViewById(R.id.ibtnLeft);
		btnRight = (Button) vgTitle.findViewById(R.id.btnRight);
		ibtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtySetting.simpleLaunch(MainActivity.this,
						AtySetting.class);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the sign switches between the two modes. This only works while
				// MODE_USER and MODE_NANNY are negatives of each other.
				iHomeMode = iHomeMode * (-1);
				if (iHomeMode == FragMainHome.MODE_NANNY) {
					if (UserDataManager.getIns().checkUserNanny(
							MainActivity.this)) {
						fragHome.setMode(iHomeMode);
						updateHomeTitlesText();
					} else {
						// No nanny yet: its edit screen opens and the home stays in user mode
						iHomeMode = FragMainHome.MODE_USER;
					}
				} else {
					fragHome.setMode(iHomeMode);
					updateHomeTitlesText();
				}
			}
		});

		// Sets the label for the mode in effect when the home title is built.
		updateHomeTitlesText();
	}

	private void updateHomeTitlesText() {
		// The label names the opposite mode, the one a tap on btnRight switches to.
		if (iHomeMode == FragMainHome.MODE_USER) {
			btnRight.setText(R.string.main_title_nanny);
		} else {
			btnRight.setText(R.string.main_title_user);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 注册监听
		receiver.register(this, userHandeler);
		// Without a user the home tab is not allowed, so the screen falls back to the list.
		if (UserDataManager.getIns().getUser() == null) {
			mBottomTabView.setCurrentItem(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Pairs with the registration in onStart, so no events are handled while the activity is
		// stopped.
		receiver.unregister(this);
	}

	/**
	 * Replaces the fragment that confirm and user events refresh.
	 */
	public void setFragList(FragMainList fragList) {
		this.fragList = fragList;
	}

	private String calcSpacies() {
		// Builds a five-character bit string, with box 1 as the highest bit 0x10. XOR acts like OR
		// here because each bit is touched at most once. Example: boxes 1 and 3 give 0x10^0x04 =
		// 0x14, which is "10100".
		byte spacies = 0x00;
		byte[] marks = { 0x10, 0x08, 0x04, 0x02, 0x01 };

		for (int i = 0; i < listCbSpacies.size(); i++) {
			if (listCbSpacies.get(i).isChecked()) {
				// The largest value, 0x1F, still fits a positive byte, so toBinaryString below
				// never sees a sign-extended int.
				spacies = (byte) (spacies ^ marks[i]);
			}
		}

		String str = Integer.toBinaryString(spacies);
		int len = str.length();
		// toBinaryString drops leading zeros; only box 5 gives "1", which is padded to "00001".
		if (len < 5) {
			for (int i = 0; i < (5 - len); i++) {
				str = "0" + str;
			}
		}
		return str;
	}

	/************************************************************************************************
	 * 双击退出函数
	 ************************************************************************************************/
	private long firstTime = 0;
	@Override
	public void onBackPressed() {
		// Checks run in order: the popover, then the home tab, then the double-press exit on the
		// list tab.
		if (popoverView != null && popoverView.isShown()) {
			popoverView.hide(true);
		} else if (mBottomTabView.getCurrentIndex() == 1) {
			mBottomTabView.setCurrentItem(0);
		} else if (mBottomTabView.getCurrentIndex() == 0) {
			long secondTime = System.currentTimeMillis();
			// The first press, or one more than 2000 ms after the last, only shows the hint and
			// records the time; a press within the window exits.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				System.exit(0);
			}
		} else {
			// Reached only when the current index is neither 0 nor 1.
			super.onBackPressed();
		}
	}
}
