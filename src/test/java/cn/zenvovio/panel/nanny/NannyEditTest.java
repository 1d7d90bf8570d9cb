package cn.zenvovio.panel.nanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.server.State;

import com.ab.view.sliding.AbSlidingPlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J12: a user without a nanny fills the nanny form from home's nanny mode, with prices and photos
 * (J21), saves it, and sees the nanny at home and in the list; the rules the save rests on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NannyEditTest extends NannyTestBase {

	private static final int[] PHOTOS = { R.id.ivPhoto1, R.id.ivPhoto2, R.id.ivPhoto3, R.id.ivPhoto4 };

	@Test
	public void registerNannyFromHome() throws IOException {
		MainActivity main = startMain();
		loginFromHome(main, "13800000001");	// 张小明, no nanny yet
		main.getSpecialTitleBar().findViewById(R.id.btnRight).performClick();	// 家庭模式
		AtyNannyEdit edit = next(main, AtyNannyEdit.class);
		assertEquals("提交申请", text(edit, R.id.btnConfirm));

		for (int i = 0; i < 3; i++)
			pickPhoto(edit, i, 0xff336699 + i);
		type(edit, R.id.etHomeName, "文三路小窝");
		edit.findViewById(R.id.vgHomeAddress).performClick();
		dialog().findViewById(R.id.okBtn).performClick();
		assertEquals("浙江省杭州市上城区", text(edit, R.id.tvHomeAddress));
		type(edit, R.id.etHomeAddressDetail, "文三路100号");
		((RadioButton) edit.findViewById(R.id.rbHouseStyle3)).setChecked(true);
		type(edit, R.id.etHouseArea, "80");
		type(edit, R.id.etExperience, "3");
		((RadioButton) edit.findViewById(R.id.rbState2)).setChecked(true);
		((RadioButton) edit.findViewById(R.id.rbDeliver3)).setChecked(true);
		type(edit, R.id.etAlipayAccount, "xm@example.com");
		type(edit, R.id.etAlipayName, "张小明");
		type(edit, R.id.etIntro, "家里有猫");
		type(edit, R.id.etAttent, "请带猫砂");
		prices(edit, 4, "45", "20", null);
		assertTrue(edit.cbSpecies4.isChecked());
		assertEquals("寄养:¥45.0/天\n洗澡:¥20.0/次\n", edit.tvServer4.getText().toString());

		edit.findViewById(R.id.btnConfirm).performClick();
		waitFor(edit::isFinishing);
		State.Nanny n = server.state.nannyOf(1);
		assertEquals("文三路小窝|浙江省杭州市上城区文三路100号|3|80|3|2|2|请带猫砂|张小明", n.nannyName + "|"
				+ n.nannyAddressProvince + n.nannyAddressCity + n.nannyAddressDistrict + n.nannyAddressDetail + "|"
				+ n.houseStyle + "|" + n.houseArea + "|" + n.experience + "|" + n.workState + "|"
				+ n.nannyShuttle + "|" + n.attention + "|" + n.nannyPayName);
		assertEquals("{10=45.0, 11=20.0}", n.services.toString());
		assertEquals(3, n.pictures.size());

		// home switched to nanny mode shows it, and so does the list once pulled down
		waitFor(() -> UserDataManager.getIns().getNanny() != null);
		main.getSpecialTitleBar().findViewById(R.id.btnRight).performClick();
		AbSlidingPlayView slides = (AbSlidingPlayView) main.findViewById(R.id.vSlidingPlay);
		waitFor(() -> find(slides, ViewPager.class).getAdapter().getCount() == 3);
		assertEquals("文三路小窝", ((TextView) main.findViewById(R.id.vgDetail).findViewById(R.id.tvHome)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.mListView);
		pullDown((View) list.getParent());
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("文三路小窝"));
	}

	/**
	 * Editing 西湖小屋: prices go to their service slots (the cats' dialog leaves the small pets'
	 * slot 12 alone) and become "id,price;…"; kept photos go up as {k}, new ones as pictures.
	 */
	@Test
	public void editSendsPriceSlotsAndPhotoPlaceholders() throws IOException {
		AtyNannyEdit edit = editMyNanny();
		assertEquals("保存修改", text(edit, R.id.btnConfirm));
		pickPhoto(edit, 1, 0xff884422);	// replaces the second picture
		pickPhoto(edit, 3, 0xff228844);	// a fourth
		prices(edit, 5, "12", "8");
		prices(edit, 4, null, "25");	// 寄养 stays at its 40
		prices(edit, 1, null, null, "");	// no more 遛练
		prices(edit, 2, null, null, "15");
		assertEquals("寄养:¥40.0/天\n洗澡:¥25.0/次\n", edit.tvServer4.getText().toString());

		edit.findViewById(R.id.btnConfirm).performClick();
		waitFor(edit::isFinishing);
		State.Nanny n = server.state.nanny(1);
		assertEquals("{1=50.0, 2=30.0, 6=15.0, 10=40.0, 11=25.0, 12=12.0, 13=8.0}", n.services.toString());
		assertEquals(4, n.pictures.size());
		assertEquals("n1_1.png n1_3.png", n.pictures.get(0) + " " + n.pictures.get(2));
		assertTrue(n.pictures.get(1).startsWith("up_") && n.pictures.get(3).startsWith("up_"));
	}

	/** The form's refusals: an empty pay name, no priced service, a name another nanny has */
	@Test
	public void refusals() {
		AtyNannyEdit edit = editMyNanny();
		type(edit, R.id.etAlipayName, "");
		edit.findViewById(R.id.btnConfirm).performClick();
		assertEquals("请填写支付宝户名", ShadowToast.getTextOfLatestToast());

		type(edit, R.id.etAlipayName, "李阿姨");
		prices(edit, 1, "", "", "");
		prices(edit, 4, "", "");
		edit.findViewById(R.id.btnConfirm).performClick();
		assertEquals("请至少选择一项服务并填写价格", ShadowToast.getTextOfLatestToast());

		prices(edit, 1, "50");
		type(edit, R.id.etHomeName, "运河宠物之家");
		edit.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> "注册失败,家庭名已经存在!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!edit.isFinishing() && !edit.isWorking);
		assertEquals("西湖小屋", server.state.nanny(1).nannyName);
	}

	// ---- steps ----

	/** 李阿姨 logs in and opens her nanny's form from home's nanny mode, its pictures loaded */
	static AtyNannyEdit editMyNanny() {
		MainActivity main = startMain();
		loginFromHome(main, "13800000002");
		waitFor(() -> UserDataManager.getIns().getNanny() != null);
		main.getSpecialTitleBar().findViewById(R.id.btnRight).performClick();	// 家庭模式
		main.findViewById(R.id.vgDetailNanny).performClick();
		AtyNannyEdit edit = next(main, AtyNannyEdit.class);
		for (int i = 0; i < 3; i++) {
			ImageView iv = (ImageView) edit.findViewById(PHOTOS[i]);
			waitFor(() -> shownWidth(iv) == 414);
		}
		return edit;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void type(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	/** The dialog shown last */
	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** In the class's price dialog: each price ticks its service, "" unticks it, null leaves it */
	static void prices(AtyNannyEdit edit, int cls, String... prices) {
		edit.arrCbSpecies[cls - 1].performClick();
		Dialog d = dialog();
		int[] boxes = { R.id.cbServe1, R.id.cbServe2, R.id.cbServe3 };
		int[] fields = { R.id.etServe1, R.id.etServe2, R.id.etServe3 };
		for (int i = 0; i < prices.length; i++) {
			if (prices[i] != null) {
				((CheckBox) d.findViewById(boxes[i])).setChecked(!prices[i].isEmpty());
				((EditText) d.findViewById(fields[i])).setText(prices[i]);
			}
		}
		d.findViewById(R.id.btnServeConfirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a plain picture of that colour from the gallery for photo slot i (from 0) */
	static void pickPhoto(AtyNannyEdit edit, int i, int color) throws IOException {
		ImageView iv = (ImageView) edit.findViewById(PHOTOS[i]);
		Drawable before = iv.getDrawable();
		iv.performClick();
		dialog().findViewById(R.id.btnLocal).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		waitFor(() -> iv.getDrawable() != before);
	}

	/** Drags the view down from its top, as a pull to refresh */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 700; y += 300)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}
}
