/*
 * Tests the pet info form against the test server. It covers adding a pet from the list, a failed
 * load, an edit of a seeded pet, the order of the validation toasts and the link between species
 * and breed. The static helpers here drive the form's dialogs and the activities it starts for
 * results, and PetEditTest reuses them. Each helper idles the main looper or waits before
 * returning, so the next step sees its effect on the form.
 */
package cn.zenvovio;

import static cn.zenvovio.PetListTest.loginToHome;
import static cn.zenvovio.PetListTest.open;
import static cn.zenvovio.PetListTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.pet.AtyPetInfo;
import cn.zenvovio.panel.pet.AtyPetList;
import cn.zenvovio.panel.pet.AtyPetVeriatiesList;
import cn.zenvovio.server.State;
import cn.zenvovio.utils.ImageUtils;

import com.ab.activity.AbActivity;
import com.ab.view.wheel.AbWheelView;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 AtyPetInfo: add a pet through the form, edit one, the breed picker and the form's checks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetInfoTest extends AppTestBase {

	@Test
	public void addThenEditPet() {
		MainActivity main = loginToHome("13800000001");
		main.findViewById(R.id.vgDetailPet).performClick();
		AtyPetList list = next(main, AtyPetList.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Both seeded pets must be listed first, so that the later count of 3 means exactly one
		// pet was added.
		waitFor(() -> lv.getChildCount() == 2);
		((ViewGroup) list.getTitleBar().getRightLayout()).getChildAt(0).performClick();
		ActivityController<AtyPetInfo> c = open(list, AtyPetInfo.class);
		AtyPetInfo info = c.get();

		pickPortrait(c, false);
		info.etPetName.setText("团团");
		Calendar birth = Calendar.getInstance();
		// Going 27 months back produces the "2岁3个月" age that the list row shows below.
		birth.add(Calendar.MONTH, -27);
		pickBirthday(info, birth);
		info.findViewById(R.id.cbSpacies4).performClick();
		chooseBreed(c, 4, "布偶猫");
		info.etWeight.setText("4.2");
		info.findViewById(R.id.medical2).performClick();
		info.etComment.setText("爱睡觉");
		confirm(info);
		waitFor(() -> info.isFinishing() && lv.getChildCount() == 3);

		State.Pet p = server.state.pets.get(server.state.pets.size() - 1);
		assertEquals("团团", p.petNickname);
		assertEquals(1, p.userId);
		assertEquals(4, p.species);
		assertEquals("布偶猫", p.varieties);
		assertEquals(4.2, p.petWeight, 0.001);
		// Only medical2 was ticked, and it sets the second flag, immunity, leaving the other three
		// at 0.
		assertEquals("0,1,0,0", p.sterilization + "," + p.immunity + "," + p.anthelmintic + "," + p.certificate);
		assertEquals("爱睡觉", p.petDescription);
		assertTrue(server.state.imageData.get(p.petPortrait) != null);
		// A row joins the name with the species label, breed and age; species 4 is labelled 猫咪.
		assertTrue(texts(lv), texts(lv).contains("团团(猫咪•布偶猫•2岁3个月)"));
		assertEquals(3, UserDataManager.getIns().getPets().size());

		// a pet that can't be loaded closes its screen
		NetworkManager.devServerUrl = "http://127.0.0.1:1/PetService/";
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		AtyPetInfo failed = open(list, AtyPetInfo.class).get();
		waitFor(failed::isFinishing);
		NetworkManager.devServerUrl = server.baseUrl();

		// tapping 咪咪 shows her, and a new weight and note are saved
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ActivityController<AtyPetInfo> c2 = open(list, AtyPetInfo.class);
		AtyPetInfo edit = c2.get();
		waitFor(() -> "咪咪".equals(edit.etPetName.getText().toString())
				&& shownWidth(edit.ivPotrait) == 100);
		assertEquals("英国短毛猫", edit.tvVarieties.getText().toString());
		// The seeded birthday is shown in year-month-day form.
		assertEquals("2017-09-01", edit.tvBirthday.getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.cbSpacies4)).isChecked()
				&& ((RadioButton) edit.findViewById(R.id.rbGender2)).isChecked());
		// a new name typed, then a portrait from the camera and its crop: the name stays
		edit.etPetName.setText("小咪");
		// The camera path passes through a crop activity and restarts the form twice, and the
		// typed name has to survive both restarts.
		pickPortrait(c2, true);
		assertEquals("小咪", edit.etPetName.getText().toString());
		edit.etWeight.setText("3.6");
		edit.etComment.setText("胆小");
		confirm(edit);
		waitFor(() -> edit.isFinishing() && "胆小".equals(server.state.pet(2).petDescription));
		assertEquals(3.6, server.state.pet(2).petWeight, 0);
		// The edit must not create a pet, so the user still has the three pets from before.
		assertEquals(3, server.state.petsOf(1).size());
	}

	@Test
	public void speciesBreedBirthdayAndChecks() {
		MainActivity main = loginToHome("13800000001");
		main.findViewById(R.id.vgDetailPet).performClick();
		AtyPetList list = next(main, AtyPetList.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		((ViewGroup) list.getTitleBar().getRightLayout()).getChildAt(0).performClick();
		ActivityController<AtyPetInfo> c = open(list, AtyPetInfo.class);
		AtyPetInfo info = c.get();

		// each missing field stops the save with its toast, in the form's order
		assertEquals("请上传宠物头像", confirmToast(info));
		pickPortrait(c, false);
		assertEquals("请填写宠物昵称", confirmToast(info));
		// Waiting for width 300 shows that the replacing picture, written to the same output file,
		// is the one displayed.
		pickPortrait(c, false, 300);	// a second picture goes to the same file and is shown too
		info.etPetName.setText("跳跳");
		assertEquals("请选择宠物生日", confirmToast(info));
		Calendar birth = Calendar.getInstance();
		// A birthday one year ahead is refused. Going back 17 months from there lands 5 months
		// ago, which the list later shows as "5个月".
		birth.add(Calendar.YEAR, 1);
		pickBirthday(info, birth);
		assertEquals("请正确选择生日!", confirmToast(info));
		birth.add(Calendar.MONTH, -17);
		pickBirthday(info, birth);
		assertEquals("请正确填写宠物重量!", confirmToast(info));
		info.etWeight.setText("1.5");
		assertEquals("请选择宠物品种", confirmToast(info));

		// one species at a time, and the breeds offered are the species'
		CheckBox dogS = (CheckBox) info.findViewById(R.id.cbSpacies1), other = (CheckBox) info.findViewById(R.id.cbSpacies5);
		// Species 1 is ticked by default.
		assertTrue(dogS.isChecked());
		// A second click on an already ticked species leaves it ticked, and ticking a species
		// unticks the default.
		other.performClick();
		other.performClick();
		assertTrue(other.isChecked() && !dogS.isChecked());
		chooseBreed(c, 5, "兔子");
		assertEquals("兔子", info.tvVarieties.getText().toString());
		info.findViewById(R.id.cbSpacies2).performClick();
		assertFalse(other.isChecked());
		chooseBreed(c, 2, "柯基");
		// Choosing a breed saves nothing; the pet reaches the server only on confirm.
		assertEquals(2, server.state.petsOf(1).size());
		confirm(info);
		waitFor(() -> info.isFinishing() && lv.getChildCount() == 3);
		// Species 2 is labelled 中型犬 in the list row.
		assertTrue(texts(lv), texts(lv).contains("跳跳(中型犬•柯基•5个月)"));
		assertEquals(2, server.state.petsOf(1).get(2).species);
	}

	/**
	 * Resetting first makes sure the returned text comes from this confirm alone. The open
	 * activity shows that validation refused the save. The result is null if no toast appeared.
	 */
	static String confirmToast(Activity act) {
		ShadowToast.reset();
		confirm(act);
		assertFalse(act.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Gallery, or camera then its crop: the picker asks for a picture written to its output file,
	 * which becomes the portrait.
	 */
	static void pickPortrait(ActivityController<? extends Activity> c, boolean camera) {
		// The default picture is 400 pixels square.
		pickPortrait(c, camera, 400);
	}

	/** The same with a picture of that size */
	static void pickPortrait(ActivityController<? extends Activity> c, boolean camera, int size) {
		Activity act = c.get();
		act.findViewById(R.id.ivPotrait).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Either button starts an activity for a result, and its intent carries the EXTRA_OUTPUT
		// file.
		picker.findViewById(camera ? R.id.btnCamera : R.id.btnLocal).performClick();
		Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The test writes the picture to that output path itself, in place of the camera or
		// gallery.
		Uri out = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(200, 120, 40));
		// The output directory may not exist yet.
		new File(out.getPath()).getParentFile().mkdirs();
		ImageUtils.saveJpegFile(bm, out.getPath());
		// On the camera path, the first result makes the form start the crop activity, and the
		// crop's intent is the one answered next.
		if (camera) {
			returnTo(c, gallery, Activity.RESULT_OK, null);
			gallery = shadowOf(act).getNextStartedActivityForResult().intent;
		}
		// The last result carries an empty data intent, and the wait below ends once the portrait
		// is shown at the written size.
		returnTo(c, gallery, Activity.RESULT_OK, new Intent());
		ImageView portrait = (ImageView) act.findViewById(R.id.ivPotrait);
		waitFor(() -> shownWidth(portrait) == size);
	}

	/** The date wheels turned to that day, then OK. */
	static void pickBirthday(Activity act, Calendar day) {
		act.findViewById(R.id.tvBirthday).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The year wheel puts the current year at item 50, so the item is year minus this year
		// plus 50; one year ahead gives 51. Months are 0-based like Calendar.MONTH, and days are
		// 1-based, so 1 is subtracted.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		((AbWheelView) d.findViewById(R.id.wheelView1)).setCurrentItem(day.get(Calendar.YEAR) - thisYear + 50);
		((AbWheelView) d.findViewById(R.id.wheelView2)).setCurrentItem(day.get(Calendar.MONTH));
		((AbWheelView) d.findViewById(R.id.wheelView3)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		d.findViewById(R.id.okBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The breed button opens the picker of the species' breeds; a tap there returns the breed. */
	static void chooseBreed(ActivityController<? extends Activity> c, int species, String breed) {
		c.get().findViewById(R.id.tvVarieties).performClick();
		IntentForResult next = shadowOf(c.get()).getNextStartedActivityForResult();
		// The form starts the breed picker with request code 1, and the result is routed back
		// under the same code.
		assertEquals(1, next.requestCode);
		Intent started = next.intent;
		// The species extra decides which breeds the picker lists.
		assertEquals(species, started.getIntExtra("species", 0));
		// Robolectric does not launch started activities itself, so the picker is built from the
		// captured intent.
		AtyPetVeriatiesList picker = Robolectric.buildActivity(AtyPetVeriatiesList.class, started).setup().get();
		ListView lv = (ListView) picker.findViewById(R.id.listView);
		// Rows are matched by item value, and a tap finishes the picker with that breed. If the
		// breed is not listed, nothing is tapped and the assertion below fails.
		for (int i = 0; i < lv.getCount(); i++) {
			if (breed.equals(lv.getItemAtPosition(i))) {
				lv.performItemClick(lv.getChildAt(i), i, i);
			}
		}
		assertTrue(picker.isFinishing());
		// The picker's result code and data go back to the form through the restart sequence in
		// returnTo.
		returnTo(c, started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The save button is the first view in the title bar's right layout. Idling lets validation,
	 * the toast or the save request start.
	 */
	static void confirm(Activity act) {
		((ViewGroup) ((AbActivity) act).getTitleBar().getRightLayout()).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
