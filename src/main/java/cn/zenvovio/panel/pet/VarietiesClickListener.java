/*
 * Click handler for the pet edit screen: calls markNoRefresh on it, then opens the varieties list
 * for a result, passing the pet's species.
 */
package cn.zenvovio.panel.pet;

import android.view.View;
import android.view.View.OnClickListener;

class VarietiesClickListener implements OnClickListener {

	private final AtyPetEdit act;

	VarietiesClickListener(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.markNoRefresh();
		AtyPetVeriatiesList.launchForResult(act, act.pet.getSpecies());
	}
}
