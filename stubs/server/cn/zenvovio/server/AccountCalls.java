// Stands in for the PetService server's account and pet calls.
package cn.zenvovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * Account: verify codes, register, login, passwords, profile. Pets: the logged-in user's own.
 */
class AccountCalls {

	/** a verify code stays valid this long */
	private static final long CODE_TTL = 10 * 60 * 1000L;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, PetServer.Call> t) {
		t.put("sendVerifyCode", AccountCalls::sendVerifyCode);
		t.put("verifyMobilephoneUnique", AccountCalls::verifyMobilephoneUnique);
		t.put("register", AccountCalls::register);
		t.put("login", AccountCalls::login);
		t.put("updatePassword", AccountCalls::updatePassword);
		t.put("getUserInfos", AccountCalls::getUserInfos);
		t.put("updateUserInfos", AccountCalls::updateUserInfos);
		t.put("changePassword", AccountCalls::changePassword);
		t.put("getPetsListInfos", AccountCalls::getPetsListInfos);
		t.put("getPetInfos", AccountCalls::getPetInfos);
		t.put("addPetInfos", AccountCalls::addPetInfos);
		t.put("updatePetInfos", AccountCalls::updatePetInfos);
		t.put("deletePetInfos", AccountCalls::deletePetInfos);
	}

	private static String phone(Req r) {
		String phone = r.str("mobilephone");
		if (!phone.matches("1\\d{10}")) {
			throw new Req.Refusal(0, "手机号格式不正确");
		}
		return phone;
	}

	/** Checks the code issued for the phone and uses it up */
	private static void useCode(Req r, String phone) {
		String[] issued = r.st.verifyCodes.get(phone);
		if (issued == null || !issued[0].equals(r.str("verifyCode"))) {
			throw new Req.Refusal(0, "验证码错误");
		}
		if (System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_TTL) {
			throw new Req.Refusal(0, "验证码已过期, 请重新获取");
		}
		r.st.verifyCodes.remove(phone);
	}

	static JsonElement sendVerifyCode(Req r) {
		String phone = phone(r);
		String code = String.format("%04d", RANDOM.nextInt(10000));
		r.st.verifyCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		return new JsonObject();
	}

	/** 1: no account has the phone; 0: registered */
	static JsonElement verifyMobilephoneUnique(Req r) {
		return new JsonPrimitive(r.st.userByPhone(r.str("mobilephone")) == null ? 1 : 0);
	}

	static JsonElement register(Req r) {
		String phone = phone(r);
		if (r.st.userByPhone(phone) != null) {
			throw new Req.Refusal(0, "手机号已注册");
		}
		String password = r.str("password");
		String recommend = r.str("recommend", null);
		if (recommend != null && (recommend.equals(phone) || r.st.userByPhone(recommend) == null)) {
			throw new Req.Refusal(0, "推荐人手机号未注册");
		}
		useCode(r, phone);
		State.User u = new State.User();
		for (State.User o : r.st.users) {
			u.userId = Math.max(u.userId, o.userId);
		}
		u.userId++;
		u.mobilephone = phone;
		u.password = password;
		u.userName = phone;
		u.email = "";
		u.recommend = recommend;
		u.userCreateTime = System.currentTimeMillis();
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
		String phone = phone(r);
		State.User u = r.st.userByPhone(phone);
		if (u == null) {
			throw new Req.Refusal(0, "该手机号未注册");
		}
		String password = r.str("password");
		useCode(r, phone);
		u.password = password;
		return Out.user(r, u);
	}

	static JsonElement getUserInfos(Req r) {
		State.User u = r.st.user(r.integer("userId"));
		if (u == null) {
			throw new Req.Refusal(0, "用户不存在");
		}
		return Out.user(r, u);
	}

	/** Stores the profile; the result is the new portrait's URL when one was uploaded, else 1 */
	static JsonElement updateUserInfos(Req r) {
		State.User u = r.user();
		List<Object> portrait = r.images("portraitPicture");
		u.userName = r.str("userName", u.userName);
		u.userGender = r.integer("userGender", u.userGender);
		if (r.has("userBirthday")) {
			u.userBirthday = r.date("userBirthday");
		}
		u.userAddressProvince = r.str("userAddressProvince", u.userAddressProvince);
		u.userAddressCity = r.str("userAddressCity", u.userAddressCity);
		u.userAddressDistrict = r.str("userAddressDistrict", u.userAddressDistrict);
		u.userAddressDetail = r.str("userAddressDetail", u.userAddressDetail);
		if (r.params.containsKey("email")) {
			u.email = r.params.get("email").trim();
		}
		if (portrait != null && !portrait.isEmpty() && portrait.get(0) instanceof byte[]) {
			u.userPortrait = r.storeImage((byte[]) portrait.get(0));
			return new JsonPrimitive(r.url(u.userPortrait));
		}
		return new JsonPrimitive(1);
	}

	/** The client checks the old password against its cached md5 and sends only the new one */
	static JsonElement changePassword(Req r) {
		r.user().password = r.str("password");
		return new JsonPrimitive(1);
	}

	// ---- pets ----

	private static State.Pet ownPet(Req r, State.User u) {
		State.Pet p = r.st.pet(r.integer("petId"));
		if (p == null) {
			throw new Req.Refusal(0, "宠物不存在");
		}
		if (p.userId != u.userId) {
			throw new Req.Refusal(0, "这不是您的宠物");
		}
		return p;
	}

	static JsonElement getPetsListInfos(Req r) {
		JsonArray a = new JsonArray();
		for (State.Pet p : r.st.petsOf(r.user().userId)) {
			a.add(Out.pet(r, p));
		}
		return a;
	}

	static JsonElement getPetInfos(Req r) {
		return Out.pet(r, ownPet(r, r.user()));
	}

	static JsonElement addPetInfos(Req r) {
		State.User u = r.user();
		State.Pet p = new State.Pet();
		p.userId = u.userId;
		p.petCreateTime = System.currentTimeMillis();
		fillPet(r, p);
		for (State.Pet o : r.st.pets) {
			p.petId = Math.max(p.petId, o.petId);
		}
		p.petId++;
		r.st.pets.add(p);
		return new JsonPrimitive(p.petId);
	}

	static JsonElement updatePetInfos(Req r) {
		State.Pet p = ownPet(r, r.user());
		fillPet(r, p);
		return new JsonPrimitive(p.petId);
	}

	private static void fillPet(Req r, State.Pet p) {
		List<Object> portrait = r.images("petPortraitUrl");
		int species = r.integer("species", p.species);
		int gender = r.integer("petGender", p.petGender);
		if (species < 1 || species > 5 || gender < 0 || gender > 2) {
			throw new Req.Refusal(0, "宠物种类或性别不正确");
		}
		String nickname = r.str("petNickname");
		Long birthday = r.has("petBirthday") ? r.date("petBirthday") : p.petBirthday;
		p.petNickname = nickname;
		p.petBirthday = birthday;
		p.species = species;
		p.petGender = gender;
		p.petWeight = r.dbl("petWeight", p.petWeight);
		p.varieties = r.str("varieties", p.varieties);
		p.sterilization = r.integer("sterilization", p.sterilization);
		p.immunity = r.integer("immunity", p.immunity);
		p.anthelmintic = r.integer("anthelmintic", p.anthelmintic);
		p.certificate = r.integer("certificate", p.certificate);
		p.petDescription = r.str("petDescription", "");
		if (portrait != null && !portrait.isEmpty() && portrait.get(0) instanceof byte[]) {
			p.petPortrait = r.storeImage((byte[]) portrait.get(0));
		}
	}

	static JsonElement deletePetInfos(Req r) {
		State.User u = r.user();
		State.Pet p = r.st.pet(r.integer("petId"));
		if (p == null) {
			throw new Req.Refusal(0, "宠物不存在");
		}
		if (p.userId != u.userId) {
			throw new Req.Refusal(0, "不能删除他人的宠物");
		}
		r.st.pets.remove(p);
		return new JsonPrimitive(p.petId);
	}
}
