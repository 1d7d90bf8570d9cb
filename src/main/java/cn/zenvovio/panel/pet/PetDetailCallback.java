/*
 * Stores a fetched pet on the edit screen, stamped with the screen's petId, then binds it into the
 * form.
 */
package cn.zenvovio.panel.pet;

import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpCallback;

class PetDetailCallback extends HttpCallback {

	private final AtyPetEdit act;

	PetDetailCallback(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public boolean onSuccessGetObject(int resultCode, Object result) {
		act.netPet = (Pet.NET) result;
		act.netPet.setPetId(act.petId);
		act.bindPet();
		return true;
	}

	@Override
	public boolean onFailure(int resultCode, String content, Throwable error) {
		// On failure nothing is bound, so the form stays as it was.
		return true;
	}
}
