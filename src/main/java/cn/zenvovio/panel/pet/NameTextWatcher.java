/*
 * Copies the nickname text into the pet being edited after every change, so the activity's pet
 * always holds the current name.
 */
package cn.zenvovio.panel.pet;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {

	private final AtyPetEdit act;

	NameTextWatcher(AtyPetEdit act) {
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
		// Runs after each edit, including an edit that leaves the field empty, so the pet can
		// receive an empty nickname.
		act.pet.setPetNickname(s.toString());
	}
}
