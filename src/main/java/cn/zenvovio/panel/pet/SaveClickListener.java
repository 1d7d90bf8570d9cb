/*
 * Click handler that runs the save step of the AtyPetEdit screen it was built with.
 */
package cn.zenvovio.panel.pet;

import android.view.View;
import android.view.View.OnClickListener;

class SaveClickListener implements OnClickListener {

	private final AtyPetEdit act;

	SaveClickListener(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.save();
	}
}
