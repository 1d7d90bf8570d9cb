/*
 * Drives the pet edit screen against the test server. It first edits pet 1 through the intent for
 * an existing pet, then adds a new pet through the intent for a blank form, and checks both the
 * form and the server's stored state after each save. The form steps come from PetInfoTest and the
 * login and activity opening from PetListTest, so each pass keeps this order: start by intent,
 * open the started activity, fill the fields, confirm, then wait until the screen finishes.
 */
package cn.zenvovio;

import static cn.zenvovio.PetInfoTest.chooseBreed;
import static cn.zenvovio.PetInfoTest.confirm;
import static cn.zenvovio.PetInfoTest.confirmToast;
import static cn.zenvovio.PetInfoTest.pickBirthday;
import static cn.zenvovio.PetInfoTest.pickPortrait;
import static cn.zenvovio.PetListTest.loginToHome;
import static cn.zenvovio.PetListTest.open;
import static org.junit.Assert.assertEquals;

import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.pet.AtyPetEdit;
import cn.zenvovio.server.State;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J16 AtyPetEdit, the other version's pet screen: opened by its intent for a pet or a new one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetEditTest extends AppTestBase {

	@Test
	public void editAndAddByIntent() {
		MainActivity main = loginToHome("13800000001");
		// Id 1 opens the seeded pet, while the later start with -1 opens an empty form for a new
		// pet.
		AtyPetEdit.start(main, 1);
		ActivityController<AtyPetEdit> c = open(main, AtyPetEdit.class);
		AtyPetEdit edit = c.get();
		// The name and the 100-pixel portrait arrive from the server asynchronously, so the form
		// is read only after both have been shown.
		waitFor(() -> "豆豆".equals(edit.nameEdit.getText().toString())
				&& shownWidth(edit.portraitView) == 100);
		assertEquals("泰迪", edit.varietiesView.getText().toString());
		edit.nameEdit.setText("");
		assertEquals("请填写宠物昵称", confirmToast(edit));
		edit.nameEdit.setText("豆包");
		// The third gender button is stored by the server as gender 2, as the assertion below
		// checks.
		edit.genderGroup.check(R.id.rbGender3);
		chooseBreed(c, 1, "比熊");
		confirm(edit);
		waitFor(() -> edit.isFinishing() && "豆包".equals(UserDataManager.getIns().getPetById(1).getPetNickname()));
		State.Pet p = server.state.pet(1);
		assertEquals("豆包 2 比熊", p.petNickname + " " + p.petGender + " " + p.varieties);

		AtyPetEdit.start(main, -1);
		ActivityController<AtyPetEdit> c2 = open(main, AtyPetEdit.class);
		AtyPetEdit add = c2.get();
		assertEquals("请上传宠物头像", confirmToast(add));
		pickPortrait(c2, false);
		add.nameEdit.setText("球球");
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.MONTH, -14);
		pickBirthday(add, birth);
		add.weightEdit.setText("2");
		assertEquals("请选择宠物品种", confirmToast(add));
		add.findViewById(R.id.cbSpacies3).performClick();
		chooseBreed(c2, 3, "金毛");
		confirm(add);
		// The account starts with two pets, so a third one in the manager shows that the add
		// reached the app.
		waitFor(() -> add.isFinishing() && UserDataManager.getIns().getPets().size() == 3);
		// Index 2 is the new pet, listed after the user's two seeded ones.
		p = server.state.petsOf(1).get(2);
		assertEquals("球球 3 金毛 2.0", p.petNickname + " " + p.species + " " + p.varieties + " " + p.petWeight);
	}
}
