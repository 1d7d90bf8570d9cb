/*
 * Edit form for creating or updating a pet record. onCreate inflates the layout and wires the
 * views and listeners. Each onStart then reads intent flags that are each consumed once. "refresh"
 * starts a fetch of the pet by id, "notRefresh" leaves the form as it is, and otherwise bindPet
 * fills the form into a working Pet copy. checkAndCollectPet validates the fields and copies them
 * into that copy, and save then either updates the pet (petId > 0) or adds a new one. The pet
 * field and portraitUrlBuffer are shared by all of these steps.
 */
package cn.zenvovio.panel.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenvovio.action.PetAction;
import cn.zenvovio.R;
import cn.zenvovio.config.Constants;
import cn.zenvovio.models.Pet;
import cn.zenvovio.panel.SuperActivity;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDateUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;

import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import java.util.ArrayList;

public class AtyPetEdit extends SuperActivity {

	/**
	 * The refresh flag is added only for an existing pet. A new pet (-1) therefore reaches bindPet
	 * on its first onStart and gets a blank Pet.NET.
	 */
	public static void start(Activity activity, int petId) {
		Intent intent = new Intent(activity, AtyPetEdit.class);
		intent.putExtra("petId", petId);
		if (petId != -1) {
			intent.putExtra("refresh", true);
		}
		activity.startActivity(intent);
	}

	public AbTitleBar titleBar = null;
	private AbImageLoader imageLoader;

	public ImageView portraitView;
	public EditText nameEdit;
	public TextView birthdayView;
	public RadioGroup genderGroup;
	public TextView varietiesView;
	public EditText commentEdit;
	public EditText weightEdit;

	private View placeholderView = null;

	/**
	 * Indexed by pet.getPetGender(), so bindPet needs a gender of 0 to 2. For example, gender 1
	 * checks rbGender2.
	 */
	public Integer[] genderIds = { R.id.rbGender1, R.id.rbGender2,
			R.id.rbGender3 };

	private CheckBox speciesBox1 = null;
	private CheckBox speciesBox2 = null;
	private CheckBox speciesBox3 = null;
	private CheckBox speciesBox4 = null;
	private CheckBox speciesBox5 = null;
	/**
	 * The list order matches species codes 1 to 5, so code n maps to index n-1.
	 */
	ArrayList<CheckBox> speciesBoxes = new ArrayList<CheckBox>();

	private CheckBox medicalBox1 = null;
	private CheckBox medicalBox2 = null;
	private CheckBox medicalBox3 = null;
	private CheckBox medicalBox4 = null;

	/**
	 * Set only in the refresh branch of onStart. Otherwise it stays 0, and save then adds a new
	 * pet instead of updating one.
	 */
	int petId;
	private AbLoadDialogFragment loadDialog;

