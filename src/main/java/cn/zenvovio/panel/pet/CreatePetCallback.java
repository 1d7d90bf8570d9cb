package cn.zenvovio.panel.pet;

/**
 * A created pet ends like an updated one: the user's pet list is reloaded and the screen closes.
 */
class CreatePetCallback extends UpdatePetCallback {

	CreatePetCallback(AtyPetEdit act) {
		super(act);
	}
}
