/*
 * Shows a form for creating or editing one pet and sends it to the server. launch opens the screen
 * with a pet id, and onStart then does one of three things: it fetches that pet, it redraws the
 * form from the last loaded pet, or it leaves the form alone when returning from a picker.
 * updateViews copies the loaded pet into tempPet, and the view listeners and extractViews write
 * into that working copy. The confirm button runs commitInfos, which validates through
 * extractViews and then calls update or add depending on iPetId. After a successful save it asks
 * UserDataManager to set up the pets and closes.
 */
package cn.zenvovio.panel.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.PetAction;
import cn.zenvovio.config.Constants;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.ArrayUtils;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbCommonCallback;
import com.ab.util.AbDateUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;

public class AtyPetInfo extends SuperActivity {

	public AbTitleBar mTitle = null;
	//改变界面的视图
	private View mTimeView1 = null;
	
	public ImageView ivPotrait;
	public EditText etPetName;
	public TextView tvBirthday;
	
	public RadioGroup rgGender;
	/**
	 * Radio ids in gender order: a pet's gender value is its index here, so gender 0 checks
	 * rbGender1 and gender 2 checks rbGender3; updateViews indexes this array with the stored
	 * gender, so that value must lie in 0..2.
	 */
	public Integer[] GENDERS_IDS = { 
			R.id.rbGender1, 
			R.id.rbGender2, 
			R.id.rbGender3
	};
	
	private CheckBox cbSpacies1 = null;
	private CheckBox cbSpacies2 = null;
	private CheckBox cbSpacies3 = null;
	private CheckBox cbSpacies4 = null;
	private CheckBox cbSpacies5 = null;
	/**
	 * Holds the five species boxes in order, so position i stands for species i+1; updateViews and
	 * initCbSpecies both depend on this order.
	 */
	private ArrayList<CheckBox> listCbSpacies = new ArrayList<CheckBox>();
	
	public TextView tvVarieties;
	private CheckBox medical1 = null;
	private CheckBox medical2 = null;
	private CheckBox medical3 = null;
	private CheckBox medical4 = null;
	
	public EditText etComment;
	public EditText etWeight;
	
	private AbImageLoader mImageLoader;
	private AbLoadDialogFragment mDialogFragment;
	
	/**
	 * Filled by UIFactory.processSinglePhoto on the first updateViews; extractViews reads its text
	 * as the portrait to save.
	 */
	private StringBuffer strPotraitPath;
	
	/**
	 * Id -1 opens a blank form for a new pet; any other id also sets "refresh", so onStart loads
	 * that pet from the server.
	 */
	public static void launch(Activity ctx, int petId) {
		Intent itt = new Intent(ctx, AtyPetInfo.class);
		itt.putExtra("petId", petId);
		if (petId != -1) {
			itt.putExtra("refresh", true);
		}
		ctx.startActivity(itt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_pet_info);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent itt = getIntent();
		// The date picker, the varieties list and the image picker set "notRefresh" before they
		// open. Returning from them skips reloading, so the edits held in tempPet and the views are
		// kept. Each flag is reset to false once it has been read, so it acts only once.
		boolean notRefresh = itt.getBooleanExtra("notRefresh", false);
		if (notRefresh) {
			itt.putExtra("notRefresh", false);
			setIntent(itt);
		} else {
			// "refresh" is cleared after reading, so a later onStart without "notRefresh" takes
			// the updateViews branch and rebuilds the form from mPet, dropping unsaved edits.
			boolean isRefresh = itt.getBooleanExtra("refresh", false);
			if (isRefresh) {
				itt.putExtra("refresh", false);
				setIntent(itt);
				iPetId = getIntent().getIntExtra("petId", -1);
				if (iPetId != -1) {
					PetAction.getPetInfos(this, iPetId, new HttpCallback() {
						public boolean onSuccessGetObject(int resultCode,
								Object result) {
							// The requested id is set on the loaded pet before it becomes the
							// source for the form.
							mPet = (Pet.NET)result;
							mPet.setPetId(iPetId);
							updateViews();
							return true;
						}
						@Override
						public boolean onFailure(int resultCode,
								String content, Throwable error) {
							// A pet that can't be loaded can't be edited: the screen closes.
							finish();
							return true;
						}
					});
				}
			} else {
				// Without a fetch, the form is rebuilt from mPet, or from a blank pet when none
				// was loaded.
				updateViews();
			}
		}
	}
	
