package cn.zenvovio.panel.pet;

import android.widget.RadioGroup;

import cn.zenvovio.utils.ArrayUtils;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final AtyPetEdit act;

	GenderCheckedListener(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The gender code stored is the position in genderIds (0, 1 or 2).
		int i = ArrayUtils.findIndexByValue(act.genderIds, checkedId);
		if (i != -1) {
			act.pet.setPetGender(i);
		}
	}
}
