// Stands in for the PetService server's account and pet calls.
package cn.zenvovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Account: verify codes, register, login, passwords, profile. Pets: the logged-in user's own.
 */
class AccountCalls {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, PetServer.Call> t) {
		t.put("sendVerifyCode", AccountCalls::sendVerifyCode);
		t.put("verifyMobilephoneUnique", AccountCalls::verifyMobilephoneUnique);
		t.put("register", AccountCalls::register);
		t.put("login", AccountCalls::login);
		t.put("updatePassword", AccountCalls::updatePassword);
		t.put("getUserInfos", r -> Out.user(r, r.user()));
		t.put("updateUserInfos", AccountCalls::updateUserInfos);
		t.put("changePassword", AccountCalls::changePassword);
		t.put("getPetsListInfos", AccountCalls::getPetsListInfos);
		t.put("getPetInfos", r -> Out.pet(r, ownPet(r)));
		t.put("addPetInfos", AccountCalls::addPetInfos);
		t.put("updatePetInfos", AccountCalls::updatePetInfos);
		t.put("deletePetInfos", AccountCalls::deletePetInfos);
	}

	/** Checks the code issued for the phone and uses it up */
	private static void useCode(Req r, String phone) {
		if (!r.str("verifyCode").equals(r.st.verifyCodes.get(phone))) {
			throw new Req.Refusal(0, "验证码错误");
		}
		r.st.verifyCodes.remove(phone);
	}

	static JsonElement sendVerifyCode(Req r) {
		r.st.verifyCodes.put(r.str("mobilephone"), String.format("%04d", RANDOM.nextInt(10000)));
		return new JsonObject();
	}

	/** 1: no account has the phone; 0: registered */
	static JsonElement verifyMobilephoneUnique(Req r) {
		return new JsonPrimitive(r.st.userByPhone(r.str("mobilephone")) == null ? 1 : 0);
	}

	static JsonElement register(Req r) {
		String phone = r.str("mobilephone");
		if (r.st.userByPhone(phone) != null) {
			throw new Req.Refusal(0, "手机号已注册");
		}
		useCode(r, phone);
		State.User u = new State.User();
		for (State.User o : r.st.users) {
			u.userId = Math.max(u.userId, o.userId);
		}
		u.userId++;
		u.mobilephone = phone;
		u.password = r.str("password");
		u.userName = phone;
		u.email = "";
		r.st.users.add(u);
		return Out.user(r, u);
	}

	static JsonElement login(Req r) {
		State.User u = r.st.userByPhone(r.str("mobilephone"));
		if (u == null || !u.password.equals(r.str("password"))) {
			throw new Req.Refusal(0, "手机号或密码错误");
		}
		return Out.user(r, u);
	}

	/** Recover a forgotten password by the code sent to the phone */
	static JsonElement updatePassword(Req r) {
		String phone = r.str("mobilephone");
		State.User u = r.st.userByPhone(phone);
		if (u == null) {
			throw new Req.Refusal(0, "该手机号未注册");
		}
		useCode(r, phone);
		u.password = r.str("password");
		return Out.user(r, u);
	}

	/** Stores the profile; the address fields and the portrait only when sent */
	static JsonElement updateUserInfos(Req r) {
		State.User u = r.user();
		u.userName = r.str("userName");
		u.userGender = r.integer("userGender");
		if (r.has("userBirthday")) {
			u.userBirthday = r.date("userBirthday");
		}
		u.userAddressProvince = r.str("userAddressProvince", u.userAddressProvince);
		u.userAddressCity = r.str("userAddressCity", u.userAddressCity);
		u.userAddressDistrict = r.str("userAddressDistrict", u.userAddressDistrict);
		u.userAddressDetail = r.str("userAddressDetail", u.userAddressDetail);
		u.email = r.str("email");
		if (r.has("portraitPicture")) {
			u.userPortrait = r.storeImage((byte[]) r.images("portraitPicture").get(0));
		}
		return new JsonPrimitive(1);
	}

	/** The client checks the old password against its cached md5 and sends only the new one */
	static JsonElement changePassword(Req r) {
		r.user().password = r.str("password");
		return new JsonPrimitive(1);
	}

	// ---- pets ----

	static JsonElement getPetsListInfos(Req r) {
		JsonArray a = new JsonArray();
		for (State.Pet p : r.st.petsOf(r.user().userId)) {
			a.add(Out.pet(r, p));
		}
		return a;
	}

	static JsonElement addPetInfos(Req r) {
		State.Pet p = new State.Pet();
		p.userId = r.user().userId;
		fillPet(r, p);
		for (State.Pet o : r.st.pets) {
			p.petId = Math.max(p.petId, o.petId);
		}
		p.petId++;
		r.st.pets.add(p);
		return new JsonPrimitive(p.petId);
	}

	static JsonElement updatePetInfos(Req r) {
		State.Pet p = ownPet(r);
		fillPet(r, p);
		return new JsonPrimitive(p.petId);
	}

	private static void fillPet(Req r, State.Pet p) {
		p.petNickname = r.str("petNickname");
		p.petBirthday = r.date("petBirthday");
		p.species = r.integer("species");
		p.petGender = r.integer("petGender");
		p.petWeight = r.dbl("petWeight");
		p.varieties = r.str("varieties");
		p.sterilization = r.integer("sterilization");
		p.immunity = r.integer("immunity");
		p.anthelmintic = r.integer("anthelmintic");
		p.certificate = r.integer("certificate");
		p.petDescription = r.str("petDescription", "");
		p.petPortrait = r.storeImage((byte[]) r.images("petPortraitUrl").get(0));
	}

	/** The logged-in user's pet named by petId; another user's pet is refused */
	private static State.Pet ownPet(Req r) {
		State.Pet p = r.st.pet(r.integer("petId"));
		if (p.userId != r.user().userId) {
			throw new Req.Refusal(0, "这不是您的宠物");
		}
		return p;
	}

	static JsonElement deletePetInfos(Req r) {
		State.Pet p = r.st.pet(r.integer("petId"));
		if (p.userId != r.user().userId) {
			throw new Req.Refusal(0, "不能删除他人的宠物");
		}
		r.st.pets.remove(p);
		return new JsonPrimitive(p.petId);
	}
}
