package cn.zenvovio.panel.pet;

import android.text.Editable;
import android.text.TextWatcher;

class BirthdayTextWatcher implements TextWatcher {

	private final AtyPetEdit act;

	BirthdayTextWatcher(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The date picker writes the chosen date into the view; it is copied to the pet here.
		act.pet.setPetBirthday(s.toString());
	}
}
