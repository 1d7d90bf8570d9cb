/*
 * Makes the species check boxes act as a single choice and copies the chosen species into the pet
 * being edited.
 */
package cn.zenvovio.panel.pet;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import cn.zenvovio.R;
import cn.zenvovio.utils.Views;

class SpeciesClickListener implements OnClickListener {

	private final AtyPetEdit act;

	SpeciesClickListener(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		CheckBox box = (CheckBox) v;
		if (box.isChecked()) {
			for (CheckBox cb : act.speciesBoxes) {
				if (cb.getId() != box.getId()) {
					cb.setChecked(false);
				}
			}
			act.pet.setSpecies(Views.getTag(box, R.id.id_view_postion_from_1, 0));
		} else {
			// A click that unchecks the selected box is undone, so clicking cannot leave every box
			// empty.
			box.setChecked(true);
		}
	}
}
