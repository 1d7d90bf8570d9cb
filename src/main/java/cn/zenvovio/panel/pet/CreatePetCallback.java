package cn.zenvovio.panel.pet;

import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.net.HttpCallback;

class CreatePetCallback extends HttpCallback {

	private final AtyPetEdit act;

	CreatePetCallback(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public boolean onSuccessGetString(int resultCode, String content) {
		// The user's pet list is reloaded and the screen closes.
		UserDataManager.getIns().setupPets();
		act.finish();
		return true;
	}
}