	/**
	 * The working copy that the form reads and writes. bindPet replaces it with a clone of netPet,
	 * or with a new Pet.NET when netPet is null.
	 */
	Pet.IPet pet;
	Pet.NET netPet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.aty_pet_edit);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// Consumes the flag and neither refetches nor rebinds, so the current form contents
		// survive this onStart. Resetting the flag lets the next onStart behave normally.
		if (intent.getBooleanExtra("notRefresh", false)) {
			intent.putExtra("notRefresh", false);
			this.setIntent(intent);
		} else if (intent.getBooleanExtra("refresh", false)) {
			intent.putExtra("refresh", false);
			this.setIntent(intent);
			petId = getIntent().getIntExtra("petId", -1);
			if (petId != -1) {
				PetAction.getPetInfos(this, petId, new PetDetailCallback(this));
			}
		} else {
			bindPet();
		}
	}

	/**
	 * Created on the first bindPet by UIFactory.processSinglePhoto, and later binds only redisplay
	 * the image. checkAndCollectPet calls toString on it, so bindPet must have run before a save.
	 */
	private StringBuffer portraitUrlBuffer;

	private void initViews() {
		imageLoader = AbImageLoader.getInstance(this);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.pet_info_title),
				Views.fromStrings(R.string.confirm), new SaveClickListener(this));
		portraitView = (ImageView) findViewById(R.id.ivPotrait);
		nameEdit = (EditText) findViewById(R.id.etPetName);
		birthdayView = (TextView) findViewById(R.id.tvBirthday);
		birthdayView.addTextChangedListener(new BirthdayTextWatcher(this));
		birthdayView.setOnClickListener(new BirthdayClickListener(this));

		genderGroup = (RadioGroup) findViewById(R.id.rgGender);
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));

		initSpecies();

		varietiesView = (TextView) findViewById(R.id.tvVarieties);
		varietiesView.setOnClickListener(new VarietiesClickListener(this));
		medicalBox1 = (CheckBox) findViewById(R.id.medical1);
		medicalBox2 = (CheckBox) findViewById(R.id.medical2);
		medicalBox3 = (CheckBox) findViewById(R.id.medical3);
		medicalBox4 = (CheckBox) findViewById(R.id.medical4);

		commentEdit = (EditText) findViewById(R.id.etComment);
		weightEdit = (EditText) findViewById(R.id.etWeight);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the varieties request is used. The value goes into both pet and
		// the view, which needs pet to be bound already.
		if (requestCode == Constants.ActivityResquestCode.GET_PET_VERIATIES && resultCode == 1) {
			String petVeriaties = data.getStringExtra(AtyPetVeriatiesList.RESULT_KEY_VERIATIES);
			pet.setVarieties(petVeriaties);
			varietiesView.setText(petVeriaties);
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fills every form field from a fresh copy of the pet. It writes the defaulted birthday,
	 * species and description back into pet, so the model matches what is shown.
	 */
	final void bindPet() {
		if (this.netPet != null) {
			pet = netPet.clone();
		} else {
			pet = new Pet.NET();
		}

		if (portraitUrlBuffer == null) {
			portraitUrlBuffer = UIFactory.processSinglePhoto(this, portraitView,
					pet.getPetPortraitUrl());
		} else {
			AbImageLoader.getInstance(this).display(portraitView,
					pet.getPetPortraitUrl(),
					R.drawable.icon_default_pet_potrait);
		}
		nameEdit.setText(StringUtils.setDefault(pet.getPetNickname(), ""));
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		String birthday = StringUtils
				.setDefaultDate(pet.getPetBirthday());
		pet.setPetBirthday(birthday);
		birthdayView.setText(birthday);
		genderGroup.check(genderIds[pet.getPetGender()]);
		int species = pet.getSpecies();
		// Species 0 counts as unset and becomes 1. performClick runs the box's
		// SpeciesClickListener just as a tap would; for example, species 3 clicks
		// speciesBoxes.get(2).
		if (species == 0) {
			species = 1;
		}
		pet.setSpecies(species);
		speciesBoxes.get(species - 1).performClick();
		varietiesView.setText(StringUtils.setDefault(pet.getVarieties(), ""));
		// Medical flags are stored as ints, and only the value 1 checks a box.
		medicalBox1.setChecked(pet.getSterilization() == 1);
		medicalBox2.setChecked(pet.getImmunity() == 1);
		medicalBox3.setChecked(pet.getAnthelmintic() == 1);
		medicalBox4.setChecked(pet.getCertificate() == 1);
		weightEdit.setText(StringUtils.setDefaultNoZero(pet.getPetWeight() + "",
				"0"));
		pet.setPetDescription(StringUtils.setDefault(
				pet.getPetDescription(), ""));
		commentEdit.setText(pet.getPetDescription());
	}

	/**
	 * Checks fields in a fixed order: photo, name, birthday, weight, varieties. It stops at the
	 * first failure after its toast, and each field that passes is written into pet at once, so a
	 * failure leaves the earlier fields already updated.
	 */
	private boolean checkAndCollectPet() {
		boolean pass = false;
		String petPortraitUrl = portraitUrlBuffer.toString();
		if (Views.checkTextAndToast(this, petPortraitUrl, R.string.pet_info_min_photo_alert)) {
			this.pet.setPetPortraitUrl(petPortraitUrl);
		} else {
			return pass;
		}

		String petName = Views.getTextFromView(nameEdit);
		if (Views.checkTextAndToast(this, petName, R.string.pet_info_name_alert)) {
			this.pet.setPetNickname(petName);
		} else {
			return pass;
		}

		String petBirthday = Views.getTextFromView(birthdayView);
		if (Views.checkTextAndToast(this, petBirthday, R.string.pet_info_birthday_alert)) {
			// The birthday is parsed as yyyy-MM-dd, and a date later than the current time is
			// rejected.
			long petBirMil = AbDateUtil.getMillisOfStr(petBirthday, "yyyy-MM-dd");
			if (petBirMil > System.currentTimeMillis()) {
				AbToastUtil.showToast(AtyPetEdit.this, "请正确选择生日!", false);
				return pass;
			} else {
				this.pet.setPetBirthday(petBirthday);
			}
		} else {
			return pass;
		}

		// A weight of 0 is rejected, and 0d is also the fallback passed to parse.
		double weight = StringUtils.parse(Views.getTextFromView(weightEdit), 0d);
		if (weight == 0f) {
			AbToastUtil.showToast(this, "请正确填写宠物重量!", false);
			return pass;
		} else {
			this.pet.setPetWeight(weight);
		}

		String varieties = Views.getTextFromView(varietiesView);
		if (Views.checkTextAndToast(this, varieties, R.string.pet_info_varieties_alert)) {
			this.pet.setVarieties(varieties);
		} else {
			return pass;
		}

		// The description is optional. If it is empty, pet keeps the value bindPet defaulted to
		// "".
		String description = Views.getTextFromView(commentEdit);
		if (!StringUtils.isEmpty(description)) {
			this.pet.setPetDescription(description);
		}
		// Checkbox states are written back as 1 or 0, the same encoding bindPet reads.
		this.pet.setSterilization(medicalBox1.isChecked() ? 1 : 0);
		this.pet.setImmunity(medicalBox2.isChecked() ? 1 : 0);
		this.pet.setAnthelmintic(medicalBox3.isChecked() ? 1 : 0);
		this.pet.setCertificate(medicalBox4.isChecked() ? 1 : 0);
		pass = true;
		return pass;
	}

	/**
	 * Sends nothing unless every check passes. petId > 0 picks update; 0 or -1 picks add.
	 */
	final void save() {
		if (checkAndCollectPet()) {
			if (petId > 0) {
				PetAction.updatePetInfos(this, pet, new UpdatePetCallback(this));
			} else {
				PetAction.addPetInfos(this, pet, new CreatePetCallback(this));
			}
		}
	}

	/**
	 * Tags each box with its 1-based position under R.id.id_view_postion_from_1; for example, the
	 * third box is tagged 3, matching the species codes bindPet uses.
	 */
	private void initSpecies() {
		speciesBox1 = (CheckBox) findViewById(R.id.cbSpacies1);
		speciesBoxes.add(speciesBox1);
		speciesBox2 = (CheckBox) findViewById(R.id.cbSpacies2);
		speciesBoxes.add(speciesBox2);
		speciesBox3 = (CheckBox) findViewById(R.id.cbSpacies3);
		speciesBoxes.add(speciesBox3);
		speciesBox4 = (CheckBox) findViewById(R.id.cbSpacies4);
		speciesBoxes.add(speciesBox4);
		speciesBox5 = (CheckBox) findViewById(R.id.cbSpacies5);
		speciesBoxes.add(speciesBox5);
		for (int i = 0; i < speciesBoxes.size(); i++) {
			speciesBoxes.get(i).setTag(R.id.id_view_postion_from_1, i + 1);
			speciesBoxes.get(i).setOnClickListener(
					new SpeciesClickListener(this));
		}
	}

	/**
	 * Sets the flag that the next onStart consumes to skip both refetching and rebinding.
	 */
	final void markNoRefresh() {
		Intent intent = getIntent();
		intent.putExtra("notRefresh", true);
		this.setIntent(intent);
	}
}