	private void initView() {
		mImageLoader = AbImageLoader.getInstance(this);
		
		// The title's confirm button is the only path to saving.
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.pet_info_title), Views.fromStrings(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						commitInfos();
					}
			
		});
		
		ivPotrait = (ImageView)findViewById(R.id.ivPotrait);
		
		etPetName = (EditText)findViewById(R.id.etPetName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNotRefresh();
				// tvBirthday is passed to the picker, and extractViews later reads the birthday
				// back from that view's text.
				DialogUtils.showDatePickerDialog(AtyPetInfo.this, tvBirthday, 
						new AbCommonCallback() {
					
				});
			}
		});
		rgGender = (RadioGroup)findViewById(R.id.rgGender);
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the checked radio id to its index in GENDERS_IDS; an id that is not
						// in the array gives -1 and is ignored.
						int i = ArrayUtils.findIndexByValue(GENDERS_IDS, checkedId);
						if (i != -1) {
							tempPet.setPetGender(i);
						}
					}
		});
		
		initCbSpecies();
		
		tvVarieties = (TextView)findViewById(R.id.tvVarieties);
		tvVarieties.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNotRefresh();
				// The chosen variety comes back through onActivityResult.
				AtyPetVeriatiesList.launchForResult(AtyPetInfo.this, tempPet.getSpecies());
			}
		});
		
		medical1 = (CheckBox)findViewById(R.id.medical1);
		medical2 = (CheckBox)findViewById(R.id.medical2);
		medical3 = (CheckBox)findViewById(R.id.medical3);
		medical4 = (CheckBox)findViewById(R.id.medical4);
		
		etComment = (EditText)findViewById(R.id.etComment);
		etWeight = (EditText)findViewById(R.id.etWeight);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for this request is used; the variety goes both to tempPet and to
		// tvVarieties, because extractViews reads the text view.
		if (requestCode == Constants.ActivityResquestCode.GET_PET_VERIATIES && resultCode == 1) {
			String res = data.getStringExtra(AtyPetVeriatiesList.RESULT_KEY_VERIATIES);
			tempPet.setVarieties(res);
			tvVarieties.setText(res);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Working copy edited by the form and replaced on each updateViews; mPet is the last pet
	 * loaded from the server and stays null for a new pet.
	 */
	private Pet.IPet tempPet;
	private Pet.NET mPet;
	private void updateViews() {
		if (mPet != null) {
			// Editing a clone leaves mPet as loaded, so a later updateViews starts again from the
			// server values.
			tempPet = mPet.clone();
		} else {
			tempPet = new Pet.NET();
		}
		// potrait
		if (strPotraitPath == null) {
			// Only the first call sets up the photo holder; later calls just redisplay the stored
			// URL with the default pet icon.
			strPotraitPath = UIFactory.processSinglePhoto(this, ivPotrait, tempPet.getPetPortraitUrl());
		} else {
			AbImageLoader.getInstance(this).display(ivPotrait, tempPet.getPetPortraitUrl(), R.drawable.icon_default_pet_potrait);
		}
		// name
		etPetName.setText(StringUtils.setDefault(tempPet.getPetNickname(), ""));
		// birthday
		String birthday = StringUtils.setDefaultDate(tempPet.getPetBirthday());
		// Writing the normalized date back keeps tempPet and tvBirthday holding the same text.
		tempPet.setPetBirthday(birthday);
		tvBirthday.setText(birthday);
		// gender
		rgGender.check(GENDERS_IDS[tempPet.getPetGender()]);
		// species
		int species = tempPet.getSpecies();
		// Species 0 means unset and falls back to species 1. performClick then runs that box's
		// listener, which unchecks the others and stores the species; for example, species 3
		// clicks listCbSpacies index 2.
		if (species == 0) {
			species = 1;
		}
		tempPet.setSpecies(species);
		listCbSpacies.get(species - 1).performClick();
		// varieties
		tvVarieties.setText(StringUtils.setDefault(tempPet.getVarieties(), ""));
		// medical
		medical1.setChecked(tempPet.getSterilization() == 1);
		// Each health flag counts as checked only when it equals 1.
		medical2.setChecked(tempPet.getImmunity() == 1);
		medical3.setChecked(tempPet.getAnthelmintic() == 1);
		medical4.setChecked(tempPet.getCertificate() == 1);
		// weight
		etWeight.setText(StringUtils.setDefaultNoZero(tempPet.getPetWeight()+"", "0"));
		// description
		tempPet.setPetDescription(StringUtils.setDefault(tempPet.getPetDescription(), ""));
		etComment.setText(tempPet.getPetDescription());
	}
	
	/**
	 * The do/while(false) lets each failed check break out to return false. Checks run in the
	 * order photo, name, birthday, weight, varieties and stop at the first failure, so only one
	 * toast appears. Fields that passed before a failure are already written into tempPet.
	 */
	private boolean extractViews() { do {
		// potrait
		String path = strPotraitPath.toString();
		if (!Views.checkTextAndToast(this, path, R.string.pet_info_min_photo_alert)) {
			break;
		}
		tempPet.setPetPortraitUrl(path);
		//name
		String name = Views.getTextFromView(etPetName);
		if (!Views.checkTextAndToast(this, name, R.string.pet_info_name_alert)) {
			break;
		}
		tempPet.setPetNickname(name);
		// birthday
		String birth = Views.getTextFromView(tvBirthday);
		if (!Views.checkTextAndToast(this, birth, R.string.pet_info_birthday_alert)) {
			break;
		} else {
			// The birthday is parsed as yyyy-MM-dd, and a date later than now is rejected.
			if (AbDateUtil.getMillisOfStr(birth, "yyyy-MM-dd") > System.currentTimeMillis()) {
				AbToastUtil.showToast(this, "请正确选择生日!", false);
				break;
			}
		}
		tempPet.setPetBirthday(birth);
		// weight
		double weight = StringUtils.parse(Views.getTextFromView(etWeight), 0d);
		if (weight == 0) {
			AbToastUtil.showToast(this, "请正确填写宠物重量!", false);
			break;
		}
		tempPet.setPetWeight(weight);
		// varieties
		String varieties = Views.getTextFromView(tvVarieties);
		if (!Views.checkTextAndToast(this, varieties, R.string.pet_info_varieties_alert)) {
			break;
		}
		tempPet.setVarieties(varieties);
		// description
		String comment = Views.getTextFromView(etComment);
		// An empty comment keeps the earlier description instead of clearing it.
		if (!StringUtils.isEmpty(comment)) {
			tempPet.setPetDescription(comment);
		}
		// medical
		tempPet.setSterilization(medical1.isChecked() ? 1 : 0);
		tempPet.setImmunity(medical2.isChecked() ? 1 : 0);
		tempPet.setAnthelmintic(medical3.isChecked() ? 1 : 0);
		tempPet.setCertificate(medical4.isChecked() ? 1 : 0);
		// 以上都不错即通过
		return true;
	} while(false); return false; }
	
	/**
	 * Stays 0 unless onStart loads a pet; commitInfos updates when this is positive and adds
	 * otherwise.
	 */
	private int iPetId;
	
	private void commitInfos() {
		if (extractViews()) {
			if (iPetId>0) {
				PetAction.updatePetInfos(this, tempPet, new HttpCallback() {
					public boolean onSuccessGetString(int resultCode,
							String content) {
						// The pet set is rebuilt before the screen closes; the same callback shape
						// is used for add.
						UserDataManager.getIns().setupPets();
						finish();
						return true;
					}
				});
			} else {
				PetAction.addPetInfos(this, tempPet, new HttpCallback() {
					public boolean onSuccessGetString(int resultCode,
							String content) {
						UserDataManager.getIns().setupPets();
						finish();
						return true;
					}
				});
			}
		}
	}
	
	/**
	 * Makes the five boxes act as a single choice; each box's tag holds its species number,
	 * counted from 1.
	 */
	private void initCbSpecies() {
		cbSpacies1 = (CheckBox)findViewById(R.id.cbSpacies1);
		listCbSpacies.add(cbSpacies1);
		cbSpacies2 = (CheckBox)findViewById(R.id.cbSpacies2);
		listCbSpacies.add(cbSpacies2);
		cbSpacies3 = (CheckBox)findViewById(R.id.cbSpacies3);
		listCbSpacies.add(cbSpacies3);
		cbSpacies4 = (CheckBox)findViewById(R.id.cbSpacies4);
		listCbSpacies.add(cbSpacies4);
		cbSpacies5 = (CheckBox)findViewById(R.id.cbSpacies5);
		listCbSpacies.add(cbSpacies5);
		
		for (int i=0; i<listCbSpacies.size(); i++) {
			listCbSpacies.get(i).setTag(R.id.id_view_postion_from_1, i+1);
			listCbSpacies.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox box = (CheckBox)v;
					// A box that is checked after the click is a new choice: the other boxes are
					// cleared and the tag becomes the species. An unchecked box means the selected
					// one was tapped again, so it is re-checked and one box always stays selected.
					if (box.isChecked()) {
						for (CheckBox cb : listCbSpacies) {
							if (cb.getId()!=box.getId()) {
								cb.setChecked(false);
							}
						}
						tempPet.setSpecies(Views.getTag(box, R.id.id_view_postion_from_1, 0));
					} else {
						box.setChecked(true);
					}
				}
			});
		}
	}
	
	/**
	 * The flag lives on the activity's intent, which is where onStart reads it.
	 */
	private void setNotRefresh() {
		Intent itt = getIntent();
		itt.putExtra("notRefresh", true);
		setIntent(itt);
	}
	
	
	
}
